/*
 * Shows the logged-in user's categories as a one-column grid and, when one is tapped, fetches its
 * channels and opens ChansActivity. The saved country code picks the Es or Noes endpoints for both
 * requests, and each request body is a small JSON object holding the access token. Results come
 * back in Retrofit callbacks. The groups and selectedCat fields carry state from the category
 * response to the later channel request, and the loading view and the grid swap visibility while a
 * channel request is pending.
 */
package com.mycompany.mytvmia.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.AdapterCatsGrid;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.ErrorManager;
import com.mycompany.mytvmia.manager.UserManager;
import com.mycompany.mytvmia.model.Category;
import com.mycompany.mytvmia.model.LoopItem;
import com.mycompany.mytvmia.model.ResponseCategories;
import com.mycompany.mytvmia.model.ResponseChannels;
import com.mycompany.mytvmia.model.SelectedCategory;
import com.mycompany.mytvmia.model.User;
import com.mycompany.mytvmia.network.ApiClient;
import com.mycompany.mytvmia.network.ApiClient.CMDApiClientInterface;
import com.mycompany.mytvmia.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CatsActivity extends AppCompatActivity {
    /**
     * The status the channels response must carry for its list to be used.
     */
    private final static String OK_STATUS = "1";

    RecyclerView recyclerView = null;

    /**
     * Categories from the latest successful response; a grid click maps its LoopItem.pos back into
     * this list, so it must match the adapter's items.
     */
    private List<Category> groups;

    View loadingchansView = null;

    /**
     * The category id sent as catCode in the channels request; it stays empty until a category is
     * clicked.
     */
    private String selectedCat ="";

    /**
     * Loaded from ApplicationSettingsManager in onCreate and may be null; it is created on demand
     * when channels arrive.
     */
    private SelectedCategory selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cats_grid);

        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);

        loadingchansView = findViewById(R.id.loadingchans);
        // Stays hidden until a category click starts a channel request.
        loadingchansView.setVisibility(View.GONE);

        selectedCategory = ApplicationSettingsManager.getInstance(this).getSelectedCategory();

        initToolbar();

        // The request runs asynchronously, so only a JSONException thrown while building its body
        // is caught here and logged.
        try {
            updateGroups();
        } catch (JSONException e) {
            logError(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a successful channel load the loading view is left showing when ChansActivity
        // opens, so coming back here swaps it out and shows the grid again. On the first resume
        // this only repeats the state set in onCreate.
        loadingchansView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void updateGroups() throws JSONException {
        // Objects.equals sends a null country code to the Noes branch instead of throwing; only
        // the exact string "ES" selects the Es endpoints.
        if(Objects.equals(ApplicationSettingsManager.getInstance(this).getCountryCode(), "ES")){
            updateGroupsEs();
        }else{
            updateGroupsNoes();
        }
    }

    private void updateGroupsNoes() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // org.json drops a key whose value is null, so a missing token sends the body "{}".
        jsonRequest.put("accToken", UserManager.getInstance(this).getAccessToken());
        String json = jsonRequest.toString();

        CMDApiClientInterface service = ApiClient.getServiceClient();
        service.getCatsNoes(json, new Callback<ResponseCategories>() {
            @Override
            public void success(ResponseCategories responseCategories, Response response) {
                updateGroupsOnSuccess(responseCategories);
            }

            @Override
            public void failure(RetrofitError e) {
                updateGroupsOnFailure(e);
            }
        });
    }

    private void updateGroupsEs() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("accToken", UserManager.getInstance(this).getAccessToken());
        String json = jsonRequest.toString();

        CMDApiClientInterface service = ApiClient.getServiceClient();
        // Same body and same handlers as the Noes request; only the endpoint differs.
        service.getCatsEs(json, new Callback<ResponseCategories>() {
            @Override
            public void success(ResponseCategories responseCategories, Response response) {
                updateGroupsOnSuccess(responseCategories);
            }

            @Override
            public void failure(RetrofitError e) {
                updateGroupsOnFailure(e);
            }
        });
    }

    private void updateGroupsOnSuccess(ResponseCategories pResponse) {
        // A response may arrive after the user has left the screen; this check stops the grid from
        // being built for a closing activity.
        if (!isFinishing()) {
            // A null body or a missing "data" key shows service unavailable, while an empty list
            // gives an empty grid with no error.
            if (pResponse != null && pResponse.getCategories() != null) {

                groups = pResponse.getCategories();

                List<LoopItem> items = new ArrayList<>();
                // pos holds each item's index in groups, so the third category gets pos 2 and a
                // click on it reads groups.get(2).
                int pos = 0;
                for (Category cat : groups) {
                    LoopItem item = new LoopItem();
                    item.img = cat.getPicture();
                    item.name = cat.getCatName();
                    item.pos = pos;

                    items.add(item);
                    pos++;
                }

                // Each successful response replaces any earlier adapter with a new one.
                AdapterCatsGrid adapterCatsGrid = new AdapterCatsGrid(CatsActivity.this, items, R.layout.item_grid_cats);
                recyclerView.setAdapter(adapterCatsGrid);

                // on item list clicked
                adapterCatsGrid.setOnItemClickListener((view, obj, position) -> {
                    try {
                        // show loading bar
                        loadingchansView.setVisibility(View.VISIBLE);
                        // A view set to GONE takes no touches, so the grid can't be clicked again
                        // while the channel request runs.
                        recyclerView.setVisibility(View.GONE);
                        // Selected category
                        selectedCat = groups.get(obj.pos).getCatId();
                        // loadChans reads selectedCat for its body, so the id must be set first.
                        loadChans();
                    } catch (JSONException e) {
                        logError(e.getMessage());
                    }
                });
            } else {
                ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
            }
        }
    }

    private void updateGroupsOnFailure(RetrofitError pError) {
        ErrorManager.showRetrofitError(this, pError);
    }

    private void loadChans() throws JSONException {
        // Uses the same country test as updateGroups to choose between the Es and Noes endpoints.
        if(Objects.equals(ApplicationSettingsManager.getInstance(this).getCountryCode(), "ES")){
            loadChansEs();
        }else{
            loadChansNoes();
        }
    }

    private void loadChansNoes() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("accToken", UserManager.getInstance(this).getAccessToken());
        // After a click on a category with id "7", the body holds the token and catCode "7", and
        // it is passed as the P1 query value.
        jsonRequest.put("catCode", selectedCat);
        String json = jsonRequest.toString();

        CMDApiClientInterface service = ApiClient.getServiceClient();
        service.getChansNoes(json, new Callback<ResponseChannels>() {
            @Override
            public void success(ResponseChannels pResponseChannels, Response response) {
                loadChansOnSuccess(pResponseChannels);
            }

            @Override
            public void failure(RetrofitError error) {
                loadChansOnFailure(error);
            }
        });
    }

    private void loadChansEs() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("accToken", UserManager.getInstance(this).getAccessToken());
        jsonRequest.put("catCode", selectedCat);
        String json = jsonRequest.toString();

        CMDApiClientInterface service = ApiClient.getServiceClient();
        service.getChansEs(json, new Callback<ResponseChannels>() {
            @Override
            public void success(ResponseChannels pResponseChannels, Response response) {
                loadChansOnSuccess(pResponseChannels);
            }

            @Override
            public void failure(RetrofitError error) {
                loadChansOnFailure(error);
            }
        });
    }

    /**
     * The checks run from outer to inner: missing data, then a status other than OK, then an empty
     * list. Each failure shows an error and brings the grid back, while success leaves the loading
     * view showing until onResume.
     */
    private void loadChansOnSuccess(ResponseChannels pResponseChannels) {
        if (pResponseChannels != null &&
                pResponseChannels.getData() != null &&
                pResponseChannels.getData().getChannels() != null) {
            // Any status other than "1" shows the server's errorMsg, rendered as HTML.
            if (pResponseChannels.getOpstatus().equals(OK_STATUS)) {
                if (!pResponseChannels.getData().getChannels().isEmpty()) {
                    // Only the channels response is set here; whatever selected category the saved
                    // object already held is kept.
                    if (selectedCategory == null) {
                        selectedCategory = new SelectedCategory();
                    }
                    selectedCategory.setSelectedCatChans(pResponseChannels);
                    // The pair is saved before ChansActivity starts, and the Intent carries no
                    // extras.
                    ApplicationSettingsManager.getInstance(this).setSelectedCategory(selectedCategory);
                    startActivity(new Intent(CatsActivity.this, ChansActivity.class));
                } else {
                    ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
                    loadingchansView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                ErrorManager.showHtmlError(this, pResponseChannels.getErrorMsg());
                loadingchansView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            ErrorManager.showNohtmlError(this, getString(R.string.service_unavailable));
            loadingchansView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadChansOnFailure(RetrofitError pError) {
        // The grid comes back before the error is shown, so the user can pick another category.
        loadingchansView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        ErrorManager.showRetrofitError(this, pError);
    }

    private void showUserInfo() {
        User user = UserManager.getInstance(this).getUser();
        // String.replace swaps every "{{user}}" in the help text for the user's id.
        String helpText = getString(R.string.help).replace("{{user}}", user.getId());

        // The message is parsed as HTML in legacy mode, so tags in the help string show as
        // formatting.
        AlertDialog alertDialog = new AlertDialog.Builder(CatsActivity.this, R.style.TranslucentDialog).
                setTitle("").
                setMessage(HtmlCompat.fromHtml(helpText, HtmlCompat.FROM_HTML_MODE_LEGACY)).
                setPositiveButton(getString(R.string.dialog_accept), (dialog, which) -> dialog.dismiss())
                .show();
        // getButton returns the button only after show(), which is why focus is moved here and not
        // in the builder.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // The navigation icon is tinted grey_5 with SRC_ATOP; requireNonNull throws if no icon was
        // set.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.grey_5, null), PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_5, null));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.logo, null);
        toolbar.setLogo(drawable);
        // The same logo drawable serves as both the logo and the collapse icon.
        toolbar.setCollapseIcon(drawable);

        setSupportActionBar(toolbar);
        // With up display on, the navigation button reports android.R.id.home to
        // onOptionsItemSelected, which then finishes the activity.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Tools.setSystemBarColor(this, R.color.colorPrimaryDark);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.grey_5, null));

        Drawable newIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.user, null);
        // The first item's icon is replaced with the user drawable after the menu is inflated and
        // recoloured.
        menu.getItem(0).setIcon(newIcon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than home opens the user info dialog, whatever its id.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            showUserInfo();
        }
        // super is still called for both branches, and its return value is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    private void logError(String message) {
        Log.e("JSON EXCEPTION ERROR", message);
    }
}
