/*
 * Deletes off the main thread with FileUtils.forceDelete, which also removes a folder with
 * everything under it. An exception is kept in error and passed to onFailure, and the fragment is
 * refreshed after either outcome while it is still attached.
 */
package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.callbacks.OperationCallback;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes a file or a whole folder for good, then refreshes the fragment's list and tells the
 * callback.
 */
public class Trasher extends AsyncTask<File, Integer, Boolean> {

    private FileListFragment caller;
    private OperationCallback<Void> callback;
    private Throwable error;

    public Trasher(FileListFragment caller, OperationCallback<Void> callback) {
        this.caller = caller;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        try {
            FileUtils.forceDelete(params[0]);
            return true;
        } catch (Exception e) {
            error = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The callback runs even when the fragment is detached, so it cannot rely on a live view.
        if (caller.isAdded()) {
            caller.refresh();
        }
        if (result) {
            callback.onSuccess();
        } else {
            callback.onFailure(error);
        }
    }
}
