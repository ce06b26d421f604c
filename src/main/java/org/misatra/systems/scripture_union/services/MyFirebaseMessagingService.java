/*
 * Handles Firebase Cloud Messaging callbacks. When a message with a notification payload reaches
 * onMessageReceived, it posts that title and body on the default channel, with a large icon taken
 * from the "largeIcon" data field. A tap opens SplashScreenActivity carrying the message's "type"
 * and "id" data. A new registration token makes AppUtilities.updateDeviceId run with the app
 * context.
 */
package org.misatra.systems.scripture_union.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private static SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: called");

        Log.d(TAG, "onMessageReceived: Message received from: " + remoteMessage.getFrom());

        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // If SplashScreenActivity is already in the task, the activities above it are closed
        // before it is shown.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String type = remoteMessage.getData().get("type");
        Log.d("Notification type", String.valueOf(type));
        String id = remoteMessage.getData().get("id");
        Log.d("Notification id", String.valueOf(id));

        // The "type" value becomes an extra key with an empty value, so the opened activity can
        // branch on which key is present.
        notificationIntent.putExtra(remoteMessage.getData().get("type"), "");
        notificationIntent.putExtra("id", remoteMessage.getData().get("id"));

        // Every message uses request code 0, so FLAG_UPDATE_CURRENT puts this message's extras on
        // the PendingIntent. FLAG_IMMUTABLE is required by apps targeting API 31 and above, and
        // FLAG_ONE_SHOT lets the tap intent be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A message with only a data payload builds the tap intent but posts nothing.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            Notification notification = new NotificationCompat.Builder(this, getString(R.string.default_channel))
                    .setSmallIcon(R.drawable.playstore)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(AppUtilities.getBitmapFromURL(remoteMessage.getData().get("largeIcon")))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1002 makes each new message replace the previous message's
            // notification.
            manager.notify(1002, notification);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token argument is only logged; updateDeviceId receives just the context.
        AppUtilities.updateDeviceId(getApplicationContext());
        Log.e(TAG, "====== New Token =========>" + token);
        Log.d(TAG, "onNewToken: called");
    }
}
