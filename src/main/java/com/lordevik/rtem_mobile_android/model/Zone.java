/*
 * Models a map zone read by Gson: a circle given by centre and radius, plus optional polygon text,
 * notes, code and place names. Its type comes from getZoneType, which prefers the shared ZoneType
 * registry entry for zoneCode, and that type picks the map icon. Two zones are equal when their
 * ids match, and hashCode follows the id, so both agree in hash-based collections. isRadiusAllowed
 * checks the radius against RADIUS_OPTIONS.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;
import com.lordevik.rtem_mobile_android.production.afw.R;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Zone implements MapItem, Serializable {
    /**
     * Radius values in metres that isRadiusAllowed accepts. Arrays.asList gives a fixed-size list,
     * so add or remove throws.
     */
    public static List<Integer> RADIUS_OPTIONS = Arrays.asList(100, 150, 200);

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;

    @SerializedName("PolygonString")
    private String polygonString;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("RadiusMeters")
    private int radiusMeters;

    @SerializedName("Notes")
    private String notes;

    @SerializedName("ZoneCode")
    private String zoneCode;

    /**
     * Has no SerializedName, unlike every other field here; it is set by the seven-argument
     * constructor.
     */
    private ZoneType zoneType;

    @SerializedName("Country")
    private String country;

    @SerializedName("State")
    private String state;

    @SerializedName("City")
    private String city;

    public Zone() {}

    /**
     * Sets zoneType but not zoneCode. getZoneType gives zoneType while zoneCode is not a
     * registered code.
     */
    public Zone(int id, String name, double latitude, double longitude, int radius,
                String notes, ZoneType zoneType) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radius;
        this.notes = notes;
        this.zoneType = zoneType;
    }

    public int getRadiusMeters() {
        return radiusMeters;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRadiusMeters(int radiusMeters) {
        this.radiusMeters = radiusMeters;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public MapItemType getItemType() {
        return MapItemType.Zone;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNotes(String notes) {
        this.notes = notes;}
    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // Joins city, state and country only when all three are non-null and non-empty, so "a",
        // "b", "c" gives "a, b, c". If any one is missing, the result is the empty string.
        return (city != null && state != null && country != null
                && !city.isEmpty() && !state.isEmpty() && !country.isEmpty())
               ? String.format("%s, %s, %s", city, state, country) : "";
    }

    @Override
    public int getIconResId() {
        // Falls back to the unknown-marker drawable when no zone type can be found.
        return getZoneType() != null ? getZoneType().getIconResId() : R.drawable.mapmarker_unknown;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by id alone, so two zones with the same id but different names or coordinates
        // count as equal.
        if (obj != null) {
            if (obj == this) return true;
            if (obj instanceof Zone) {
                return id == ((Zone)obj).id;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id so that equal zones get equal hashes, as equals requires.
        return Integer.valueOf(id).hashCode();
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Looks zoneCode up first. For a null or unregistered zoneCode it returns the type given to
     * the constructor, which is null for a zone made any other way.
     */
    public ZoneType getZoneType() {
        return ZoneType.types.containsKey(zoneCode) ? ZoneType.types.get(zoneCode) : zoneType;
    }

    public boolean isRadiusAllowed() {
        // The int is boxed to Integer, so contains matches by value: 150 gives true and 120 gives
        // false.
        return RADIUS_OPTIONS.contains(radiusMeters);
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getPolygonString() {
        return polygonString;
    }
}
