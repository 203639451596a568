/*
 * Holds a snapshot of one file's name, size, modification time and kind, read from disk once when
 * the entry is built. It also carries a selection flag that the list toggles. Equality and hashing
 * use only the path, so the snapshot values and the flag never affect them.
 */
package com.calroro.metrow10launcher.model;

import java.io.File;
import java.util.Date;

/**
 * One row of the explorer list. Two entries are equal when they name the same path.
 */
public class FileListEntry {

    private File path;
    private String name;
    private long size;
    private Date lastModified;
    private boolean directory;
    private boolean isSelected;

    /**
     * Every value is read here once; later changes to the file on disk are not seen. For a file
     * that doesn't exist, File gives size 0, time 0 and directory false.
     */
    public FileListEntry(String fileAbsolutePath) {
        this.path = new File(fileAbsolutePath);
        this.name = path.getName();
        this.size = path.length();
        this.lastModified = new Date(path.lastModified());
        this.directory = path.isDirectory();
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only mutable state. It takes no part in equals, so a selected entry and an unselected
     * entry for the same path are equal.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FileListEntry))
            return false;
        FileListEntry other = (FileListEntry) o;
        // Compares through File.equals, which compares the abstract pathnames.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals so that entries work as hash-set or map keys.
        return path == null ? 0 : path.hashCode();
    }
}
