/*
 * Schedules, cancels and hands out PendingIntents that broadcast to this receiver, whose onReceive
 * does nothing with them. setupAlarm and cancelAlarm build the same start-action intent with
 * request code 0, so cancelAlarm stops the alarm that setupAlarm set. The delete intent differs
 * only by action, so it is a separate PendingIntent.
 */
package org.misatra.systems.scripture_union.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Calendar;
import java.util.Date;

public class NotificationEventReceiver extends WakefulBroadcastReceiver {

    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";

    public NotificationEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    // Repeating alarm every two minutes, starting at 17:10 today
    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationEventReceiver.class);
        alarmIntent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        // The intent carries the start action and request code 0, as cancelAlarm's does, so the
        // PendingIntent from an earlier call is reused, with its extras updated.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent
                , PendingIntent.FLAG_UPDATE_CURRENT);

        // The interval is 1000 * 60 * 2 = 120000 ms. A first trigger time that has already passed
        // fires at once, and the alarm then repeats.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerAt(new Date()),
                1000 * 60 * 2, pendingIntent);
    }

    /**
     * The now argument only feeds the log line. Seconds and milliseconds keep their current
     * values, so a call at 09:00:42 gives today at 17:10:42. The date is never moved to tomorrow.
     */
    private static long getTriggerAt(Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 10);
        System.err.println(now.getTime() + "----->" + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }


    //Stop receiving alarm
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getStartPendingIntent(context));
    }



    private static PendingIntent getStartPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }



    /**
     * Shares request code 0 with the start intent but not its action, so the two never overwrite
     * each other's extras.
     */
    public static PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
