/*
 * Flattens a Zone into plain fields for a save request and can rebuild a Zone from those fields.
 */
package com.lordevik.rtem_mobile_android.service.request;

import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.ZoneType;

import java.io.Serializable;

public class SaveZoneRequest extends BaseRequest implements Serializable {

    private int id;
    private String name;
    private String typeCode;
    private String zoneCode;
    private double latitude;
    private double longitude;
    private int radius;
    private String notes;

    /**
     * A null zone leaves id and radius at 0, the coordinates at 0.0 and the strings null. A zone
     * with no type leaves zoneCode and typeCode null.
     */
    public SaveZoneRequest(String userName, Zone zone){
        super(userName);
        if( zone != null ){
            id = zone.getId();
            name = zone.getName();
            latitude = zone.getLatitude();
            longitude = zone.getLongitude();
            radius = zone.getRadiusMeters();
            notes = zone.getNotes();
            ZoneType zoneType = zone.getZoneType();
            if (zoneType != null) {
                zoneCode = zoneType.getCode();
                typeCode = zoneType.getCategory();
            }
        }
    }

    /**
     * The type is looked up in ZoneType.types by zoneCode alone, and typeCode is never read. A
     * code that is not in the map gives a Zone with a null type.
     */
    public Zone retrieveZone(){
        return new Zone(id, name, latitude, longitude, radius, notes, ZoneType.types.containsKey(zoneCode) ? ZoneType.types.get(zoneCode) : null);
    }

}
