package com.elnotor.maxfashions.models.request;

public class ForgetPasswordRequestObject extends MaxApiRequestObject {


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
    public ForgetPasswordRequestObject(String email) {
        this.email = email;

    }
}
