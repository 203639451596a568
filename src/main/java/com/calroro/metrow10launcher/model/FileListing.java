package com.calroro.metrow10launcher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of listing one folder: its entries and whether it holds a .nomedia file.
 */
public class FileListing {

    private List<FileListEntry> children;
    private boolean isExcludeFromMedia = false;

    public FileListing(List<FileListEntry> children) {
        this.children = children != null ? children : new ArrayList<FileListEntry>();
    }

    public List<FileListEntry> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return isExcludeFromMedia;
    }

    public void setExcludeFromMedia(boolean isExcludeFromMedia) {
        this.isExcludeFromMedia = isExcludeFromMedia;
    }
}
