package com.mycompany.mytvmia.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test helper: one stand-in server for the whole run, with the app pointed at it, and the steps
 * that the tests share.
 */
final class StandIn {

    static final String ES_ID = "1001";
    static final String ES_PASSWORD = "sol-y-mar";
    static final String UK_ID = "2002";
    static final String UK_PASSWORD = "fog-and-tea";

    private static StandInServer server;

    /** Starts the stand-in once and points ApiClient at it; a new app process starts with empty managers. */
    static StandInServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a port. The chosen port goes into ws.base, the base
            // address the app's requests use.
            server = new StandInServer(0);
            System.setProperty("ws.base", "http://127.0.0.1:" + server.getPort() + StandInServer.PATH);
        }
        // Clearing INSTANCE by reflection makes the next getInstance build new managers, as after
        // a process restart. Renaming that field makes this throw NoSuchFieldException.
        for (Class<?> manager : new Class<?>[] {UserManager.class, ApplicationSettingsManager.class}) {
            java.lang.reflect.Field instance = manager.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return server;
    }

    /** Stops the stand-in, runs the step, then serves again on the same port. */
    static void whileDown(Runnable step) throws Exception {
        int port = server.getPort();
        server.stop();
        try {
            step.run();
        } finally {
            // A new server on the same port keeps ws.base valid, but the tokens and sessions
            // issued before are lost.
            server = new StandInServer(port);
        }
    }

    /** Asks the stand-in directly, as the app would. */
    static JsonObject call(String method, String p1) throws Exception {
        // P1 is URL-encoded in UTF-8, matching how the request is decoded.
        URL url = new URL(System.getProperty("ws.base") + "/" + method + "?P1="
                + URLEncoder.encode(p1, StandardCharsets.UTF_8.name()));
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Logs in on the stand-in and keeps the user and the country as LoginActivity does. */
    static String signIn(String id, String password) throws Exception {
        // The JSON is built by concatenation, so id and password must not contain quotes.
        JsonObject answer = call("doLogin3.awp", "{\"userId\":\"" + id + "\",\"password\":\"" + password + "\"}");
        Context app = RuntimeEnvironment.getApplication();
        String token = answer.get("access_token").getAsString();
        UserManager.getInstance(app).setUser(id, token);
        ApplicationSettingsManager.getInstance(app).setCountryCode(answer.get("country").getAsString());
        return token;
    }

    /** Runs the main looper, where Retrofit delivers its answers, until done holds or 10 s pass. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 s limit. The result is returned, not asserted, so a
        // caller that ignores it carries on after a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Peeks first so that waiting doesn't consume the intent, then getNextStartedActivity
        // removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the next dialog that shows; the dialog is dismissed. */
    static String awaitDialogMessage() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        return message.getText().toString().trim();
    }
}
