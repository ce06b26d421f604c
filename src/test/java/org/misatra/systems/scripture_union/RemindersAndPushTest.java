/*
 * Exercises the daily reading reminder and push paths as the system would reach them under
 * Robolectric. A reminder is set by picking a time in a downloaded book's reader. The shadow alarm
 * manager then fires it directly, or a boot broadcast rebuilds it through the notification
 * service. Push messages go to the messaging service as plain intents. The checks read posted
 * notifications, the intents wrapped in their pending intents, and the scheduled alarms. Each test
 * begins in start, which resets the server and fetches the alarm and notification managers.
 */
package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.stubserver.StubServer;
import org.misatra.systems.scripture_union.services.BookNotificationIntentService;
import org.misatra.systems.scripture_union.services.MyFirebaseMessagingService;
import org.misatra.systems.scripture_union.services.NotificationEventReceiver;
import org.misatra.systems.scripture_union.ui.MainActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Daily reading reminders (alarm, boot) and push messages, from the components the system calls. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndPushTest {

    private Application app;
    /**
     * The shadow lets tests peek at, list and fire scheduled alarms without waiting for their
     * trigger time.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() {
        // This also points the default HTTPS socket factory at the server's SSL context, so the
        // app's HTTPS calls reach it.
        AppDriver.startServer();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A book saved by the download screen with a reminder picked in its reader. */
    private void remindAt(String bookId, int hour, int minute) {
        // Expects the reader's setAlarm to show a TimePickerDialog as the latest dialog; the cast
        // fails if another kind of dialog is shown last.
        SavedPartitionedBookViewActivity reader = Devotions.download(bookId);
        reader.setAlarm(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and then clicking the positive button commits it as a user would, for
        // example 6:30 for pb-201.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void alarmPostsTimeToReadThatOpensTheBook() {
        Devotions.startAsAmina();
        remindAt("pb-201", 6, 30);
        // peekNextScheduledAlarm gives the earliest alarm, and fireAlarm sends its pending intent
        // at once.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // 100 ms is two 50 ms looper steps, each followed by 20 ms of real sleep, enough for the
        // posted work to run.
        AppDriver.pump(100);

        // get(0) needs at least one notification; an empty list throws here instead of failing an
        // assertion.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("SUU Daily Bread Guide", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("its time to read your Daily Bread Guide"));
        // The intent saved in the content PendingIntent is what a tap would launch, so launching
        // it stands in for the tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SavedPartitionedBookViewActivity.class.getName(), tap.getComponent().getClassName());
        Activity reader = AppDriver.launch(SavedPartitionedBookViewActivity.class, tap);
        assertTrue(AppDriver.texts(reader).contains("A Tree by the Water"));
    }

    @Test
    public void withRemindersOffTheAlarmPostsNothing() {
        Devotions.startAsAmina();
        remindAt("pb-201", 6, 30);
        // The reminder setting is switched off after the alarm is scheduled but before it fires,
        // so the setting must be read when the alarm goes off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("devotionsReminder", false).commit();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppDriver.pump(100);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void afterBootEverySavedBooksReminderIsSetAgain() {
        Devotions.startAsAmina();
        StubServer.markPurchasePaid("amina", "pb-202");
        remindAt("pb-201", 6, 30);
        remindAt("pb-202", 21, 15);
        // Clearing the alarms set by remindAt means the alarms counted below can only come from
        // the boot path.
        ShadowAlarmManager.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.pump(100);
        // Robolectric records a started service but does not run it, so the service is built from
        // the recorded intent and started by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BookNotificationIntentService.class.getName(), started.getComponent().getClassName());
        BookNotificationIntentService service = Robolectric.buildIntentService(BookNotificationIntentService.class, started)
                .create().startCommand(0, 1).get();
        // The preference ALARM_RECREATED in SCRIPTURE_UNION reaching "yes" is taken as the end of
        // the rebuild; the wait gives up after 5000 ms.
        assertTrue(AppDriver.pumpUntil(() -> "yes".equals(app.getSharedPreferences("SCRIPTURE_UNION", 0)
                .getString("ALARM_RECREATED", null)), 5000));
        // On Android 8 and later, a foreground notification needs a registered channel, so the
        // channel id must name one the manager knows.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertTrue(channel != null && notifications.getNotificationChannel(channel) != null);

        Set<String> books = new HashSet<>();
        // Each rebuilt alarm must repeat daily and carry a bookId extra; the ids collected must be
        // exactly pb-201 and pb-202.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            books.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("bookId"));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        assertEquals(Set.of("pb-201", "pb-202"), books);
    }

    @Test
    public void notificationEventAlarmIsSetAndCancelled() {
        NotificationEventReceiver.setupAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 2 * 60 * 1000 = 120000 ms, a two-minute repeat.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(NotificationEventReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        NotificationEventReceiver.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Runs create and onStartCommand with the intent, then pumps for up to 5000 ms until the
     * service stops itself; if it never does, the assertion fails.
     */
    private ServiceController<MyFirebaseMessagingService> deliver(Intent intent) {
        ServiceController<MyFirebaseMessagingService> service =
                Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        assertTrue(AppDriver.pumpUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
        return service;
    }

    /**
     * This is a bare data message with id pub-03; callers add gcm.notification extras to give it a
     * visible notification, or replace the id.
     */
    private static Intent message() {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("type", "notifications").putExtra("id", "pub-03");
    }

    @Test
    public void pushWithANotificationShowsItAndOpensTheSplashWithItsExtras() {
        AppUtilities.isFreshInstallation(app);
        deliver(message().putExtra("gcm.notification.title", "New reading").putExtra("gcm.notification.body", "Week 3 is out"));
        // The service posts under notification id 1002, so later pushes replace this one.
        Notification shown = shadowOf(notifications).getNotification(1002);
        assertEquals("New reading", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Week 3 is out", shown.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("pub-03", tap.getStringExtra("id"));
        Activity splash = AppDriver.launch(SplashScreenActivity.class, tap);
        // Pumping 5000 ms lets the splash screen's timed step run before the screen it started is
        // followed.
        AppDriver.pump(5000);
        Activity main = AppDriver.follow(splash);
        assertTrue(main instanceof MainActivity);
        // The message id reaches the main screen renamed as the eventId extra.
        assertEquals("pub-03", main.getIntent().getStringExtra("eventId"));
    }

    @Test
    public void aLaterPushTapOpensItsOwnItem() {
        deliver(message().putExtra("gcm.notification.title", "First"));
        // Both pushes use id 1002, so the test reads the second one; its tap intent must carry
        // pub-04, not the first message's pub-03.
        deliver(message().putExtra("id", "pub-04").putExtra("gcm.notification.title", "Second"));
        Notification shown = shadowOf(notifications).getNotification(1002);
        assertEquals("pub-04", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        // Without gcm.notification extras the message is data only, and no notification may
        // appear.
        deliver(message());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndPostedForTheLoggedInUser() {
        // A logged-in session must be stored first, so the service has a user to post the token
        // for.
        app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("username", "amina").putString("apiToken", "token-amina").commit();
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t"));
        // The expected token is whatever FirebaseMessaging returns, not the "t" extra in the
        // delivered intent.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Waits up to 5000 ms for the server to record the token for amina; it must also be saved
        // locally under deviceId.
        assertTrue(AppDriver.pumpUntil(() -> token.equals(StubServer.deviceIdOf("amina")), 5000));
        assertEquals(token, app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).getString("deviceId", null));
    }
}
