/*
 * Theme, lock screen or app entry; the constructor sets only the name, and the other fields stay
 * unset.
 */
package com.calroro.metrow10launcher.model;

public class AppThemeOrLockScreen {
    public AppThemeOrLockScreen(String name) {
        this.name = name;
    }

    public int id;
    public String name;
    public String pkg;
    public String image;

}
