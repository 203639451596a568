/*
 * Plain record for one icon entry, with public fields left unset.
 */
package com.calroro.metrow10launcher.model;

public class AppIcon {
    public int id;
    public String title;
    public String icon;
    public String time;
    public String name;
    public String pkg;
}
