/*
 * Login params. type and fbId stay null unless their setters are called, and Gson by default
 * leaves null fields out of the JSON.
 */
package com.elnotor.maxfashions.models.request;

public class LoginDetailRequestObject extends MaxApiRequestObject {

    private String email;
    private String password;
    private String type;
    private String fbId;

    /**
     * The password is sent as given; callers pass its md5.
     */
    public LoginDetailRequestObject(String email, String password) {
        this.email = email;
        this.password = password;
    }

    // "" for e-mail login, "1" for Facebook login
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Facebook user id, set together with the type for a Facebook login.
     */
    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
}
