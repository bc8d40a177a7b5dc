// Stand-in for Google Sign-In's options: what the picker is asked for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    static {
        DEFAULT_GAMES_SIGN_IN.scopes.add(new Scope("games"));
    }

    /** The server client id an id token is asked for, or null for none. */
    String idTokenClientId;
    /**
     * Nothing reads this flag, and the account gives no email, unlike Google Sign-In, whose
     * account returns the email asked for.
     */
    boolean email;
    final List<Scope> scopes = new ArrayList<>();

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.idTokenClientId = base.idTokenClientId;
            options.email = base.email;
            options.scopes.addAll(base.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            options.scopes.add(scope);
            options.scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
