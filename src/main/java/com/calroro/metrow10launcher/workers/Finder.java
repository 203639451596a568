/*
 * Builds a sorted FileListing of one folder off the main thread, then installs it in the fragment
 * on the main thread. doInBackground keeps the folder in currentDir and records whether a .nomedia
 * entry was present. onPostExecute passes the folder and the listing to setCurrentDirAndChilren,
 * but only while the activity and fragment are still live.
 */
package com.calroro.metrow10launcher.workers;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.model.FileListEntry;
import com.calroro.metrow10launcher.model.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder in the background, folders first and then files, each by name, and hands the
 * listing to the fragment. Hidden entries (a leading dot) are left out.
 */
public class Finder extends AsyncTask<File, Integer, FileListing> {

    private FileListFragment caller;
    private Activity activity;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private File currentDir;

    public Finder(FileListFragment caller, Activity activity) {
        this.caller = caller;
        this.activity = activity;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        currentDir = params[0];
        List<FileListEntry> children = new ArrayList<FileListEntry>();
        File[] files = currentDir.listFiles();
        boolean excludeFromMedia = false;
        // listFiles gives null for a path that is not a readable folder, and the listing is then
        // empty instead of failing.
        if (files != null) {
            for (File file : files) {
                // .nomedia is checked before the hidden-entry skip, because that name also starts
                // with a dot and would otherwise never be seen.
                if (file.getName().equals(".nomedia")) {
                    excludeFromMedia = true;
                }
                if (file.getName().startsWith(".")) {
                    continue;
                }
                children.add(new FileListEntry(file.getAbsolutePath()));
            }
        }
        Collections.sort(children, new Comparator<FileListEntry>() {
            @Override
            public int compare(FileListEntry a, FileListEntry b) {
                // Folders come before files whatever their names; within each group names compare
                // without case, so "b" follows "A".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        FileListing listing = new FileListing(children);
        listing.setExcludeFromMedia(excludeFromMedia);
        return listing;
    }

    @Override
    protected void onPostExecute(FileListing result) {
        // Once the activity is finishing or the fragment is detached, the listing is dropped and
        // nothing is shown.
        if (activity == null || activity.isFinishing() || !caller.isAdded()) {
            return;
        }
        caller.setCurrentDirAndChilren(currentDir, result);
        // The empty_folder text shows in place of a list with no rows.
        View root = caller.getView();
        // getView is null before the fragment's view is created or after it is destroyed.
        if (root != null) {
            ListView listView = (ListView) root.findViewById(R.id.listView);
            listView.setEmptyView(root.findViewById(android.R.id.empty));
        }
    }
}
