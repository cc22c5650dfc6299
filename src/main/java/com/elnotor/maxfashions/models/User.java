/*
 * Serializable user profile whose JSON keys are mapped through Gson's SerializedName wherever they
 * differ from the field names. Each String getter returns an empty string instead of null, and
 * some rewrite the stored field on read: a placeholder such as "Nationality" or "Country of
 * residence" is cleared, and an old Facebook CDN picture link is swapped for a Graph picture URL
 * built from fbId. The setters for gender, country and resident country apply the same placeholder
 * rule on write.
 */
package com.elnotor.maxfashions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    private int id;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    private String email;
    private String phone;
    @SerializedName("image")
    private String profilePicUrl;
    @SerializedName("dob")
    private String dateOfBirth;
    private String gender;
    @SerializedName("nationality")
    private String country;
    private String fbId;
    private int storeid;
    private String residentCountry;

    /**
     * Unlike getFirstName, this stores the empty string back into the field when it reads null.
     */
    public String getFbId() {
        if(fbId == null)
            fbId = "";
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    /**
     * Sets only the three name and email fields; id, storeid and the rest keep their defaults.
     */
    public User(String firstName,String lastName,String email)
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    /**
     * Leaves every field at its default, null or zero.
     */
    public User(){}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return (firstName == null) ?"" : firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return (lastName == null) ? "":lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return (email == null) ?"" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores the empty string back into the field when it is null, as getFbId does.
     */
    public String getPhone() {
        if(phone == null)
            phone = "";
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfilePicUrl() {

        if(profilePicUrl == null) {
            return "";

        }
        else {
            // Replace outdated Facebook CDN links with the Graph picture URL
            if (fbId != null && fbId.trim().length() > 0)
                if (profilePicUrl.contains("fbcdn-profile-a.akamaihd.net"))
                    profilePicUrl = "https://graph.facebook.com/" + fbId + "/picture?type=large";

        }

        return profilePicUrl;
    }

    /**
     * Null is stored as an empty string, matching the getter's null handling.
     */
    public void setProfilePicUrl(String profilePicUrl) {
        if(profilePicUrl == null)
            this.profilePicUrl = "";
        else
            this.profilePicUrl = profilePicUrl;
    }

    public String getDateOfBirth() {
        return (dateOfBirth == null) ? "":dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return (gender == null) ?"" : gender;
    }

    /**
     * Case-insensitive mapping: MALE gives "M" and FEMALE gives "F"; null, empty or the
     * placeholder "Gender" give ""; any other value falls through to "M".
     */
    public String getGenderShort()
    {
        String genderShort = null;

        if(gender == null)
            genderShort = "";
        else
        if(gender.equalsIgnoreCase("MALE"))
            genderShort= "M";
        else
        if(gender.equalsIgnoreCase("FEMALE"))
            genderShort= "F";
        else if (gender.equalsIgnoreCase("Gender"))
            genderShort = "";
        else if (gender.equalsIgnoreCase(""))
            genderShort="";
        else
            genderShort= "M";

        return genderShort;
    }


    /**
     * The placeholder "Gender", in any case, is stored as empty; equalsIgnoreCase is called on the
     * argument, so a null argument throws a NullPointerException.
     */
    public void setGender(String gender) {
        if(gender.equalsIgnoreCase("Gender"))
            this.gender="";
        else
            this.gender = gender;
    }

    public String getCountry() {
        if(country == null)
            return "";
        else if (country.equalsIgnoreCase("Nationality"))
            country="";

        return country;
    }

    public void setCountry(String country) {
        // The placeholder "Nationality" is stored as empty; a null argument throws because
        // equalsIgnoreCase is called on it.
        if(country.equalsIgnoreCase("Nationality"))
            this.country="";
        else
            this.country = country;
    }

    public String getFullName()
    {
        // Always joins with a space, so a user with no first or last name gives " ".
        return getFirstName() + " "  + getLastName();
    }

    public int getStoreid() {
        return storeid;
    }
    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getResidentCountry() {
        if(residentCountry==null)
            return  "";
        else
            if (residentCountry.equalsIgnoreCase("Country of residence"))
                residentCountry = "";

        return residentCountry;
    }

    public void setResidentCountry(String country) {
        // The parameter is named country but sets residentCountry; the placeholder becomes empty,
        // and a null argument throws a NullPointerException.
        if(country.equalsIgnoreCase("Country of residence"))
            this.residentCountry="";
        else
            this.residentCountry = country;
    }
}
