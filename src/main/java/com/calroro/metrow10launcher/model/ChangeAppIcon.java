/*
 * Pairs a theme resource name with its int resource id, both set in the constructor.
 */
package com.calroro.metrow10launcher.model;

public class ChangeAppIcon {

    public String themResIdName;
    public int resId;

    public ChangeAppIcon(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
}
