/*
 * Gson target for a user's access reply: roles, permissions and segments as arrays. Each array
 * stays null when its key is absent, and the getters hand back the arrays themselves.
 */
package com.lordevik.rtem_mobile_android.model;

import com.google.gson.annotations.SerializedName;

public class UserAccess {

    private static final Integer LIMIT = 164;

    @SerializedName("UserRoles")
    private UserRole[] roles;

    @SerializedName("RolePermissions")
    private Permission[] permissions;

    @SerializedName("SegmentAccess")
    private Segment[] segments;

    public UserRole[] getRoles() {
        return roles;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public Segment[] getSegments() {
        return segments;
    }
}
