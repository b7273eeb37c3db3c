// Stand-in for the Facebook SDK's AccessToken: the token the sign-in host returned, with the profile
// fields that came with that sign-in.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String token;
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
