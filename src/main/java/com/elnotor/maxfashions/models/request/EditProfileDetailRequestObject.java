/*
 * Params for a profile update, with one field per JSON key; every value is a string except the int
 * user id.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.MaxApplication;

public class EditProfileDetailRequestObject extends MaxApiRequestObject {

    private int userid;
    private String firstname;
    private String lastname;
    private String email;
    private String dob;
    private String gender;
    private String nationality;
    private String residentCountry;
    private String image;

    /**
     * The user id is taken from the logged-in user.
     */
    public EditProfileDetailRequestObject(String firstName, String lastName, String email, String dob, String gender,
                                          String nationality, String residentCountry, String image) {
        // Needs a logged-in user when the object is built; if getCurrentLoggedInUser() returns
        // null, this line throws.
        this.userid = MaxApplication.getCurrentLoggedInUser().getId();
        this.firstname = firstName;
        this.lastname = lastName;
        this.email = email;
        this.dob = dob;
        this.gender = gender;
        this.nationality = nationality;
        this.residentCountry = residentCountry;
        this.image = image;
    }
}
