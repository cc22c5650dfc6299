// Stand-in for the Facebook SDK's FacebookSdk: holds the one account the sign-in stand-in knows.
// No account is signed in unless a test or a try sets one with setTestAccount.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSdk {
    private static Context sApplicationContext;
    private static String sTestAccountId;
    private static JSONObject sTestAccountProfile;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize in this stub, where the Facebook SDK throws because it was
     * not initialized.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /* Test hook: the account that signs in next and the profile its "me" request answers with. */
    public static void setTestAccount(String id, String jsonProfile) throws JSONException {
        JSONObject profile = new JSONObject(jsonProfile);
        // The given id replaces any "id" already in the profile JSON, so the "me" answer always
        // names the test account.
        profile.put("id", id);
        sTestAccountId = id;
        sTestAccountProfile = profile;
        AccessToken.setCurrentAccessToken(null);
    }

    /* Test hook: no account signs in any more, and the current session ends. */
    public static void clearTestAccount() {
        sTestAccountId = null;
        sTestAccountProfile = null;
        AccessToken.setCurrentAccessToken(null);
    }

    public static String getTestAccountId() {
        return sTestAccountId;
    }

    static JSONObject getTestAccountProfile() {
        return sTestAccountProfile;
    }
}
