/*
 * Start menu entry built in one of two forms: a local image resource with a color, or a remote
 * image URL.
 */
package com.calroro.metrow10launcher.model;

public class StartMenuApp {

    public String pkg;
    public String infoName;
    public int image;
    public String name;
    public String color;
    public String sectionName;
    public String imageUrl;

    /**
     * Form with an image resource int and a color; imageUrl stays null.
     */
    public StartMenuApp(String name, String pkg, String infoName, int image, String color, String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.image = image;
        this.color = color;
        this.sectionName = sectionName;
    }

    /**
     * Form with an image URL only; image stays 0, and infoName and color stay null.
     */
    public StartMenuApp(String name, String pkg, String imageUrl, String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }
}
