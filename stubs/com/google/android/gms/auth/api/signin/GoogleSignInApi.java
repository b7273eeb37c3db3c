// Stand-in for Google Play services' Google sign-in API. The sign-in screen belongs to the host:
// it is started for a result, and the account it returns comes back in the result's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.Callable;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * The client's options are not carried here.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Successful only when the returned intent holds an account with an email.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null)
            return new GoogleSignInResult(null, new Status(12501));
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID),
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN),
                data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME),
                data.getStringExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME));
        return new GoogleSignInResult(account, new Status(0));
    }

    /**
     * Succeeds at once without the client, unlike Play services.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return done();
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return done();
    }

    private static PendingResult<Status> done() {
        return new PendingResult<>(new Callable<Status>() {
            @Override
            public Status call() {
                return new Status(0);
            }
        });
    }
}
