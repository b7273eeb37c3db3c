// Stand-in for the Facebook SDK's CallbackManager: reads the sign-in host's result. A result with an
// access token goes to the registered callback's onSuccess, anything else is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String[] PROFILE_FIELDS = {"id", "first_name", "last_name", "email"};

    private FacebookCallback<LoginResult> callback;

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The request code is ignored, so any result reaches the callback; the SDK's manager routes
     * results by request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null)
            return false;
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
            return true;
        }
        JSONObject profile = new JSONObject();
        try {
            for (String field : PROFILE_FIELDS) {
                if (data.hasExtra(field))
                    profile.put(field, data.getStringExtra(field));
            }
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return true;
        }
        callback.onSuccess(new LoginResult(new AccessToken(token, profile)));
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
