package org.misatra.systems.scripture_union;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.misatra.systems.scripture_union.ui.SavedPartitionedBookViewActivity;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.robolectric.RuntimeEnvironment;

/** Steps the devotion tests share: a logged-in start from the launcher and a book saved by the download screen. */
final class Devotions {

    private Devotions() {
    }

    /** amina, as the login screen leaves her, past the first start; the launcher's route to the main screen. */
    static Activity startAsAmina() {
        Context app = RuntimeEnvironment.getApplication();
        AppUtilities.isFreshInstallation(app);
        app.getSharedPreferences("SCRIPTURE_UNION", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("username", "amina").putString("apiToken", "token-amina").commit();
        Activity splash = AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.pump(5000);
        return AppDriver.follow(splash);
    }

    /** The download screen as the book page opens it for an owned partitioned book; its button saves the book and opens the reader. */
    static SavedPartitionedBookViewActivity download(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadBookActivity.class)
                .putExtra("bookId", bookId).putExtra("partitioned", true);
        return pressDownload(AppDriver.launch(DownloadBookActivity.class, intent));
    }

    static SavedPartitionedBookViewActivity pressDownload(Activity download) {
        download.findViewById(R.id.button).performClick();
        Intent[] reader = new Intent[1];
        assertTrue(AppDriver.pumpUntil(() -> {
            Intent next = shadowOf(download).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SavedPartitionedBookViewActivity.class.getName())) {
                reader[0] = next;
            }
            return reader[0] != null && download.isFinishing();
        }, 15000));
        AppDriver.pump(200);
        return AppDriver.launch(SavedPartitionedBookViewActivity.class, reader[0]);
    }
}
