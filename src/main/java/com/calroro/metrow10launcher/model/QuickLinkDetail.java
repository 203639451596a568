package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the explorer's Quick Access list: a path (empty for the group header), a name and
 * its icon.
 */
public class QuickLinkDetail extends NetworkDetail {

    public String path;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        super(name, icon);
        this.path = path;
    }
}
