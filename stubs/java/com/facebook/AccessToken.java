// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id and granted permissions.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mUserId;
    private final List<String> mPermissions;

    public AccessToken(String userId, Collection<String> permissions) {
        mUserId = userId;
        mPermissions = new ArrayList<>(permissions);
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

    public List<String> getPermissions() {
        return mPermissions;
    }
}
