/*
 * Defines zone types and a static registry of the known ones, keyed by code. Each entry carries a
 * display name, its code, a category letter, a drawable for map icons and a priority, and
 * Zone.getZoneType looks zone codes up in this registry. toString gives the name, so a list or
 * adapter that prints the object shows the display name.
 */
package com.lordevik.rtem_mobile_android.model;

import com.lordevik.rtem_mobile_android.production.afw.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ZoneType implements Serializable {
    /**
     * HashMap iteration does not follow the order of registration; the priority field, numbered 1
     * to 18 here, gives a fixed order instead. The map is public and mutable, so a put with an
     * existing code replaces that entry.
     */
    public static Map<String, ZoneType> types = new HashMap<>();

    static {
        // Each key equals the code passed to its constructor. "W" is the only entry with category
        // "W", and all the others use "T".
        types.put("W", new ZoneType("Well", "W", "W", R.drawable.zone_type_w, 1));
        types.put("I", new ZoneType("Field", "I", "T", R.drawable.zone_type_i, 2));
        types.put("B", new ZoneType("Base", "B", "T", R.drawable.zone_type_b, 3));
        types.put("R", new ZoneType("CRE Holding Area", "R", "T", R.drawable.zone_type_r, 4));
        types.put("S", new ZoneType("Staging Area", "S", "T", R.drawable.zone_type_s, 5));
        types.put("L", new ZoneType("Lease Road", "L", "T", R.drawable.zone_type_l, 6));
        types.put("F", new ZoneType("Fuel Stop", "F", "T", R.drawable.zone_type_f, 7));
        types.put("H", new ZoneType("Hotel", "H", "T", R.drawable.zone_type_h, 8));
        types.put("D", new ZoneType("Dock", "D", "T", R.drawable.zone_type_d, 9));
        types.put("E", new ZoneType("Safety Stop", "E", "T", R.drawable.zone_type_e, 10));
        types.put("C", new ZoneType("Competitor Base", "C", "T", R.drawable.zone_type_c, 11));
        types.put("M", new ZoneType("Maintenance Vendor", "M", "T", R.drawable.zone_type_m, 12));
        types.put("T", new ZoneType("SLB Transload", "T", "T", R.drawable.zone_type_t, 13));
        types.put("O", new ZoneType("SLB Warehouse", "O", "T", R.drawable.zone_type_o, 14));
        types.put("0", new ZoneType("Stop Placeholder", "0", "T", R.drawable.zone_type_0, 15));
        types.put("1", new ZoneType("Supplier Transload", "1", "T", R.drawable.zone_type_1, 16));
        types.put("2", new ZoneType("Carrier Base", "2", "T", R.drawable.zone_type_2, 17));
        types.put("3", new ZoneType("Supplier Warehouse", "3", "T", R.drawable.zone_type_3, 18));
    }

    private String name;
    private String code;
    private String category;
    private int iconResId;
    private Integer priority;

    public ZoneType(String name, String code, String category, int iconResId,
                    Integer priority) {
        this.name = name;
        this.code = code;
        this.category = category;
        this.iconResId = iconResId;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public Integer getPriority() {
        return priority;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String toString() {
        return name;
    }
}
