/*
 * Runs a paste off the main thread: doInBackground takes the destination folder as its only
 * parameter, reads the source from Util.getFileToPaste, picks an unused name with freeName, then
 * copies or moves with Commons IO. Any failure is kept in error and returned as false.
 * onPostExecute, back on the main thread, refreshes the fragment if it is still attached and then
 * calls exactly one of onSuccess or onFailure(error).
 */
package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.callbacks.OperationCallback;
import com.calroro.metrow10launcher.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Pastes Util's paste source into the given folder: mode 0 copies it, mode 1 moves it. A name
 * already taken there gets a number, as "name (2).ext". Then the fragment's list is refreshed
 * and the callback told.
 */
public class FileMover extends AsyncTask<File, Integer, Boolean> {

    private FileListFragment caller;
    /**
     * Only 1 moves; every other value, not just 0, copies.
     */
    private int mode;
    private OperationCallback<Void> callback;
    /**
     * Stays null on success; it is set only on the paths that return false.
     */
    private Throwable error;

    public FileMover(FileListFragment caller, int mode, OperationCallback<Void> callback) {
        this.caller = caller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File destDir = params[0];
        File source = Util.getFileToPaste();
        // With no source there is nothing to paste, and the IllegalStateException means onFailure
        // still gets a non-null error.
        if (source == null || !source.exists()) {
            error = new IllegalStateException("Nothing to paste");
            return false;
        }
        try {
            if (!destDir.exists()) {
                // Creates the folder and any missing parents before a target name is chosen inside
                // it.
                destDir.mkdirs();
            }
            // The name is chosen before the copy so that an entry already in destDir is not
            // reused: pasting a.txt where a.txt exists gives "a (2).txt".
            File target = freeName(destDir, source.getName());
            if (mode == 1) {
                if (source.isDirectory()) {
                    FileUtils.moveDirectory(source, target);
                } else {
                    FileUtils.moveFile(source, target);
                }
            } else {
                if (source.isDirectory()) {
                    FileUtils.copyDirectory(source, target);
                } else {
                    FileUtils.copyFile(source, target);
                }
            }
            // Reached only when the copy or move returned without throwing.
            Util.scanFolder(caller.mcontext, target);
            return true;
        } catch (Exception e) {
            error = e;
            return false;
        }
    }

    // name in dir, or "name (n).ext" with the first n not yet taken.
    static File freeName(File dir, String name) {
        File target = new File(dir, name);
        // dot > 0 keeps a leading dot in the base: ".bashrc" stays whole with no extension, and
        // "a.tar.gz" splits as "a.tar" plus ".gz".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Tries 2, 3 and so on until a name is free: with "a.txt" and "a (2).txt" both taken, the
        // result is "a (3).txt".
        for (int i = 2; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + ext);
        }
        return target;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The list is refreshed only while the fragment is attached, but the callback below runs
        // either way.
        if (caller.isAdded()) {
            caller.refresh();
        }
        if (result) {
            callback.onSuccess();
        } else {
            if (caller.isAdded()) {
                // The name is read from Util again at this point, so the toast shows an empty name
                // when nothing was set to paste.
                Toast.makeText(caller.mcontext, "Unable to paste "
                        + (Util.getFileToPaste() != null ? Util.getFileToPaste().getName() : ""),
                        Toast.LENGTH_SHORT).show();
            }
            callback.onFailure(error);
        }
    }
}
