/*
 * Params for a password change. Gson writes the field names userid, oldpassword and newpassword as
 * JSON keys, so renaming a field changes the request.
 */
package com.elnotor.maxfashions.models.request;

public class ChangePasswordRequestObject extends MaxApiRequestObject {

    private int userid;
    private String oldpassword;
    private String newpassword;

    /**
     * Both passwords are sent as given; callers pass their md5.
     */
    public ChangePasswordRequestObject(int userId, String oldPassword, String newPassword) {
        this.userid = userId;
        this.oldpassword = oldPassword;
        this.newpassword = newPassword;
    }
}
