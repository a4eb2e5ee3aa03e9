/*
 * Pairs a contact's display name with one telephone string; nothing checks or normalizes either,
 * and both stay null until set.
 */
package com.lc.sky.bean;

/**
 * A phone contact.
 */
public class Contacts {
    private String name;
    private String telephone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
