/*
 * Stand-alone bean that does not extend BaseResponseBean, so it has no message and only a string
 * status with a getter.
 */
package com.elnotor.maxfashions.models.response;

/**
 * Like the login bean, status is read as a string; null when the answer has none.
 */
public class FetchResetPasswordResponseBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
