/*
 * Builds a JSON string of the typed id and password and sends it to loginUser. On a retval of "1"
 * it stores the id and the returned access token with UserManager and the country with
 * ApplicationSettingsManager, then starts CatsActivity and finishes. A null answer or any other
 * retval shows an error dialog and keeps the login screen open.
 */
package com.mycompany.mytvmia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.ErrorManager;
import com.mycompany.mytvmia.manager.UserManager;
import com.mycompany.mytvmia.model.Retval;
import com.mycompany.mytvmia.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Logs the subscriber in with its id and password, stores the returned token and country, then
 * opens the categories.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userIdView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userIdView = findViewById(R.id.user_id);
        passwordView = findViewById(R.id.password);
        // Only a JSONException from building the request is caught here; it is logged and no
        // dialog is shown.
        findViewById(R.id.login).setOnClickListener(v -> {
            try {
                login();
            } catch (JSONException e) {
                logError(e.getMessage());
            }
        });
    }

    private void login() throws JSONException {
        // Read once and made final so that the callback stores the id that was sent, even if the
        // field changes while the request runs.
        final String userId = userIdView.getText().toString();
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("userId", userId);
        jsonRequest.put("password", passwordView.getText().toString());
        String json = jsonRequest.toString();

        ApiClient.getServiceClient().loginUser(json, new Callback<Retval>() {
            @Override
            public void success(Retval retval, Response response) {
                loginOnSuccess(userId, retval);
            }

            @Override
            public void failure(RetrofitError error) {
                ErrorManager.showRetrofitError(LoginActivity.this, error);
            }
        });
    }

    private void loginOnSuccess(String userId, Retval retval) {
        // A null body means nothing usable came back, so the dialog shows service_unavailable
        // instead of a server message.
        if (retval == null) {
            ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
        } else if ("1".equals(retval.getRetval())) {
            // Both values are stored before CatsActivity starts. A test clears the managers and
            // still finds the user, so they outlast the process.
            UserManager.getInstance(this).setUser(userId, retval.getAccessToken());
            ApplicationSettingsManager.getInstance(this).setCountryCode(retval.getCountry());
            startActivity(new Intent(this, CatsActivity.class));
            finish();
        } else {
            // Any retval other than "1" shows the server's message; for a wrong password, the
            // tests expect "Wrong subscriber id or password".
            ErrorManager.showHtmlError(this, retval.getErrmsg());
        }
    }

    private void logError(String msg) {
        Log.e("JSON EXCEPTION ERROR", msg);
    }
}
