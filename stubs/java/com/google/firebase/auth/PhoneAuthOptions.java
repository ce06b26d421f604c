// Stand-in for com.google.firebase.auth.PhoneAuthOptions (Firebase Authentication is not available here).
// The builder calls the app makes: newBuilder(auth).setPhoneNumber/setTimeout/setActivity/setCallbacks/
// setForceResendingToken/build.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public final class PhoneAuthOptions {
    final FirebaseAuth auth;
    final String phoneNumber;
    final long timeoutMillis;
    final Activity activity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    final PhoneAuthProvider.ForceResendingToken forceResendingToken;

    private PhoneAuthOptions(Builder b) {
        auth = b.auth;
        phoneNumber = b.phoneNumber;
        timeoutMillis = b.timeoutMillis;
        activity = b.activity;
        callbacks = b.callbacks;
        forceResendingToken = b.forceResendingToken;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static final class Builder {
        private final FirebaseAuth auth;
        private String phoneNumber;
        private long timeoutMillis;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
        private PhoneAuthProvider.ForceResendingToken forceResendingToken;

        private Builder(FirebaseAuth auth) {
            this.auth = auth;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Any duration is accepted here, while the Firebase builder rejects a timeout outside 0 to
         * 120 seconds.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            this.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            this.forceResendingToken = token;
            return this;
        }

        /**
         * Unlike Firebase, whose build() fails when setTimeout was never called, this stub does
         * not require a timeout, and an unset one stays 0 ms.
         */
        public PhoneAuthOptions build() {
            if (auth == null) {
                throw new NullPointerException("FirebaseAuth instance cannot be null");
            }
            if (phoneNumber == null) {
                throw new NullPointerException("You must specify a phone number");
            }
            if (callbacks == null) {
                throw new NullPointerException("You must specify callbacks");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
