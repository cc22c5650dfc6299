/*
 * Holds one email string for a request, set by the constructor and read or replaced through
 * getemail and setemail.
 */
package com.elnotor.maxfashions.models.request;

public class ResetPasswordRequestObject extends MaxApiRequestObject {


    String email;

    public String getemail() {
        return email;
    }

    public void setemail(String email) {
        this.email = email;
    }

    /**
     * The email is stored exactly as given, including null or empty.
     */
    public ResetPasswordRequestObject(String email) {
        this.email = email;

    }
}
