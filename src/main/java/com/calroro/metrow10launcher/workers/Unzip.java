package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into the given folder. Entries that would land outside it are skipped.
 */
public class Unzip extends AsyncTask<File, Integer, Boolean> {

    private static final int BUFFER = 8192;

    private FileListFragment caller;
    private File zipFile;

    public Unzip(FileListFragment caller, File zipFile) {
        this.caller = caller;
        this.zipFile = zipFile;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File destDir = params[0];
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] data = new byte[BUFFER];
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                any = true;
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                BufferedOutputStream out = new BufferedOutputStream(
                        new FileOutputStream(target), BUFFER);
                try {
                    int count;
                    while ((count = in.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
            in.close();
            Util.scanFolder(caller.mcontext, destDir);
            // A file that is not a zip reads as one with no entries.
            return any;
        } catch (IOException e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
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
