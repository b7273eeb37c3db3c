// Stand-in for Google Play services' GoogleSignInOptions: the scopes asked for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * This default starts with no scopes; Play services' default also asks for the user's ID and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

    private final List<Scope> scopes;

    GoogleSignInOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    public static class Builder {
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more)
                scopes.add(s);
            return this;
        }

        public Builder requestEmail() {
            return requestScopes(new Scope("email"));
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
