/*
 * Writes a zip archive into the folder passed to execute, adding each constructor path through
 * addToZip, which recurses into folders. On an IOException the partial archive is deleted and
 * false is returned. While the fragment is still attached, onPostExecute refreshes it and shows a
 * toast naming zipName.
 */
package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given paths into zipName inside the given folder. A folder goes in with everything
 * under it, named from the folder itself.
 */
public class Zip extends AsyncTask<File, Integer, Boolean> {

    private FileListFragment caller;
    private String[] files;
    private String zipName;
    /**
     * Set in doInBackground from params[0] and zipName; it is the file that is scanned on success
     * or deleted on failure.
     */
    private File zipFile;

    public Zip(FileListFragment caller, String[] files, String zipName) {
        this.caller = caller;
        this.files = files;
        this.zipName = zipName;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        zipFile = new File(params[0], zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : files) {
                File file = new File(path);
                // The archive never packs itself.
                if (file.equals(zipFile))
                    continue;
                addToZip(out, file, file.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
            zipFile.delete();
            return false;
        }
        Util.scanFolder(caller.mcontext, zipFile);
        return true;
    }

    /**
     * entryName is the path inside the archive, built from the top-level name down: packing a
     * folder docs that holds a.txt gives the entries "docs/" and "docs/a.txt".
     */
    private void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in "/", so even an empty folder appears in the
            // archive.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            // For an unreadable folder listFiles may return null; its contents are then skipped
            // without failing.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        // The file's bytes go into the open entry, and the same stream goes on to the next entry
        // after closeEntry.
        FileUtils.copyFile(file, out);
        out.closeEntry();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!caller.isAdded())
            return;
        caller.refresh();
        Toast.makeText(caller.mcontext, result ? zipName + " created"
                : "Unable to create " + zipName, Toast.LENGTH_SHORT).show();
    }
}
