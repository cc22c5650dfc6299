/*
 * Request body holding a device string and a device token, both null until their setters are
 * called.
 */
package com.elnotor.maxfashions.models.request;

public class PushRequestBean extends MaxApiRequestObject {

    private String device;

    private String deviceToken;

    public String getDevice() {
        return device;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }


    public void setDevice(String device) {
        this.device = device;
    }

}
