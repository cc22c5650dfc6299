/*
 * Both fields have getters only, and subclasses add their own content field on top of them.
 */
package com.elnotor.maxfashions.models.response;

/**
 * The status and message that every answer carries.
 */
public class BaseResponseBean {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
