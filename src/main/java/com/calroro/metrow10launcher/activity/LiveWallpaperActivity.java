/*
 * Fills a three-column grid from a JSON list read out of Firebase Remote Config under the key in
 * the "fetchString" extra. The grid's adapter is bound to the wallpapers list at the start. When
 * the device is online, a fetch that succeeds is activated, and then its string is parsed into
 * that list and the adapter is told to redraw. When offline, or when the fetch fails, the list
 * stays empty; offline also shows a toast.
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
import com.calroro.metrow10launcher.adapters.RecyclerViewAdapter;
import com.calroro.metrow10launcher.model.AppThemeOrLockScreen;
import com.calroro.metrow10launcher.model.LiveWallpaperObj;
import com.calroro.metrow10launcher.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists the live wallpaper apps from the Remote Config key given in the "fetchString" extra. A
 * tap opens the app, or its store page when it is not installed.
 */
public class LiveWallpaperActivity extends Activity {

    /**
     * The adapter holds this same list, so parseResponse must change it in place and never replace
     * it.
     */
    private ArrayList<AppThemeOrLockScreen> wallpapers = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_list_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.live_wallpapers);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.medium_margin));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerViewAdapter(this, wallpapers, RecyclerViewAdapter.TYPE_APP);
        recyclerView.setAdapter(adapter);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        final String key = getIntent().getStringExtra("fetchString");
        if (Util.isOnline(this)) {
            // The argument is the cache expiry in seconds, so a fetch within an hour of the last
            // one may return cached values.
            mFirebaseRemoteConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Activation has to come before getString, or the values read are the
                        // older active ones.
                        mFirebaseRemoteConfig.activateFetched();
                        parseResponse(mFirebaseRemoteConfig.getString(key));
                    }
                }
            });
        } else {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The JSON holds the list under "LiveWallpaper". A parse error is only logged.
     */
    private void parseResponse(String data) {
        try {
            // Clearing first means a failed parse, or a null parse result, leaves an empty grid
            // rather than stale entries.
            wallpapers.clear();
            LiveWallpaperObj obj = new Gson().fromJson(data, LiveWallpaperObj.class);
            wallpapers.addAll(obj.LiveWallpaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try so the grid redraws after a failure too.
        adapter.notifyDataSetChanged();
    }
}
