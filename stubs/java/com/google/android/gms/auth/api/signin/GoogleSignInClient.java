// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In reaches Google's
// servers, which cannot be had here). Only signOut(). No Google account is ever signed in through this
// stand-in, so signing out has nothing to clear: it returns a task that has already succeeded.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
