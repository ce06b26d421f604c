/*
 * Reacts to two kinds of broadcast, and only while the default-preferences flag
 * "devotionsReminder" is on. After boot it starts BookNotificationIntentService, which re-creates
 * the alarms that the system clears at reboot. An alarm broadcast carrying a "bookBundle" extra
 * becomes a reminder notification for the book inside it, greeting the user by the "username"
 * stored in the "SCRIPTURE_UNION" preferences. Tapping the notification opens
 * SavedPartitionedBookViewActivity with the book's id, or MainActivity when the bundle holds no
 * book.
 */
package org.misatra.systems.scripture_union.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;

public class BookAlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Serves as both the PendingIntent request code and the notification id, so each reminder
     * replaces the one still showing and rewrites the extras of the same tap intent.
     */
    private static final int NOTIFICATION_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences preferences = context.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        // An unset flag counts as on. When the flag is off the broadcast is dropped, boot
        // included, so no alarms are re-created.
        if (defaultPreference.getBoolean("devotionsReminder", true)) {
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                Log.e("OnBoot", "Started onboot.... ");
                Intent background = new Intent(context, BookNotificationIntentService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 a background app may not call startService.
                    // startForegroundService obliges the service to call startForeground soon
                    // after, which it does in onCreate.
                    context.startForegroundService(background);
                } else {
                    context.startService(background);
                }
            } else if (intent.getBundleExtra("bookBundle") != null) {
                Bundle bundle = intent.getBundleExtra("bookBundle");
                PartitionedBook book = (PartitionedBook) bundle.getSerializable("book");
                Log.e("Receiver", "=======>" + book);
                String bookTitle;
                String channelId;
                Intent contentIntent;
                if (book != null) {
                    bookTitle = book.getBookTitle();
                    // The book id doubles as the channel id. createAlarm creates a channel with
                    // that id before scheduling, so on API 26 and above the notification has a
                    // channel to post on.
                    channelId = book.getId();

                    contentIntent = new Intent(context, SavedPartitionedBookViewActivity.class);
                    contentIntent.putExtra("id", book.getId());


                }else {

                    bookTitle = "book reminder";
                    channelId = "";
                    contentIntent = new Intent(context, MainActivity.class);

                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.playstore)
                        .setContentTitle("SUU " + bookTitle)
                        .setContentText("Hello  " + preferences.getString("username", "") +
                                " , its time to read your " + bookTitle + ", tap to continue")
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
                notificationManager.notify(NOTIFICATION_ID, notification);

            }
        }
    }
}
