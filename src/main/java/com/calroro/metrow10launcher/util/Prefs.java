/*
 * Persists launcher settings in the package's default SharedPreferences through static setter and
 * getter pairs, with no state of its own. Each setter opens an editor, puts one value under one
 * key and calls apply, so getters in the same process see the change at once while the disk write
 * happens in the background. Each getter reads the same key with a fixed default, which it returns
 * until the matching setter has run. Colors, blur radius, down sample, scale type and theme data
 * are kept as strings, the grid position as an int, and every other setting as a boolean.
 */
package com.calroro.metrow10launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All members are static, so any Context may be passed: calls go through its application context,
 * and the default preferences file is the same for every context of the package.
 */
public class Prefs {

    /**
     * These key strings are what is written to storage, so renaming one leaves the saved value
     * behind and its getter falls back to its default. Each key must keep one value type, because
     * SharedPreferences throws ClassCastException when a key is read with a getter of another
     * type.
     */
    private static final String DESKTOP_APP_COLOR = "desktop_app_color";
    private static final String TIME_COLOR = "time_color";
    private static final String ACTION_CENTER_BUTTON_COLOR = "action_center_button_color";
    private static final String BLUR_RADIUS = "blur_radius";
    private static final String DOWN_SAMPLE = "down_sample";
    private static final String RECENT_APPS_ENABLED = "isRecentAppsEnabled";
    private static final String NAV_KEYS_ENABLED = "isNavKeysEnabled";
    private static final String HIDDEN_TASKBAR_ICONS = "isTaskbarIconsHidden";
    private static final String FAHRENHEIT_UNIT = "isFahrenheitUnit";
    private static final String BLUR_ENABLED = "isBlurEnabled";
    private static final String TRANSPARENT_TASKBAR = "isTransparentTaskBar";
    private static final String BLUR_OPACITY = "isOpacity";
    private static final String LOCK_FILE_MANAGER = "isLockFileManager";
    private static final String SHOW_HIDDEN_APPS = "isShowHiddenApp";
    private static final String SCALE_TYPE = "scale_type";
    private static final String PUSH_NOTI_ENABLED = "isPushNotiEnabled";
    private static final String NEW_THEME_COUNT = "new_theme_count";
    private static final String THEME_FOLDER_NAME = "theme_folder_name";
    private static final String GRID_SIZE = "grid_size";
    private static final String REFRESH_GRID = "refresh_grid";
    private static final String PORT_FIRST_TIME = "isPortFirstTime";
    private static final String LAND_FIRST_TIME = "isLandFirstTime";



    public static void setDesktopAppColor(Context context, String color) {
        // Puts made on the editor are held until apply or commit; dropping the apply call would
        // discard them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(DESKTOP_APP_COLOR, color);
        // apply updates the in-memory values at once and writes to disk asynchronously, returning
        // nothing; every setter below ends the same way.
        editor.apply();
    }

    public static String getDesktopAppColor(Context context) {
        // Returns the stored string unchanged, or the hex default when setDesktopAppColor has
        // never run; nothing here checks the color format.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(DESKTOP_APP_COLOR, "#ffffff");
    }

