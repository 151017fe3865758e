/*
 * Tests where the splash screen goes. launch starts the manifest's launcher with Start.launch and
 * advances the main looper 4.9 s, at which point nothing may have opened, then 0.2 s more to cross
 * the 5 s mark. It answers the class of the screen that was started, and the stored login's user
 * type decides which screen that is.
 */
package myapplication.meetingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    /** Starts what the manifest names as launcher, waits the splash's 5 s, answers what opened. */
    private String launch() throws ClassNotFoundException {
        Activity splash = Start.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // Nothing may open before the five seconds are up.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherOpensTheScreenOfTheStoredLogin() throws Exception {
        // With no stored login the login screen opens; type "1" opens the admin home and type "2"
        // the user home.
        assertEquals(LoginActivity.class.getName(), launch());
        storeLogin("1", "1");
        assertEquals(AdminLandingPage.class.getName(), launch());
        storeLogin("5", "2");
        assertEquals(UserLandingActivity.class.getName(), launch());
    }

    @Test
    public void withNoNetworkTheLauncherOnlyToasts() throws Exception {
        // Clearing the active network makes the splash see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Start.launch();
        // Well past the five seconds, so any delayed start would have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Network not Available!!Try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashBeforeItsTimeOpensNothingLater() {
        // Home within the 5 s: onPause finishes the splash, and the system destroys it.
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
        // Destroying the splash before its time must cancel the screen it would have opened.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
