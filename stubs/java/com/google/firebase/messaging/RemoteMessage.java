// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging reaches Google's servers,
// which cannot be had here). Only what the app calls: getFrom(), getData(), getNotification() with getTitle()
// and getBody().
// Made from a Bundle as a push message arrives: "from" is the sender, "gcm.notification.title" and
// "gcm.notification.body" make the notification part (absent when neither is present), every other key not
// starting with "google." or "gcm." is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final String KEY_FROM = "from";
    public static final String KEY_NOTIFICATION_TITLE = "gcm.notification.title";
    public static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null || key.equals(KEY_FROM) || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            values.put(key, String.valueOf(value));
        }
        from = bundle.getString(KEY_FROM);
        data = Collections.unmodifiableMap(values);
        String title = bundle.getString(KEY_NOTIFICATION_TITLE);
        String body = bundle.getString(KEY_NOTIFICATION_BODY);
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
