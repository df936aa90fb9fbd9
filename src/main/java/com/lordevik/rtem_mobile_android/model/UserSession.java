package com.lordevik.rtem_mobile_android.model;

import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.filter.QueryParam;

public class UserSession implements QueryParam {
    // FilterStore keeps these as JSON under the field names: token holds the label shown to the
    // user and access the filter type.
    private String name;
    private String token;
    private boolean active;
    private FilterType access;

    /**
     * New sessions start active. filterType must be non-null, since getKey delegates to it.
     */
    public UserSession(String name, String label, FilterType filterType) {
        this.name = name;
        this.token = label;
        this.active = true;
        this.access = filterType;
    }

    public String getLabel() {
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
