package com.calroro.metrow10launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given paths into zipName inside the given folder. A folder goes in with everything
 * under it, named from the folder itself.
 */
public class Zip extends AsyncTask<File, Integer, Boolean> {

    private static final int BUFFER = 8192;

    private FileListFragment caller;
    private String[] files;
    private String zipName;
    private File zipFile;

    public Zip(FileListFragment caller, String[] files, String zipName) {
        this.caller = caller;
        this.files = files;
        this.zipName = zipName;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        zipFile = new File(params[0], zipName);
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (String path : files) {
                File file = new File(path);
                // The archive never packs itself.
                if (file.equals(zipFile))
                    continue;
                addToZip(out, file, file.getName());
            }
            out.close();
            Util.scanFolder(caller.mcontext, zipFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            zipFile.delete();
            return false;
        }
    }

    private void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        byte[] data = new byte[BUFFER];
        BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), BUFFER);
        try {
            out.putNextEntry(new ZipEntry(entryName));
            int count;
            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            out.closeEntry();
        } finally {
            origin.close();
        }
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