    public static void setTimeColor(Context context, String color) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(TIME_COLOR, color);
        editor.apply();
    }

    public static String getTimeColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(TIME_COLOR, "#ffffff");
    }


    public static void setActionCenterButtonColor(Context context, String color) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(ACTION_CENTER_BUTTON_COLOR, color);
        editor.apply();
    }

    public static String getActionCenterButtonColor(Context context) {
        // Its default differs from the two other color getters, which share one default.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(ACTION_CENTER_BUTTON_COLOR, "#0078d7");
    }

    /**
     * The radius is kept as a string, so callers must parse it; nothing here checks that it is
     * numeric.
     */
    public static void setBlurRadius(Context context, String progress) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(BLUR_RADIUS, progress);
        editor.apply();
    }

    public static String getBlurRadius(Context context) {
        // The default "80" is a string to match what setBlurRadius stores; writing this key with
        // putInt elsewhere would make this getString throw.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(BLUR_RADIUS, "80");
    }

    public static void setDownSample(Context context, String progress) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(DOWN_SAMPLE, progress);
        editor.apply();
    }

    public static String getDownSample(Context context) {
        // Follows the same string scheme as the blur radius, with default "8".
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(DOWN_SAMPLE, "8");
    }

    public static void setScaleType(Context context, String type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(SCALE_TYPE, type);
        editor.apply();
    }

    public static String getScaleType(Context context) {
        // Returns "center" until setScaleType stores another name; no check ties the value to a
        // fixed set.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(SCALE_TYPE, "center");
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException;
     * the same holds for each setter here that takes a Boolean.
     */
    public static void setShowHiddenApps(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(SHOW_HIDDEN_APPS, value);
        editor.apply();
    }

    public static boolean getShowHiddenApps(Context context) {
        // Returns false until setShowHiddenApps has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(SHOW_HIDDEN_APPS,false);
    }

    public static void setLockFileManager(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(LOCK_FILE_MANAGER, value);
        editor.apply();
    }

    public static boolean getLockFileManager(Context context) {
        // Returns false until setLockFileManager has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(LOCK_FILE_MANAGER,false);
    }

    public static void setRecentAppsEnabled(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(RECENT_APPS_ENABLED, value);
        editor.apply();
    }

    public static boolean getRecentAppsEnabled(Context context) {
        // Unlike most boolean getters here, this one defaults to true, as do getPushNotiEnabled,
        // getPortFirstTime and getLandFirstTime.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(RECENT_APPS_ENABLED,true);
    }

    public static void setTransparentTaskbar(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(TRANSPARENT_TASKBAR, value);
        editor.apply();
    }

    public static boolean getTransparentTaskbar(Context context) {
        // Returns false until setTransparentTaskbar has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(TRANSPARENT_TASKBAR,false);
    }

    public static void setFahrenheitUnit(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(FAHRENHEIT_UNIT, value);
        editor.apply();
    }

    public static boolean getFahrenheitUnit(Context context) {
        // Returns false until setFahrenheitUnit has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(FAHRENHEIT_UNIT,false);
    }


    public static void setHiddenTaskbarIcons(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(HIDDEN_TASKBAR_ICONS, value);
        editor.apply();
    }

    public static boolean getHiddenTaskbarIcons(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(HIDDEN_TASKBAR_ICONS,false);
    }

    public static void setNavKeysEnabled(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(NAV_KEYS_ENABLED, value);
        editor.apply();
    }

    public static boolean getNavKeysEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(NAV_KEYS_ENABLED,false);
    }


    public static void setPushNotiEnabled(Context context, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(PUSH_NOTI_ENABLED, value);
        editor.apply();
    }

    public static boolean getPushNotiEnabled(Context context) {
        // Defaults to true, so an unset key reads the same as one stored as true.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(PUSH_NOTI_ENABLED,true);
    }


    public static void setThemeCount(Context context, String count) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(NEW_THEME_COUNT, count);
        editor.apply();
    }

    /**
     * The count is stored and returned as a string, so any caller that parses it must also handle
     * the unset default.
     */
    public static String getThemeCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(NEW_THEME_COUNT, "");
    }

    public static void setThemeFolderName(Context context, String count) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(THEME_FOLDER_NAME, count);
        editor.apply();
    }

    public static String getThemeFolderName(Context context) {
        // Unlike the other string getters, this one returns null when unset, so callers must check
        // for null before use.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(THEME_FOLDER_NAME, null);
    }

    /*GRID POSITION*/
    public static void setGridPos(Context context, int pos) {
        // The position is stored as an int under the GRID_SIZE key, which getGridPos reads back.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putInt(GRID_SIZE, pos);
        editor.apply();
    }

    public static int getGridPos(Context context) {
        // Returns 1 until setGridPos runs; the value is not range-checked on either side.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(GRID_SIZE, 1);
    }

    /**
     * The flag stays stored until this is called again with false; getRefreshGrid only reads it
     * and never resets it.
     */
    public static void setRefreshGrid(Context context, boolean refresh) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(REFRESH_GRID, refresh);
        editor.apply();
    }

    public static boolean getRefreshGrid(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(REFRESH_GRID, false);
    }


    /**
     * Pairs with getPortFirstTime, which reports true until this stores false; the value is
     * persisted, so it stays false after a restart.
     */
    public static void setPortFirstTime(Context context, boolean flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(PORT_FIRST_TIME, flag);
        editor.apply();
    }

    public static boolean getPortFirstTime(Context context) {
        // Defaults to true, so a fresh install reads this flag as set.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(PORT_FIRST_TIME, true);
    }

    /**
     * Uses its own key, so setting this flag leaves the PORT_FIRST_TIME flag unchanged.
     */
    public static void setLandFirstTime(Context context, boolean flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(LAND_FIRST_TIME, flag);
        editor.apply();
    }

    public static boolean getLandFirstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(LAND_FIRST_TIME, true);
    }


}
