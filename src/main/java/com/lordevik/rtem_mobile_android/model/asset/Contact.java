/*
 * Holds contact details for an asset. The constructor sets all five fields, but only first name
 * and phone can be read through getters.
 */
package com.lordevik.rtem_mobile_android.model.asset;

import java.io.Serializable;

public class Contact implements Serializable {

    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private String company;

    public Contact(String firstName, String lastName, String phone, String email, String company) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.company = company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

}
