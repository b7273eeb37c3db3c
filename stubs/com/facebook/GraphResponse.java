// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final FacebookRequestError error;

    GraphResponse(JSONObject object, FacebookRequestError error) {
        this.object = object;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public String getRawResponse() {
        return object.toString();
    }
}
