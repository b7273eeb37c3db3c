// Stand-in for Google Play services' GoogleSignInAccount: the account the sign-in host returned.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_GIVEN_NAME = "googleSignInAccount.givenName";
    public static final String EXTRA_FAMILY_NAME = "googleSignInAccount.familyName";

    private final String id, idToken, email, givenName, familyName;

    GoogleSignInAccount(String id, String idToken, String email, String givenName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
