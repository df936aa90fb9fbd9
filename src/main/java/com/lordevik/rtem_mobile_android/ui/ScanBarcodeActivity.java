/*
 * Ties the scan session to the activity lifecycle. onCreate builds the picker and asks for the
 * camera, and onResume starts scanning only while permission is held. onPause always stops
 * scanning. The first didScan posts the result back to the main thread and finishes the screen.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.recognition.Barcode;
import com.lordevik.rtem_mobile_android.ui.util.PermissionRequester;

import java.util.List;

/**
 * Scans one code with the bundled barcode picker. Shows the "title" extra, asks for the camera,
 * and answers RESULT_OK with the decoded text in the String extra "code"; Back or a refused camera
 * answers RESULT_CANCELED.
 */
public class ScanBarcodeActivity extends AppCompatActivity implements OnScanListener {

    private BarcodePicker picker;
    private PermissionRequester permissionRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a title extra, the activity keeps its default title.
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        }
        picker = new BarcodePicker(this, ScanSettings.create());
        picker.setOnScanListener(this);
        setContentView(picker);
        permissionRequester = new PermissionRequester(this).addPermission(Manifest.permission.CAMERA);
        // The request is asynchronous. Scanning starts in the onResume that follows a grant,
        // because that onResume finds the permission held.
        permissionRequester.requestMissing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionRequester.hasPermissions()) {
            picker.startScanning(false, null);
        }
    }

    @Override
    protected void onPause() {
        // Stops unconditionally, even when scanning never started because permission was missing.
        picker.stopScanning(null);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, which covers CAMERA as the only permission added. An
        // empty array, which Android returns when the request is interrupted, also finishes the
        // screen. With no setResult, the caller receives RESULT_CANCELED.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    /** Runs on the picker's engine thread: the first new code ends the session and the screen. */
    @Override
    public void didScan(ScanState session) {
        List<Barcode> codes = session.getNewCodes();
        // The session is finished after its new codes were already taken into a local list.
        session.finish();
        final String code = codes.get(0).getData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second scan posted before the first runnable ran finds the activity finishing
                // and is dropped, so the result is set only once.
                if (!isFinishing()) {
                    setResult(RESULT_OK, new Intent().putExtra("code", code));
                    finish();
                }
            }
        });
    }
}
