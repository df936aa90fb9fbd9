/*
 * Holds app-wide constant lookups: role code strings in RoleNames, and the map type choices, which
 * the LinkedHashMap keeps in the order they are put.
 */
package com.lordevik.rtem_mobile_android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapConstants {
    public static class RoleNames {
        public static String viewerRole = "RTEM_VIEWER";
        public static String powerRole = "RTEM_POWER";
        public static String rtemRole = "RTEM";
        public static String sysAdminRole = "SYS_ADMIN";
        public static String rtemAdminRole = "RTEM_ADMIN";
    }

    // display name -> map type id
    public static Map<String, Integer> mapTypes = new LinkedHashMap<>();

    static {
        // This order of puts is the order the keys are iterated, with Standard first.
        mapTypes.put("Standard", 1);
        mapTypes.put("Satellite", 2);
        mapTypes.put("Hybrid", 4);
    }

}
