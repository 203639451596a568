/*
 * Application object that starts crash reporting and the ActiveAndroid database when the process
 * starts, then makes itself available through a static instance. It creates one Volley request
 * queue, one ImageLoader built on that queue and one LruBitmapCache only when they are first
 * requested, and callers share them through getInstance(). It also holds a single Intent that any
 * caller can set and read.
 */
package com.calroro.metrow10launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calroro.metrow10launcher.background.LruBitmapCache;
import com.calroro.metrow10launcher.background.BackgroundPrefs;
import com.calroro.metrow10launcher.db.ThemeAppIconsTable;
import com.calroro.metrow10launcher.db.WidgetIdsTable;
import com.crashlytics.android.Crashlytics;

import desktop.db.ViewItemDB;
import io.fabric.sdk.android.Fabric;

public class FileExplorerApp extends Application {

    final public static String EXTRA_FOLDER = "net.appositedesigns.fileexplorer.extra.FOLDER";
    final public static String EXTRA_SELECTED_BOOKMARK = "net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK";
    final public static int REQ_PICK_BOOKMARK = 11;

    /**
     * Tag stamped on every request added through addToRequestQueue, so the whole group can be
     * cancelled with RequestQueue.cancelAll(TAG).
     */
    public static final String TAG = FileExplorerApp.class
            .getSimpleName();
    public static final int THEME_WHITE = android.R.style.Theme_Holo_Light_NoActionBar;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Intent fileAttachIntent;

    /**
     * Assigned only at the end of onCreate, so getInstance() returns null before that point.
     */
    private static FileExplorerApp mInstance;

    private BackgroundPrefs pref;


    public static synchronized FileExplorerApp getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns null until setFileAttachIntent has been called.
     */
    public Intent getFileAttachIntent() {
        return fileAttachIntent;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: the ImageLoader below reads the mRequestQueue field
        // directly, and on a first call that field would still be null without this.
        // getLruBitmapCache() is called for the same reason, so that mLruBitmapCache is set.
        getRequestQueue();
        if (mImageLoader == null) {
            getLruBitmapCache();
            mImageLoader = new ImageLoader(this.mRequestQueue, mLruBitmapCache);
        }
        return this.mImageLoader;
    }

    /**
     * Created on first use by getLruBitmapCache and then shared with the image loader.
     */
    LruBitmapCache mLruBitmapCache;

    public LruBitmapCache getLruBitmapCache() {
        if (mLruBitmapCache == null)
            mLruBitmapCache = new LruBitmapCache();

        return this.mLruBitmapCache;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the database setup, so an exception thrown there is
        // already reported.
        Fabric.with(this, new Crashlytics());
        // The three table model classes are registered in the configuration before ActiveAndroid
        // is initialized with it.
        Configuration.Builder builder = new Configuration.Builder(this);
        builder.addModelClass(WidgetIdsTable.class);
        builder.addModelClass(ViewItemDB.class);
        builder.addModelClass(ThemeAppIconsTable.class);

        ActiveAndroid.initialize(builder.create());
        ActiveAndroid.initialize(this);
        // Published after the database is initialized, so a non-null getInstance() means
        // ActiveAndroid is ready.
        mInstance = this;
        pref = new BackgroundPrefs(this);
    }

    public void setFileAttachIntent(Intent intent) {
        fileAttachIntent = intent;
    }
}
