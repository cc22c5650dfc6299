/*
 * Mutable holder for a Facebook user's profile fields, filled through its setters. It is
 * Serializable, so it can be put in an intent or a bundle whole.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class FacebookData implements Serializable {

    /**
     * The Facebook id is kept as a String, not an int.
     */
    private String id;
    private String name;
    private String lastName;
    private String email;
    private String imageUrl;
    /**
     * Date of birth is stored as a plain string, in whatever form the setter receives it.
     */
    private String dob;
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
