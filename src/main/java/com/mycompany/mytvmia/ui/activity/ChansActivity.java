/*
 * Reads the channel response that the selected category holds in ApplicationSettingsManager, lists
 * its channels in a one-column grid and plays them in the VideoView. A channel picked in the grid
 * is looked up by its index in the channels list and handed to play, which swaps the stream. Once
 * the activity is finishing, closeSession sends the user's access token and the response's sessUid
 * to the service.
 */
package com.mycompany.mytvmia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.mytvmia.R;
import com.mycompany.mytvmia.manager.AdapterChansGrid;
import com.mycompany.mytvmia.manager.ApplicationSettingsManager;
import com.mycompany.mytvmia.manager.UserManager;
import com.mycompany.mytvmia.model.Channel;
import com.mycompany.mytvmia.model.LoopItem;
import com.mycompany.mytvmia.model.ResponseChannels;
import com.mycompany.mytvmia.model.Retval;
import com.mycompany.mytvmia.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Plays the channels of the category that CatsActivity saved: the first one at start, then each
 * clicked one. Leaving the screen closes the viewing session.
 */
public class ChansActivity extends AppCompatActivity {

    private VideoView videoView;

    /**
     * Kept after onCreate because closeSession needs its sessUid.
     */
    private ResponseChannels responseChannels;

    /**
     * Kept for the click listener, which maps a grid item back to its channel.
     */
    private List<Channel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chans);

        videoView = findViewById(R.id.videoView);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);

        responseChannels = ApplicationSettingsManager.getInstance(this).getSelectedCategory().getSelectedCatChans();
        channels = responseChannels.getData().getChannels();

        List<LoopItem> items = new ArrayList<>();
        // pos is the index of the channel in channels, so the item for the third channel gets pos
        // 2, and a click on it plays channels.get(2).
        int pos = 0;
        for (Channel chan : channels) {
            LoopItem item = new LoopItem();
            item.img = chan.getPicture();
            item.name = chan.getName();
            item.pos = pos;

            items.add(item);
            pos++;
        }

        AdapterChansGrid adapterChansGrid = new AdapterChansGrid(ChansActivity.this, items, R.layout.item_grid_cats);
        recyclerView.setAdapter(adapterChansGrid);
        // The item's own pos, not the adapter position, picks the channel; the two match because
        // items follow channels one to one.
        adapterChansGrid.setOnItemClickListener((view, obj, position) -> play(channels.get(obj.pos)));

        // The adapter outlines the first channel at start, so that one plays first.
        play(channels.get(0));
    }

    /**
     * Each call replaces whatever stream was playing with this channel's URL and starts it.
     */
    private void play(Channel channel) {
        videoView.setVideoURI(Uri.parse(channel.getUrl()));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the screen is left for good; a rotation keeps the session.
        if (isFinishing()) {
            // A JSONException while building the request is only logged; the activity finishes
            // anyway and no close request is sent.
            try {
                closeSession();
            } catch (JSONException e) {
                logError(e.getMessage());
            }
        }
    }

    private void closeSession() throws JSONException {
        // Builds {"accToken": ..., "sessUid": ...} and sends it to the service as one JSON string.
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("accToken", UserManager.getInstance(this).getAccessToken());
        jsonRequest.put("sessUid", responseChannels.getSessUid());
        String json = jsonRequest.toString();

        ApiClient.getServiceClient().closeSession(json, new Callback<Retval>() {
            @Override
            public void success(Retval retval, Response response) {
                // The screen is gone; there is nothing left to show.
            }

            @Override
            public void failure(RetrofitError error) {
                logError(error.getMessage());
            }
        });
    }

    /**
     * One tag for both the JSON and the network errors of closing the session.
     */
    private void logError(String msg) {
        Log.e("CLOSE SESSION ERROR", msg);
    }
}
