// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Sign-In reaches Google's
// servers, which cannot be had here). Only DEFAULT_SIGN_IN and Builder(options).requestEmail().build().
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /**
     * Only whether email is requested is kept; the library's options also carry scopes, account
     * and ID-token settings.
     */
    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    boolean requestsEmail() {
        return requestEmail;
    }

    public static final class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
