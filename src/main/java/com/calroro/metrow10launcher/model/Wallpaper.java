package com.calroro.metrow10launcher.model;

/**
 * Gson element of WallpapersObj.games; fields bind by name. image is the folder id that
 * WallpaperAdapter puts into its thumbnail URL.
 */
public class Wallpaper {
    public String name;
    public String image;
    public String pkg;
}
