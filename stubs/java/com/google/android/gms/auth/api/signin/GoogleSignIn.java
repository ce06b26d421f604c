// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In reaches Google's servers,
// which cannot be had here). Only getClient(context, options).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
