// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging reaches Google's
// servers, which cannot be had here). Only what the app overrides: onMessageReceived, onDeletedMessages,
// onNewToken.
// Started with action com.google.firebase.MESSAGING_EVENT, it hands the intent's extras to onMessageReceived as a
// RemoteMessage (or, with action com.google.firebase.messaging.NEW_TOKEN and a "token" extra, the token to
// onNewToken), on a background thread as FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String action = intent.getAction();
        final Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        worker.execute(() -> {
            try {
                if (ACTION_NEW_TOKEN.equals(action)) {
                    onNewToken(extras.getString("token"));
                } else {
                    onMessageReceived(new RemoteMessage(extras));
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
