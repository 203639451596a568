package com.calroro.metrow10launcher.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The explorer's settings, read from the default shared preferences.
 */
public class PreferenceHelper {

    private static final String PREF_FOCUS_PARENT = "focus_parent";
    private static final String PREF_EULA_ACCEPTED = "eula_accepted";

    private SharedPreferences sharedPreferences;

    public PreferenceHelper(Activity context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
    }

    // After going up, focus the row of the folder just left.
    public boolean focusOnParent() {
        return sharedPreferences.getBoolean(PREF_FOCUS_PARENT, true);
    }

    // No EULA screen is shown, so it counts as accepted unless stored otherwise.
    public boolean isEulaAccepted() {
        return sharedPreferences.getBoolean(PREF_EULA_ACCEPTED, true);
    }

    // The C: drive: the primary external storage.
    public File getStartDir() {
        return Environment.getExternalStorageDirectory();
    }
}
