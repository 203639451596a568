/*
 * Shows a three-column grid of wallpaper entries that arrive as JSON through Firebase Remote
 * Config. onCreate binds the grid to the shared wallpapers list first, then fetches only when the
 * device is online. A successful fetch is activated and its value handed to parseResponse, which
 * refills that same list in place and notifies the adapter. Offline, or when the fetch fails, the
 * grid stays empty.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.adapters.WallpaperAdapter;
import com.calroro.metrow10launcher.model.Wallpaper;
import com.calroro.metrow10launcher.model.WallpapersObj;
import com.calroro.metrow10launcher.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists the parallax wallpaper apps from the Remote Config key "ParallaxWallpaper" through
 * WallpaperAdapter.
 */
public class ParallaxWallpaperActivity extends Activity {

    private static final String FETCH_KEY = "ParallaxWallpaper";

    /**
     * The adapter keeps this exact list, so it must be refilled in place and never reassigned.
     */
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_list_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.parallax_wallpapers);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.medium_margin));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView.setAdapter(adapter);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults give getString a value for the key before anything has been fetched.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        if (Util.isOnline(this)) {
            // The 3600-second argument lets a fetch made within the last hour be served from
            // cache. Passing the activity ties the listener to its lifecycle.
            mFirebaseRemoteConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Activation must come before getString, or the read returns the
                        // previously active values.
                        mFirebaseRemoteConfig.activateFetched();
                        parseResponse(mFirebaseRemoteConfig.getString(FETCH_KEY));
                    }
                }
            });
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The JSON holds the list under "games". A parse error is only logged.
     */
    private void parseResponse(String data) {
        try {
            // Clearing first means a failed parse leaves an empty grid rather than stale entries.
            // A null result or a null games list also throws here and is caught.
            wallpapers.clear();
            WallpapersObj obj = new Gson().fromJson(data, WallpapersObj.class);
            wallpapers.addAll(obj.games);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an error, so the grid shows the cleared list.
        adapter.notifyDataSetChanged();
    }
}
