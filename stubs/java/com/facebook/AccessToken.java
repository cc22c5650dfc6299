// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mUserId;

    /**
     * Takes only a user id, unlike the SDK's constructor, which also needs the token string and
     * app id.
     */
    public AccessToken(String userId) {
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
