// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase sends its SMS through Google's servers,
// which cannot be had here). Only what the app calls: verifyPhoneNumber(options), getCredential(id, code),
// OnVerificationStateChangedCallbacks and ForceResendingToken.
// verifyPhoneNumber makes a random 6-digit code for a new verification id and "sends" it where a user of this
// machine can read it: the log (tag "PhoneAuthProvider", level INFO) and lastCode()/codeFor(id) for code.
// It then calls onCodeSent(verificationId, token) on the main thread. A malformed number (not "+" and 7 to 15
// digits) gets onVerificationFailed instead. FirebaseAuth.signInWithCredential accepts only the code sent for
// that verification id. getCredential refuses an empty code with IllegalArgumentException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new HashMap<>();
    private static String lastVerificationId;
    private static String lastCode;
    private static String lastPhoneNumber;

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        final String phone = options.phoneNumber.trim();
        if (!phone.matches("\\+[0-9]{7,15}")) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect: " + phone);
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        synchronized (CODES) {
            CODES.put(verificationId, code);
            lastVerificationId = verificationId;
            lastCode = code;
            lastPhoneNumber = phone;
        }
        Log.i(TAG, "SMS to " + phone + ": your verification code is " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken(phone)));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The code most recently sent, or null if none was sent in this process. */
    public static String lastCode() {
        synchronized (CODES) {
            return lastCode;
        }
    }

    /** The verification id most recently handed to onCodeSent's caller. */
    public static String lastVerificationId() {
        synchronized (CODES) {
            return lastVerificationId;
        }
    }

    /** The phone number the most recent code was sent to. */
    public static String lastPhoneNumber() {
        synchronized (CODES) {
            return lastPhoneNumber;
        }
    }

    /** The code sent for a verification id, or null if that id was never issued (or already used). */
    public static String codeFor(String verificationId) {
        synchronized (CODES) {
            return CODES.get(verificationId);
        }
    }

    /** True, and the code is used up, when the code matches the one sent for the verification id. */
    static boolean consume(String verificationId, String code) {
        synchronized (CODES) {
            String expected = verificationId == null ? null : CODES.get(verificationId);
            if (expected != null && expected.equals(code)) {
                CODES.remove(verificationId);
                return true;
            }
            return false;
        }
    }

    static boolean isIssued(String verificationId) {
        synchronized (CODES) {
            return verificationId != null && CODES.containsKey(verificationId);
        }
    }

    public static class ForceResendingToken {
        private final String phoneNumber;

        ForceResendingToken(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
