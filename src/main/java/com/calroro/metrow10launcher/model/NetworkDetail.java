package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the explorer's Network list: a name and its icon.
 */
public class NetworkDetail {

    public String name;
    public Drawable icon;

    public NetworkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
