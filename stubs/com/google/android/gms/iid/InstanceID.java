// Stand-in for GCM's InstanceID: the push token is made once per install and kept.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.iid", 0);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            // A random id made on the device, whereas GCM fetches its token over the network.
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}
