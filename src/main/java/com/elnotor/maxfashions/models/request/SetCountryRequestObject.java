/*
 * Request body holding a store id and a user id, both set by the constructor and left without
 * accessors.
 */
package com.elnotor.maxfashions.models.request;

public class SetCountryRequestObject extends MaxApiRequestObject {

    private int storeid;
    private int userId;


    public SetCountryRequestObject(int id,int userid) {
        this.storeid = id;
        this.userId = userid;

    }

}
