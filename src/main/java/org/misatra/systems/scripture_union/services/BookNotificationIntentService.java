/*
 * Re-creates the daily reading alarms after boot. It runs as a foreground service, posting a bare
 * notification on the default channel in onCreate. Its worker thread then loads the current user's
 * saved partitioned books from OfflineDatabase and passes each book that has a reminder time to
 * createAlarm. createAlarm schedules a daily wake-up broadcast to BookAlarmBroadcastReceiver that
 * carries the book. After the loop the service records "ALARM_RECREATED" as "yes". The two static
 * helpers need only a Context, so they work without a running service.
 */
package org.misatra.systems.scripture_union.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.PartitionedBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;

public class BookNotificationIntentService extends IntentService {

    /**
     * The name labels the worker thread on which IntentService calls onHandleIntent, one intent at
     * a time.
     */
    public BookNotificationIntentService() {
        super("NotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After startForegroundService the system requires a startForeground call shortly, or it
        // ends the service. From API 26 the notification needs a channel that exists.
        createNotificationChannel(this, getString(R.string.default_channel), getString(R.string.app_name), "Book notifications");
        // Id 1 marks the foreground notification. The notification goes away when the service
        // stops after its queue empties.
        startForeground(1, new NotificationCompat.Builder(this, getString(R.string.default_channel))
                .setSmallIcon(R.drawable.playstore).build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences preferences = getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE);

        OfflineDatabase offlineDatabase;
        List<PartitionedBook> savedBooks;

        offlineDatabase = OfflineDatabase.getDatabase(this);
        // Only books saved under the username stored in the "SCRIPTURE_UNION" preferences are
        // loaded.
        savedBooks = offlineDatabase.partitionedBookDao().getSavedPartitionedBooks(preferences.getString("username", ""));

        // Recreate the daily alarm of every saved book that has a reminder time ("HH:mm")
        for (PartitionedBook savedBook : savedBooks) {
            Calendar calendar = Calendar.getInstance();
            if(savedBook.getNotificationTime() != null) {
                // A time without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric
                // part throws NumberFormatException. Either one ends the handler before the flag
                // below is written.
                String[] split = savedBook.getNotificationTime().split(":");
                calendar.setTimeInMillis(System.currentTimeMillis());
                // For "07:30" this gives today at 07:30:00 local time. Milliseconds keep their
                // current value, and the date is not moved forward here, because createAlarm does
                // that.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
                calendar.set(Calendar.SECOND, 0);
                createAlarm(this, savedBook, calendar);
                Log.e("OnBoot", "=======Hours===========: " + calendar.get(Calendar.HOUR));
            }
        }
        preferences.edit().putString("ALARM_RECREATED", "yes").apply();

    }

    /**
     * Does nothing below API 26. Calling it again with an existing id leaves that channel's
     * importance, lights and vibration as first set; only the name and description can change.
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName, String description) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription(description);
            notificationManager.createNotificationChannel(notificationChannel);


        }
    }

    /**
     * Rebuilds the trigger time on a fresh calendar for today, using the 12-hour HOUR, MINUTE and
     * AM_PM of the given calendar. Example: a calendar at 19:45 gives HOUR 7 and PM, so the
     * trigger is today at 19:45:00. If it is now 20:00, the day moves to tomorrow.
     */
    public static void createAlarm(Context context, PartitionedBook book, Calendar calendar) {
        Log.e("CreateAlarm", "=======Hours===========: " + calendar.get(Calendar.HOUR) + calendar.get(Calendar.AM_PM));
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR));
        newCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        newCalendar.set(Calendar.SECOND, 0);
        newCalendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

        // Time already passed today, start tomorrow
        if(newCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // The day comes from the given calendar, which onHandleIntent sets to today. Calendar
            // is lenient by default, so day 31 plus one rolls into the next month.
            newCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);

        Intent intent = new Intent(context, BookAlarmBroadcastReceiver.class);
        intent.putExtra("bookTitle", book.getBookTitle());
        intent.putExtra("bookId", book.getId());
        intent.putExtra("bookBundle", bundle);

        BookNotificationIntentService
                .createNotificationChannel(context, book.getId(), book.getBookTitle(), "Book notifications");

        // The request code is the trigger time in milliseconds narrowed to int. PendingIntents are
        // matched on request code and intent, ignoring extras, so this code is what keeps one
        // alarm apart from another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) newCalendar.getTimeInMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP wakes the device at wall-clock time. Since API 19 repeating alarms are
            // inexact, so the daily firing may drift.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, newCalendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
            Log.e("ALARMTEST", "=======Seconds===========: " + newCalendar.getTimeInMillis());
        }
    }
}
