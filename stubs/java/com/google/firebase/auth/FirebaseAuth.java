// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication reaches Google's servers, which
// cannot be had here). Only what the app calls: getInstance() and signInWithCredential(credential).
// Sign-in succeeds only when the credential's code equals the code PhoneAuthProvider sent for its verification
// id; otherwise the task fails with FirebaseAuthInvalidCredentialsException. The task completes on the main
// thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final String verificationId = credential.getVerificationId();
        final String code = credential.getSmsCode();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PhoneAuthProvider.isIssued(verificationId)) {
                source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                        "The verification ID used to create the phone auth credential is invalid."));
            } else if (PhoneAuthProvider.consume(verificationId, code)) {
                source.setResult(new AuthResult() {
                });
            } else {
                source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The sms verification code used to create the phone auth credential is invalid."));
            }
        });
        return source.getTask();
    }
}
