// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The scan session: the codes of the last frame, those among them first seen in this scanning
 * phase, and each code followed as a tracked object. The lists handed out are never changed
 * afterwards.
 */
public class BarcodeScanner {
    private List<Barcode> all = Collections.emptyList();
    private List<Barcode> fresh = Collections.emptyList();
    private final Set<Barcode> reported = new HashSet<Barcode>();
    private Map<Long, TrackedObject> tracked = Collections.emptyMap();
    private final Map<Barcode, Long> trackIds = new HashMap<Barcode, Long>();
    private long nextId;
    private long lastFrameTime;

    public List<Barcode> getAllBarcodes() {
        return all;
    }

    public List<Barcode> getNewBarcodes() {
        return fresh;
    }

    public synchronized void reset() {
        all = Collections.emptyList();
        fresh = Collections.emptyList();
        reported.clear();
        tracked = Collections.emptyMap();
        trackIds.clear();
    }

    synchronized Map<Long, TrackedObject> getTrackedObjects() {
        return tracked;
    }

    synchronized void update(List<Barcode> codes) {
        List<Barcode> newCodes = new ArrayList<Barcode>();
        Map<Long, TrackedObject> objects = new HashMap<Long, TrackedObject>();
        Map<Barcode, Long> ids = new HashMap<Barcode, Long>();
        long now = System.currentTimeMillis();
        for (Barcode code : codes) {
            if (reported.add(code)) {
                newCodes.add(code);
            }
            Long id = trackIds.get(code);
            TrackedObject before = id == null ? null : tracked.get(id);
            id = id == null ? nextId++ : id;
            ids.put(code, id);
            objects.put(id, new TrackedObject(before == null ? code.getLocation() : before.getTargetLocation(),
                    code.getLocation(), before == null ? 0 : now - lastFrameTime));
        }
        trackIds.clear();
        trackIds.putAll(ids);
        lastFrameTime = now;
        all = Collections.unmodifiableList(new ArrayList<Barcode>(codes));
        fresh = Collections.unmodifiableList(newCodes);
        tracked = Collections.unmodifiableMap(objects);
    }
}
