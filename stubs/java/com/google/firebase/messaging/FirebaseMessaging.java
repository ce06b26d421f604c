// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging reaches Google's
// servers, which cannot be had here). Only getInstance() and getToken(), for reading the device's push token.
// The token is made up once per installation (random) and kept in the app's private preferences file
// "com.google.firebase.messaging.stub", so it stays the same until the app's data is cleared.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging.stub";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;
    private String memoryToken; // used only when no application context can be found

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A completed task with this installation's token. */
    public Task<String> getToken() {
        return Tasks.forResult(token());
    }

    private synchronized String token() {
        Context context = applicationContext();
        if (context == null) {
            if (memoryToken == null) {
                memoryToken = newToken();
            }
            return memoryToken;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = newToken();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static String newToken() {
        SecureRandom random = new SecureRandom();
        byte[] id = new byte[16];
        byte[] secret = new byte[96];
        random.nextBytes(id);
        random.nextBytes(secret);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString(id, flags) + ":APA91b" + Base64.encodeToString(secret, flags);
    }

    /** The running application, as the real library finds it through FirebaseApp. */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
