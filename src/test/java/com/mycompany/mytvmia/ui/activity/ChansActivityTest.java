/*
 * One end-to-end Robolectric test of ChansActivity. A UK subscriber opens CatsActivity and clicks
 * its first category, and the Intent that CatsActivity starts is used to build ChansActivity. The
 * test checks which stream plays and which item is outlined, before and after a click, and that
 * finishing the screen closes the viewing session on the server.
 */
package com.mycompany.mytvmia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Watching channels, from the category that CatsActivity saved. */
@RunWith(RobolectricTestRunner.class)
public class ChansActivityTest {

    /**
     * Tells which item is outlined by the resource its lyt_parent background was made from:
     * ic_border_outer_yellow for the selected item, ic_border_outer for the others.
     */
    private static int outline(RecyclerView grid, int position) {
        return shadowOf(grid.getChildAt(position).findViewById(R.id.lyt_parent).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsTheFirstThenTheClickedChannelAndClosesTheSessionOnLeaving() throws Exception {
        StandInServer server = StandIn.start();
        StandIn.signIn(StandIn.UK_ID, StandIn.UK_PASSWORD);
        CatsActivity cats = Robolectric.buildActivity(CatsActivity.class).setup().get();
        RecyclerView catsGrid = cats.findViewById(R.id.recyclerView);
        StandIn.await(() -> catsGrid.getChildCount() > 0);
        catsGrid.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        Intent intent = StandIn.awaitStarted(cats);

        // The controller is kept to drive pause, stop and destroy at the end.
        ActivityController<ChansActivity> controller = Robolectric.buildActivity(ChansActivity.class, intent).setup();
        ChansActivity chans = controller.get();
        VideoView video = chans.findViewById(R.id.videoView);
        RecyclerView grid = chans.findViewById(R.id.recyclerView);
        // The first UK category holds two channels.
        StandIn.await(() -> grid.getChildCount() == 2);
        assertEquals("http://streams.example/uk/news1.m3u8", shadowOf(video).getVideoURIString());
        assertEquals(R.drawable.ic_border_outer_yellow, outline(grid, 0));

        grid.getChildAt(1).findViewById(R.id.lyt_parent).performClick();
        // Waits for the outline to move before checking the stream, so the click has been handled.
        StandIn.await(() -> outline(grid, 1) == R.drawable.ic_border_outer_yellow);
        assertEquals("http://streams.example/uk/news2.m3u8", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_border_outer_yellow, outline(grid, 1));
        assertEquals(R.drawable.ic_border_outer, outline(grid, 0));

        String sessUid = ApplicationSettingsManager.getInstance(chans)
                .getSelectedCategory().getSelectedCatChans().getSessUid();
        assertTrue(server.hasSession(sessUid));
        // finish comes before pause so that isFinishing is true in onPause; a pause alone would
        // leave the session open.
        chans.finish();
        controller.pause().stop().destroy();
        // The close request is answered asynchronously, so the test waits until the server has
        // dropped the session.
        assertTrue(StandIn.await(() -> !server.hasSession(sessUid)));
    }
}
