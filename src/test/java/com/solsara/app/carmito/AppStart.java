package com.solsara.app.carmito;

import android.app.Activity;
import android.content.Intent;

import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host (README: mvn -B -q test -Dtest=AppStart): the launcher activity through
 * StartApplication, then each screen the app goes on to, printed with its visible texts, up to the home
 * screen with its image tabs loaded. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("stub server: " + AppHost.server());
        // The package's launcher intent names the launcher activity, the same start a device
        // makes.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppHost.open(launch);
        while (screen != null) {
            // Home is the last screen: it is given 3 s to load its tabs before its texts are
            // printed.
            if (screen instanceof HomeActivity) {
                AppHost.pump(3000);
                show(screen);
                return;
            }
            show(screen);
            final Activity current = screen;
            // Screens that move on by themselves finish within the 6 s. One still open after that
            // is the guide.
            AppHost.pumpUntil(6000, current::isFinishing);
            if (!current.isFinishing()) {
                // The guide waits for its button: page on to the last page and press it.
                for (int i = 0; i < 3; i++) current.findViewById(R.id.next_cstv).performClick();
            }
            // Null, when the screen started nothing, ends the walk.
            screen = AppHost.next();
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppHost.texts(screen));
    }
}
