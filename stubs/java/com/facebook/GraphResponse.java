// Stand-in for the Facebook SDK's GraphResponse: the JSON a Graph request answered with
// (null when no signed-in account matches the request's token).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJSONObject;

    /**
     * Carries no error, unlike the SDK's GraphResponse, which also reports one.
     */
    public GraphResponse(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
