/*
 * Robolectric tests of LoginActivity against the server that StandIn starts. A right password
 * stores the user, token and country and opens CatsActivity, and the stored user survives a
 * restart and lets SplashActivity go straight to the categories. A wrong password shows the
 * server's message and stores nothing.
 */
package com.mycompany.mytvmia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Logging in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private LoginActivity logIn(String id, String password) {
        // Fills both fields and clicks without waiting; the answer is delivered later on the main
        // looper, inside the await calls.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensCatsAndKeepsTheUserOverRestart() throws Exception {
        LoginActivity login = logIn(StandIn.ES_ID, StandIn.ES_PASSWORD);

        assertEquals(CatsActivity.class.getName(), StandIn.awaitStarted(login).getComponent().getClassName());
        assertEquals("ES", ApplicationSettingsManager.getInstance(app).getCountryCode());
        String token = UserManager.getInstance(app).getAccessToken();
        // Asks the server directly whether the stored token was issued; a retval of "1" means it
        // was.
        assertEquals("1", StandIn.call("checkToken3.awp", "{\"accToken\":\"" + token + "\"}").get("retval").getAsString());

        // Clearing the managers makes the next reads come from the preferences, as after a
        // restart.
        StandIn.start(); // a restart of the app: new managers read the preferences
        assertEquals(StandIn.ES_ID, UserManager.getInstance(app).getUser().getId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2000 ms so that the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(CatsActivity.class.getName(), StandIn.awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = logIn(StandIn.ES_ID, "wrong");

        assertEquals("Wrong subscriber id or password", StandIn.awaitDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Nothing is stored after a refusal, so getUser stays null.
        assertNull(UserManager.getInstance(app).getUser());
    }
}
