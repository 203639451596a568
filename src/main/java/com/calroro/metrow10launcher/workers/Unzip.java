/*
 * Reads the zip given to the constructor entry by entry and writes each one under the folder
 * passed to execute, creating folders as needed. The result is true only if at least one entry was
 * read and no IOException occurred. onPostExecute then refreshes the fragment and shows a toast
 * naming the zip.
 */
package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.util.Util;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into the given folder.
 */
public class Unzip extends AsyncTask<File, Integer, Boolean> {

    private FileListFragment caller;
    private File zipFile;

    public Unzip(FileListFragment caller, File zipFile) {
        this.caller = caller;
        this.zipFile = zipFile;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File destDir = params[0];
        boolean any = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            // getNextEntry returns null at the end of the archive; each call also moves the stream
            // to that entry's data.
            while ((entry = in.getNextEntry()) != null) {
                any = true;
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come without a directory entry before it, so its parent folders
                // are created here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Copies only the current entry: the zip stream reports end of data where the
                    // entry ends.
                    IOUtils.copy(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Extraction stops at the first IOException, and files already written stay on disk.
            return false;
        }
        Util.scanFolder(caller.mcontext, destDir);
        // A file that is not a zip reads as one with no entries.
        return any;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!caller.isAdded())
            return;
        caller.refresh();
        Toast.makeText(caller.mcontext, result ? zipFile.getName() + " extracted"
                : "Unable to extract " + zipFile.getName(), Toast.LENGTH_SHORT).show();
    }
}
