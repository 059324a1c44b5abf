/*
 * Robolectric tests of SplashActivity, launched through the package's launch intent and given its
 * delay. With no stored user it opens LoginActivity and stores no country. With a token issued in
 * an earlier process it stores the country from the check and opens CatsActivity. With the server
 * stopped it shows the network error, stays, and checks again on its next scheduled step.
 */
package com.mycompany.mytvmia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start and token check: the manifest's launcher checks the stored token. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Launches the manifest's launcher and lets its splash delay pass. */
    private SplashActivity launch() {
        // Using the launch intent also proves that the manifest's launcher is SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // 2000 ms of main-looper time is what these tests give the splash delay before its next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return splash;
    }

    @Test
    public void noStoredUserOpensLogin() throws Exception {
        SplashActivity splash = launch();

        assertEquals(LoginActivity.class.getName(), StandIn.awaitStarted(splash).getComponent().getClassName());
        // No country is stored when no token check has succeeded.
        assertNull(ApplicationSettingsManager.getInstance(app).getCountryCode());
    }

    @Test
    public void issuedTokenStoresCountryAndOpensCats() throws Exception {
        StandIn.signIn(StandIn.UK_ID, StandIn.UK_PASSWORD);
        // The managers are cleared after signIn, so the token is read back from the preferences as
        // in a new process.
        StandIn.start(); // a new process: the stored token is read back from the preferences

        SplashActivity splash = launch();

        assertEquals(CatsActivity.class.getName(), StandIn.awaitStarted(splash).getComponent().getClassName());
        assertEquals("UK", ApplicationSettingsManager.getInstance(app).getCountryCode());
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndStaysThenChecksAgain() throws Exception {
        // A one-slot array lets the lambda hand out the activity, since a local variable that a
        // lambda captures must be effectively final.
        SplashActivity[] splash = new SplashActivity[1];
        StandIn.whileDown(() -> {
            try {
                splash[0] = launch();

                // The dialog shows even though no user is stored, so the splash contacts the
                // server in this case too.
                assertEquals(app.getString(R.string.error_network_connection), StandIn.awaitDialogMessage());
                assertNull(shadowOf(splash[0]).getNextStartedActivity());
                assertFalse(splash[0].isFinishing());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // The server is back: the splash's next scheduled transition checks the token again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        // With the server back and still no user stored, the repeated check ends in LoginActivity.
        assertEquals(LoginActivity.class.getName(), StandIn.awaitStarted(splash[0]).getComponent().getClassName());
    }
}
