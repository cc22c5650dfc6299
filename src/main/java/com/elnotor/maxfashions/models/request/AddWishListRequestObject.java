/*
 * Request body pairing a product id with a user id; the constructor sets both, and lower-case get
 * and set methods read or replace each one.
 */
package com.elnotor.maxfashions.models.request;

public class AddWishListRequestObject extends MaxApiRequestObject {


    private int prodid;

    private int userid;

    public int getprodid() {
        return prodid;
    }

    public int getuserid() {
        return userid;
    }

    public void setprodid(int prodid) {
        this.prodid = prodid;
    }

    public void setuserid(int userid) {
        this.userid = userid;
    }

    /**
     * The camel-case parameters fill the lower-case fields prodid and userid.
     */
    public AddWishListRequestObject(int prodId, int userId) {
        this.prodid = prodId;
        this.userid = userId;

    }
}
