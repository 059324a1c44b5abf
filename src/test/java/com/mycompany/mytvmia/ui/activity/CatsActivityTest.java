/*
 * Robolectric tests of CatsActivity against the server that StandIn starts once for the run. Each
 * test signs a subscriber in through StandIn, builds the activity and runs the main looper until
 * the answer is laid out. The tests check which categories each country sees, and that a click
 * hides the grid behind the loading view, saves the channel response with an open session and
 * starts ChansActivity. They also check that refusals, bad answers and a stopped server each show
 * a dialog and bring the grid back.
 */
package com.mycompany.mytvmia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.UserManager;
import com.mycompany.mytvmia.model.ResponseChannels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Browsing categories, opening a category and the user info, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private CatsActivity cats;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Clears the UserManager and ApplicationSettingsManager instances, so each test builds
        // them afresh; tokens issued in earlier tests stay valid on the shared server.
        server = StandIn.start();
    }

    private void open() throws Exception {
        cats = Robolectric.buildActivity(CatsActivity.class).setup().get();
        grid = cats.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a child view, because names and click read the
        // laid-out children; waiting only for the adapter could catch a grid that is still empty.
        StandIn.await(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private void click(int position) {
        // The click goes to lyt_parent, the view the tests rely on to select an item.
        grid.getChildAt(position).findViewById(R.id.lyt_parent).performClick();
    }

    private void assertGridShown() {
        // The resting state: the grid is shown and the loadingchans view is gone.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, cats.findViewById(R.id.loadingchans).getVisibility());
    }

    @Test
    public void esSubscriberSeesTheEsCategoriesRightAfterLogIn() throws Exception {
        // signIn stores the token and country as a login would, without going through
        // LoginActivity.
        StandIn.signIn(StandIn.ES_ID, StandIn.ES_PASSWORD);
        open();

        assertEquals(Arrays.asList("Noticias", "Deportes", "Sin emisión"), names());
    }

    @Test
    public void otherCountriesSeeTheirCategories() throws Exception {
        StandIn.signIn(StandIn.UK_ID, StandIn.UK_PASSWORD);
        open();

        // A UK subscriber gets a list of its own, not the ES one.
        assertEquals(Arrays.asList("News", "Films"), names());
    }

    @Test
    public void clickingACategorySavesItsChannelsAndOpensThem() throws Exception {
        StandIn.signIn(StandIn.UK_ID, StandIn.UK_PASSWORD);
        open();

        click(0);
        // Checked before any waiting, because the loading view replaces the grid as soon as the
        // click is handled.
        assertEquals(View.VISIBLE, cats.findViewById(R.id.loadingchans).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(ChansActivity.class.getName(), StandIn.awaitStarted(cats).getComponent().getClassName());

        // Clearing the managers again forces the saved category to be read back from storage
        // rather than from memory.
        StandIn.start(); // the selected category survives a restart of the app
        ResponseChannels saved = ApplicationSettingsManager.getInstance(app).getSelectedCategory().getSelectedCatChans();
        assertEquals("News One", saved.getData().getChannels().get(0).getName());
        assertEquals(2, saved.getData().getChannels().size());
        // The saved sessUid must be one the server holds open, since ChansActivity closes it
        // later.
        assertTrue(server.hasSession(saved.getSessUid()));
    }

    @Test
    public void categoriesWithoutDataShowServiceUnavailable() throws Exception {
        // A token the server never issued gets a category answer without "data", which the
        // activity reports as service_unavailable.
        UserManager.getInstance(app).setUser(StandIn.UK_ID, "not-issued");
        cats = Robolectric.buildActivity(CatsActivity.class).setup().get();

        assertEquals(app.getString(R.string.service_unavailable), StandIn.awaitDialogMessage());
    }

    @Test
    public void channelErrorsShowTheirMessageAndRestoreTheGrid() throws Exception {
        String token = StandIn.signIn(StandIn.ES_ID, StandIn.ES_PASSWORD);
        open();

        // With the expired token the server refuses the channels with a two-line message; the
        // dialog shows the ';' separator as a line break.
        UserManager.getInstance(app).setUser(StandIn.ES_ID, "expired");
        click(0);
        assertEquals("Your session has expired\nPlease log in again", StandIn.awaitDialogMessage());
        assertGridShown();

        UserManager.getInstance(app).setUser(StandIn.ES_ID, token);
        // With a valid token again, the third ES category ends in service_unavailable; the grid
        // comes back after each error.
        click(2);
        assertEquals(app.getString(R.string.service_unavailable), StandIn.awaitDialogMessage());
        assertGridShown();

        // With the server stopped the request cannot connect, so the dialog shows
        // error_network_connection; whileDown serves again on the same port afterward.
        StandIn.whileDown(() -> {
            click(1);
            try {
                assertEquals(app.getString(R.string.error_network_connection), StandIn.awaitDialogMessage());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            assertGridShown();
        });
    }

    @Test
    public void userInfoShowsTheUserAndUpClosesTheScreen() throws Exception {
        StandIn.signIn(StandIn.UK_ID, StandIn.UK_PASSWORD);
        open();
        Toolbar toolbar = cats.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_user, 0);
        // The user dialog shows the id that signIn stored.
        assertEquals("User: " + StandIn.UK_ID, StandIn.awaitDialogMessage());

        // Up in the toolbar finishes the activity.
        shadowOf(cats).clickMenuItem(android.R.id.home);
        assertTrue(cats.isFinishing());
    }
}
