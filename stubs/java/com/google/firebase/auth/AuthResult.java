// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication reaches Google's servers, which
// cannot be had here). The app only uses it as the result type of FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public interface AuthResult {
}
