/*
 * Shows a three-column grid of themes or apps whose JSON list comes from a Firebase Remote Config
 * string. onCreateView reads the url key and mode flag from the arguments, builds the grid and
 * adapter over the shared appThems list, and starts fetchResponse when online. The fetch callback
 * picks the config value by key and passes it to parseAppThemesResponse, which refills appThems in
 * place and notifies the adapter.
 */
package com.calroro.metrow10launcher.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.ItemOffsetDecoration;
import com.calroro.metrow10launcher.adapters.RecyclerViewAdapter;
import com.calroro.metrow10launcher.model.AppCSApps;
import com.calroro.metrow10launcher.model.AppThemeObj;
import com.calroro.metrow10launcher.model.AppThemeOrLockScreen;
import com.calroro.metrow10launcher.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ThemeFragment extends Fragment {

    /**
     * Shared with the adapter: parseAppThemesResponse clears and refills this same list instance,
     * so the adapter sees new data after notifyDataSetChanged.
     */
    private ArrayList<AppThemeOrLockScreen> appThems = new ArrayList<>();
    RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private ProgressDialog pd_progressDialog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);
        // The dialog uses the AlertDialogCustom style and cannot be cancelled by the user; onPause
        // dismisses it if it is showing.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        String url = null;
        boolean isThemeActivity = false;
        // Without arguments, url stays null and isThemeActivity stays false, so the fetched config
        // is never matched to a key and nothing is listed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            isThemeActivity = bundle.getBoolean("isThemeActivity");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.medium_margin);
        recyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Theme mode and apps mode give the adapter different third arguments over the same list.
        if (isThemeActivity) {
            adapter = new RecyclerViewAdapter(getActivity(), appThems, 20);
        } else {
            adapter = new RecyclerViewAdapter(getActivity(), appThems, 24);
        }
        recyclerView.setAdapter(adapter);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults from the XML resource are set before any fetch, so getString falls back to them
        // for keys the fetched config lacks.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // When offline, only a toast is shown and the grid stays empty; no fetch is retried here.
        if (Util.isOnline(getActivity())) {
            fetchResponse(url, isThemeActivity);
        } else {
            Toast.makeText(getActivity(), "Internet is unavailable", Toast.LENGTH_LONG).show();
        }


        return view;
    }

    private void parseAppThemesResponse(String data, boolean isThemeActivity) {

        Gson gson = new Gson();
        try {
            // Cleared before parsing, so a failed parse never leaves old data. For example, a null
            // response parses to null, the Default entry is added, and the next line throws, which
            // leaves just that entry.
            appThems.clear();

            if (isThemeActivity) {
                AppThemeObj appThemeObj = gson.fromJson(data, AppThemeObj.class);
                // In theme mode the list starts with a Default entry that holds only a name, ahead
                // of the fetched themes.
                appThems.add(new AppThemeOrLockScreen("Default"));
                appThems.addAll(appThemeObj.appThems);
            } else {
                AppCSApps appcsApps = gson.fromJson(data, AppCSApps.class);
                appThems.addAll(appcsApps.AppsCSApps);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the loading dialog only if it exists and is showing, so a dialog that was
        // never shown is left alone.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    private void fetchResponse(String url, final boolean isThemeActivity) {
        // Cached values up to 3600 seconds old are reused; developer mode sets this to 0, so every
        // fetch goes to the server.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is tied to the activity, so the callback is removed when that activity
        // stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values are activated first, so the getString calls below read them
                    // instead of older ones.
                    mFirebaseRemoteConfig.activateFetched();
                    String mainResponse = null;

                    // Only these six keys are read; any other url, or none, leaves mainResponse null.
                    switch (url == null ? "" : url) {
                        case "ThemeNewLite":
                            mainResponse = mFirebaseRemoteConfig.getString("ThemeNewLite");
                            break;
                        case "ThemePopularLite":
                            mainResponse = mFirebaseRemoteConfig.getString("ThemePopularLite");
                            break;
                        case "AppThemesLite":
                            mainResponse = mFirebaseRemoteConfig.getString("AppThemesLite");
                            break;
                        case "AppsNew":
                            mainResponse = mFirebaseRemoteConfig.getString("AppsNew");
                            break;
                        case "AppsPopular":
                            mainResponse = mFirebaseRemoteConfig.getString("AppsPopular");
                            break;
                        case "AppCSApps":
                            mainResponse = mFirebaseRemoteConfig.getString("AppCSApps");
                            break;
                    }
                    // Runs only when the fetch succeeds; after a failure the list is left as it
                    // was.
                    parseAppThemesResponse(mainResponse, isThemeActivity);
                }
            }
        });
    }

}
