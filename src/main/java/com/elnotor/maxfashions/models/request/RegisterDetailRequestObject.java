/*
 * Registration params built from a User plus a password, a device token and a type. storeid is
 * read from the saved country id when the object is built, through the field initializer.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.models.User;

public class RegisterDetailRequestObject extends MaxApiRequestObject {

    private String firstname;
    private String lastname;
    private String email;
    private String password;
    private String dob;
    private String gender;
    private String nationality;
    private String residentCountry;
    private String fbId;
    private String image;
    private String deviceToken;
    private String type;
    private int storeid = PreferenceUtils.getCountryId();

    /**
     * Copies the user's details; the password is sent as its md5, the gender as "M", "F" or "".
     */
    public RegisterDetailRequestObject(User user, String password, String deviceToken, String type) {
        this.firstname = user.getFirstName();
        this.lastname = user.getLastName();
        this.email = user.getEmail();
        this.password = MaxUtils.getMd5(password);
        this.dob = user.getDateOfBirth();
        this.gender = user.getGenderShort();
        // The user's country goes out under the key nationality, while the resident country keeps
        // its own key.
        this.nationality = user.getCountry();
        this.residentCountry = user.getResidentCountry();
        // The user's Facebook id is copied as is; for a user without one it is whatever User
        // holds.
        this.fbId = user.getFbId();
        // The profile picture URL goes out under the key image.
        this.image = user.getProfilePicUrl();
        this.deviceToken = deviceToken;
        // The device token and the type are passed through exactly as the caller gives them.
        this.type = type;
    }
}
