// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread, with
// the profile fields that came with the sign-in of its access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Ignored here; the SDK's fields parameter would choose the returned fields.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookRequestError error = token == null ? new FacebookRequestError("No access token") : null;
                JSONObject me = token == null ? new JSONObject() : token.profile;
                callback.onCompleted(me, new GraphResponse(me, error));
            }
        });
    }
}
