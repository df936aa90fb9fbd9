/*
 * Gson target for one role permission, made of an item string and an action string. Each
 * PermissionAction value reads the same as its constant name, so getAction can be compared to
 * getValue.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;

public class Permission {

    public enum PermissionAction {
        CreateZone("CreateZone"), UpdateZone("UpdateZone"), ExpireZone("ExpireZone");

        private final String value;

        private PermissionAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("Item")
    private String item;

    @SerializedName("Action")
    private String action;

    public String getAction() {
        return action;
    }

    public String getItem() {
        return item;
    }

}
