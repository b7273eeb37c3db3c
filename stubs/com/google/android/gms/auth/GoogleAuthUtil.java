// Stand-in for Google Play services' GoogleAuthUtil: answers a token for the account and scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty())
            throw new GoogleAuthException("No account");
        // Offline; same inputs, same token.
        return UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes("UTF-8")).toString();
    }
}
