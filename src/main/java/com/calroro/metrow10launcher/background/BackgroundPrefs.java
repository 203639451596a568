package com.calroro.metrow10launcher.background;

import android.content.Context;

/**
 * Created by FileExplorerApp with the application context once the database is set up.
 */
public class BackgroundPrefs {

    public BackgroundPrefs(Context context) {
    }
}
