/*
 * Holds an asset's current assignment: id, code, name, owner, location and time. Only name,
 * location and timestamp have getters, and Asset copies the name into its secondary line.
 */
package com.lordevik.rtem_mobile_android.model.asset;

import java.io.Serializable;
import java.util.Date;

public class Assignment implements Serializable {

    private Integer id;
    private String code;

    private String name;
    private String owner;
    private String location;
    private Date timestamp;

    public Assignment(Integer id, String code, String name, String owner, String location,
                      Date timestamp) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.owner = owner;
        this.location = location;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
