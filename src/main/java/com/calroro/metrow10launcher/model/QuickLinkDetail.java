package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the explorer's Quick Access list: a path (empty for the group header), a name and
 * its icon.
 */
public class QuickLinkDetail {

    public String path;
    public String name;
    public Drawable icon;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        this.path = path;
        this.name = name;
        this.icon = icon;
    }
}
