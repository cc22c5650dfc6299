// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, with
// the profile of the account set by FacebookSdk.setTestAccount, limited to the requested "fields".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Answers from the test profile with no network call. A token for another account
                // gets a null object and a response without any error, where the SDK would report
                // a GraphResponse error.
                JSONObject json = readProfile();
                mCallback.onCompleted(json, new GraphResponse(json));
            }
        });
    }

    private JSONObject readProfile() {
        JSONObject profile = FacebookSdk.getTestAccountProfile();
        if (mAccessToken == null || profile == null || !mAccessToken.getUserId().equals(FacebookSdk.getTestAccountId())) {
            return null;
        }
        String fields = mParameters.getString("fields");
        // A request without "fields" gets the whole profile in this stub.
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
        JSONObject json = new JSONObject();
        try {
            Iterator<String> keys = profile.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (wanted == null || wanted.contains(key)) {
                    json.put(key, profile.get(key));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return json;
    }
}
