package com.calroro.metrow10launcher.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.callbacks.CancellationCallback;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.utils.DesktopUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static helpers shared by the desktop, the start menu, the dialogs and the file explorer.
 */
public class Util {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The package of the chosen theme, or null while the default look is used.
     */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("themePkgName", null);
    }

    public static void setPkgName(Context context, String pkgName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("themePkgName", pkgName).apply();
    }

    public static ActivityInfo getActivityInfo(Context context, String pkg, String name) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, name), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The drawable as a square bitmap of sizeDp.
     */
    public static Bitmap drawableToBmp(Context context, Drawable drawable, int sizeDp) {
        int size = (int) convertDpToPixel(sizeDp, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The icon of the item's launcher activity, else of its app; null when the app is gone.
     */
    public static Bitmap getAppsBitmap(Context context, ViewItem item) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        ActivityInfo info = item.infoName == null ? null : getActivityInfo(context, item.pkg, item.infoName);
        try {
            icon = info != null ? info.loadIcon(pm) : pm.getApplicationIcon(item.pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return DesktopUtil.drawableToBitmap(context, icon, false);
    }

    /**
     * Shows the music volume on the taskbar's volume icon: muted, low (half or less) or high.
     */
    public static void setSoundLevel(Context context, ImageView iv_volume) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            iv_volume.setImageResource(R.drawable.volume_mute);
        } else if (volume * 2 <= max) {
            iv_volume.setImageResource(R.drawable.volume_low);
        } else {
            iv_volume.setImageResource(R.drawable.volume_high);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Height (isWidth false) or width of the screen in pixels.
     */
    public static int getHeightOrWidth(Context context, boolean isWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double screenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double x = metrics.widthPixels / metrics.xdpi;
        double y = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The battery's design capacity in mAh as the system's power profile gives it, 0 when unknown.
     */
    public static double batteryCapacity(Context context) {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            return (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void hideEditTextSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The recycle bin folder, the same one FileListFragment and RecycleBinPropertiesDialog name.
     * It is made when missing so that deleted entries have somewhere to go.
     */
    public static File getRecyceBin() {
        File bin = new File("/sdcard/Recycle Bin");
        if (!bin.exists()) {
            bin.mkdirs();
        }
        return bin;
    }

    public static File getDownloadsFolder() {
        return getPublicFolder(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDocumentsFolder() {
        return getPublicFolder(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getPicturesFolder() {
        return getPublicFolder(Environment.DIRECTORY_PICTURES);
    }

    public static File getVideosFolder() {
        return getPublicFolder(Environment.DIRECTORY_MOVIES);
    }

    // A standard folder of the primary storage, made when missing.
    private static File getPublicFolder(String type) {
        File folder = Environment.getExternalStoragePublicDirectory(type);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Makes the folder name inside parent. An empty name or one that cannot be made gives false
     * and a toast.
     */
    public static boolean mkDir(Context context, String parent, CharSequence name) {
        File newDir = new File(parent, name.toString().trim());
        boolean made = name.toString().trim().length() > 0 && !newDir.exists() && newDir.mkdir();
        if (!made) {
            Toast.makeText(context, "Unable to create folder " + name,
                    Toast.LENGTH_SHORT).show();
        }
        return made;
    }

    /**
     * A top folder of the explorer: the file system root, the primary storage, /sdcard or a
     * removable volume. Going back from one of these shows This PC.
     */
    public static boolean isRoot(File dir) {
        if (dir == null || dir.getParentFile() == null)
            return true;
        String path = dir.getAbsolutePath();
        if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                || path.equals("/sdcard")) {
            return true;
        }
        return path.startsWith("/storage/") && dir.getParentFile().getAbsolutePath().equals("/storage");
    }

    // An entry that cannot be read cannot be opened or acted on.
    public static boolean isProtected(File path) {
        return !path.canRead();
    }

    // --- paste source: the file that the next paste copies (mode 0) or moves (mode 1) ---
    private static File pasteSrcFile;
    private static int pasteMode = 0;

    public static void setPasteSrcFile(File file, int mode) {
        pasteSrcFile = file;
        pasteMode = mode;
    }

    public static File getFileToPaste() {
        return pasteSrcFile;
    }

    public static int getPasteMode() {
        return pasteMode;
    }

    /**
     * Removable volumes' roots (not the primary storage), found from the app's external files
     * folders on each volume.
     */
    public static String[] getExternalStorageDirectories(Context context) {
        ArrayList<String> results = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String path = dirs[i].getAbsolutePath();
                    int index = path.indexOf("/Android/data");
                    results.add(index > 0 ? path.substring(0, index) : path);
                }
            }
        }
        return results.toArray(new String[results.size()]);
    }

    // True when a removable volume (SD card) is there.
    public static boolean externalMemoryAvailable(Context context) {
        return getExternalStorageDirectories(context).length > 0;
    }

    /**
     * Whether files in dir can be written here: anywhere off the SD card, and on it only with a
     * granted tree permission.
     */
    public static boolean canPasteORDelete(Context context, File dir) {
        for (String sdRoot : getExternalStorageDirectories(context)) {
            if (dir.getAbsolutePath().startsWith(sdRoot)) {
                return getDocumentFileIfAllowedToWrite(dir, context) != null;
            }
        }
        return true;
    }

    /**
     * The DocumentFile of file through a persisted tree permission of its SD card, or null
     * without one.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(
            File file, Context context) {
        String sdRoot = null;
        for (String root : getExternalStorageDirectories(context)) {
            if (file.getAbsolutePath().startsWith(root)) {
                sdRoot = root;
                break;
            }
        }
        if (sdRoot == null)
            return null;
        String relative = file.getAbsolutePath().substring(sdRoot.length());
        for (UriPermission permission : context.getContentResolver()
                .getPersistedUriPermissions()) {
            if (!permission.isWritePermission())
                continue;
            DocumentFile document = DocumentFile
                    .fromTreeUri(context, permission.getUri());
            for (String part : relative.split("/")) {
                if (document == null)
                    break;
                if (part.length() > 0)
                    document = document.findFile(part);
            }
            if (document != null && document.canWrite())
                return document;
        }
        return null;
    }

    // Request code of the SD card tree chooser; MainActivity takes its result.
    public static final int SD_CARD_PERMISSION_REQUEST = 42;

    // Lets the user pick the SD card's root so the explorer may write there.
    public static void getSDCardPermission(Activity activity) {
        Intent intent = new Intent(
                Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, SD_CARD_PERMISSION_REQUEST);
    }

    // Bytes as gigabytes with two decimals, such as "12.50".
    public static String formatSize(long size) {
        return String.format(Locale.US, "%.2f", size / 1073741824.0);
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(
                Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(
                Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getUsedInternalMemorySize() {
        return getTotalInternalMemorySize() - getFreeInternalMemorySize();
    }

    /**
     * Sizes of the volume at path in bytes; key is "external_memory_total_space",
     * "external_memory_free_space" or "external_memory_used_space".
     */
    public static long getExternalMemoryInfo(String path, String key) {
        StatFs stat = new StatFs(path);
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        switch (key) {
            case "external_memory_total_space":
                return total;
            case "external_memory_free_space":
                return free;
            case "external_memory_used_space":
                return total - free;
            default:
                return 0;
        }
    }

    // Tells the media store about a new or changed file or folder.
    public static void scanFolder(Context context, File file) {
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null, null);
    }

    // Counts of the last dirInfo scan; callers zero them first.
    public static int folders = 0;
    public static int files = 0;

    /**
     * Counts the files and folders under dir into files and folders, and returns them as text.
     */
    public static String dirInfo(File dir) {
        countEntries(dir);
        return files + " Files, " + folders + " Folders";
    }

    private static void countEntries(File dir) {
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            if (child.isDirectory()) {
                folders++;
                countEntries(child);
            } else {
                files++;
            }
        }
    }

    // Size in bytes of a file, or of all files under a folder.
    public static long dirSize(File dir) {
        if (dir.isFile())
            return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * Asks for a folder path and opens it in the explorer as a tap on it does; cancelling tells the
     * callback.
     */
    @SuppressLint("RestrictedApi")
    public static void gotoPath(String currentPath,
            final FileListFragment fragment,
            final CancellationCallback callback) {
        final Context context = fragment.getActivity();
        final EditText et_path = new EditText(context);
        et_path.setSingleLine(true);
        et_path.setText(currentPath);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.explorer_goto_path));
        builder.setView(et_path);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File target = new File(et_path.getText().toString().trim());
                        if (target.isDirectory()) {
                            fragment.select(target);
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.explorer_path_not_exist),
                                    Toast.LENGTH_SHORT).show();
                        }
                        hideEditTextSoftKeyboard(context, et_path);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideEditTextSoftKeyboard(context, et_path);
                        dialog.dismiss();
                        callback.onCancel();
                    }
                });
        builder.create().show();
    }

    private static final String[] PICTURE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts"};

    private static boolean hasExtension(File file, String[] extensions) {
        String name = file.getName().toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return false;
        String extension = name.substring(dot + 1);
        for (String e : extensions) {
            if (e.equals(extension))
                return true;
        }
        return false;
    }

    public static boolean isPicture(File file) {
        return hasExtension(file, PICTURE_EXTENSIONS);
    }

    public static boolean isVideo(Context context, File file) {
        return hasExtension(file, VIDEO_EXTENSIONS);
    }
}
