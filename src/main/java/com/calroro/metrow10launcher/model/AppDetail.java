/*
 * One launchable app entry with its label, package, ActivityInfo and display flags; the class
 * implements Serializable.
 */
package com.calroro.metrow10launcher.model;

import android.content.pm.ActivityInfo;

import com.calroro.metrow10launcher.interfaces.Item;

import java.io.Serializable;

public class AppDetail implements Serializable, Item {
    public String label;
    public ActivityInfo info;
    public String pkg;
    public int images;
    public boolean isHidden;
    public boolean isSorted;

    @Override
    public boolean isSection() {
        // Always false, which is how list scans tell app entries apart from section headers.
        return false;
    }
}
