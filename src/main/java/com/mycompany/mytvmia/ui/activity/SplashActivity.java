/*
 * Shows a splash screen, then checks the stored access token with the server and opens either the
 * category screen or the login screen. onCreate starts the logo animation and a progress indicator
 * that fades out after the display delay. The transition is scheduled both from that setup and
 * from every onResume, and a flag keeps the token request to one at a time. A server answer of "1"
 * saves the country code and opens CatsActivity, any other answer opens LoginActivity, and a null
 * answer, an exception or a network failure shows an error and stays on this screen.
 */
package com.mycompany.mytvmia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.ErrorManager;
import com.mycompany.mytvmia.manager.UserManager;
import com.mycompany.mytvmia.model.Retval;
import com.mycompany.mytvmia.network.ApiClient;
import com.mycompany.mytvmia.utils.ResultListener;
import com.mycompany.mytvmia.utils.ViewAnimation;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends AppCompatActivity {


    Animation topAnimLeft;
    ImageView logo;
    /**
     * Delay in milliseconds used for both the fade-out and the transition posts. The setup
     * transition fires at 2000 + 400 = 2400 ms and then posts its own 2000 ms delay, so it reaches
     * the token check about 4400 ms after onCreate.
     */
    private static final int SPLASH_DISPLAY_DURATION = 2000;

    private RecyclerView recyclerView;
    /**
     * Holds only the startAfterTransition posts, so onPause can cancel them. The posts in
     * loadingAndDisplayContent use separate Handlers and are not cancelled by onPause.
     */
    private final Handler mHandler = new Handler();
    boolean isFirstLaunch = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        topAnimLeft = AnimationUtils.loadAnimation(this, R.anim.anim_top_left);
        logo = findViewById(R.id.logoImg);
        logo.startAnimation(topAnimLeft);

        recyclerView = findViewById(R.id.recyclerView);
        loadingAndDisplayContent();


    }

    private void loadingAndDisplayContent() {
        ProgressBar progressBar = findViewById(R.id.progress_indeterminate);

        // mutate gives this bar its own drawable state, so the white tint does not spread to other
        // views that share the same drawable.
        Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);

        final LinearLayout lytProgress = findViewById(R.id.lyt_progress);
        lytProgress.setVisibility(View.VISIBLE);
        lytProgress.setAlpha(1.0f);

        recyclerView.setVisibility(View.GONE);

        // The fade starts at 2000 ms and lasts 500 ms, ending at about 2500 ms, just after the
        // 2400 ms post below starts its own delay.
        new Handler().postDelayed(() -> ViewAnimation.fadeOut(lytProgress),
                SPLASH_DISPLAY_DURATION);

        new Handler().postDelayed(this::startTransition,
                SPLASH_DISPLAY_DURATION + 400);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs right after onCreate, so its post reaches startAfterTransition
        // about 2000 ms after resume, before the 4400 ms post from setup.
        startTransition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null clears every pending callback and message on mHandler, which drops a
        // waiting token check when the activity leaves the foreground.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void startTransition() {
        mHandler.postDelayed(() -> {
            try {
                startAfterTransition();
            } catch (JSONException e) {
                logError(e.getMessage());
            }
        }, SPLASH_DISPLAY_DURATION);
    }

    private void startAfterTransition() throws JSONException {
        // startTransition runs from both the delayed post in loadingAndDisplayContent and every
        // onResume, so this flag lets only the first run reach the token check, or the next run
        // after a failed request.
        if (isFirstLaunch) {
            isFirstLaunch = false;
            verifyUserDevAccessToken(new ResultListener() {
                @Override
                public void onSuccess() {
                    startMain();
                }

                @Override
                public void onFailure() {
                    startLogin();
                }
            });
        }
    }

    public void verifyUserDevAccessToken(final ResultListener callback) throws JSONException {

        JSONObject accessTokenJson = new JSONObject();
        accessTokenJson.put("accToken", UserManager.getInstance(this).getAccessToken());
        String body = accessTokenJson.toString();

        ApiClient.getServiceClient().checkToken(body, new Callback<Retval>() {
            @Override
            public void success(Retval retval, Response response) {
                checkTokenOnSuccess(retval, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures show an error and never call the listener, so no navigation
                // happens; the flag is cleared so the next transition checks the token again.
                isFirstLaunch = true;
                checkTokenOnFailure(error);
            }
        });
    }

    private void checkTokenOnSuccess(Retval retval, final ResultListener listener) {
        try {
            if (retval != null) {
                // Only the exact string "1" counts as a valid token. If getRetval returns null,
                // equals throws here and control falls to the catch below.
                if (retval.getRetval().equals("1")) {

                    // The country code is stored before onSuccess starts the next activity.
                    ApplicationSettingsManager.getInstance(this).setCountryCode(retval.getCountry());

                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            } else {
                // Neither this branch nor the catch calls the listener or resets the flag, so the
                // splash stays open and no further token check runs.
                ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
            }
        } catch (Exception e) {

            ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
        }
    }

    private void checkTokenOnFailure(RetrofitError error) {
        ErrorManager.showRetrofitError(this, error);
    }


    private void startMain() {
        startActivity(new Intent(this, CatsActivity.class));
        // Calling finish removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void logError(String msg) {
        Log.e("JSON EXCEPTION ERROR", msg);
    }

}
