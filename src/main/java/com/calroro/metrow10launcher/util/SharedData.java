/*
 * Keeps one eagerly created, process-wide instance that lets callers share a list of strings
 * through getInstance.
 */
package com.calroro.metrow10launcher.util;

import java.util.ArrayList;

public class SharedData {
    private ArrayList<String> cameraImagesList = new ArrayList<>();
    private static SharedData ourInstance = new SharedData();

    public static SharedData getInstance() {
        return ourInstance;
    }

    private SharedData() {
    }

    public ArrayList<String> getCameraImagesList() {
        // Returns the live list, not a copy, so changes made by one caller are seen by all.
        return cameraImagesList;
    }

    public void setCameraImagesList(ArrayList<String> cameraImagesList) {
        this.cameraImagesList = cameraImagesList;
    }
}
