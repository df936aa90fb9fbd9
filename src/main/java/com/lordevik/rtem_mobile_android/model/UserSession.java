package com.lordevik.rtem_mobile_android.model;

import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.filter.QueryParam;

public class UserSession implements QueryParam {
    private String name;
    private String token;
    private boolean active;
    private FilterType access;

    /**
     * New sessions start active. access must be non-null, since getKey delegates to it.
     */
    public UserSession(String name, String token, FilterType access) {
        this.name = name;
        this.token = token;
        this.active = true;
        this.access = access;
    }

    public String getToken() {
        return token;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The key comes from the filter type and the value from the session name.
     */
    @Override
    public String getKey() {
        return access.getKey();
    }

    @Override
    public String getValue() {
        return name;
    }
}
