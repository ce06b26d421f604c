package org.misatra.systems.scripture_union;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.misatra.systems.scripture_union.ui.SplashScreenActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): boots the replacement server, launches the manifest's launcher
 * activity, lets the splash route on, then prints the screen it reached with its texts and saves a
 * PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        Activity screen = AppDriver.launch(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppDriver.pump(6000);
        for (Activity next = AppDriver.follow(screen); next != null; next = AppDriver.follow(screen)) {
            screen = next;
            AppDriver.pump(3000);
        }
        File png = AppDriver.screenshot(screen, new File("target/screen.png"));
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  | " + text.replace('\n', ' '));
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
