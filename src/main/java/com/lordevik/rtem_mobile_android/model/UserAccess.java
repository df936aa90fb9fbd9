package com.lordevik.rtem_mobile_android.model;

public class UserAccess {

    private static final Integer LIMIT = 164;

    @com.google.a.a.c(a = "UserRoles")
    private UserRole[] roles;

    @com.google.a.a.c(a = "RolePermissions")
    private Permission[] permissions;

    @com.google.a.a.c(a = "SegmentAccess")
    private Segment[] segments;

    /**
     * Arrays are returned as held, not copied; any of them may be null when unset.
     */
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
