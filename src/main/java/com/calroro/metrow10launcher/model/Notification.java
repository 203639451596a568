/*
 * Snapshot of one posted notification: its icon, id, package, title, text, count, post time and
 * the PendingIntent to fire.
 */
package com.calroro.metrow10launcher.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class Notification {

    public Bitmap icon;
    public String id;
    public String pack;
    public String tv_title;
    public String tv_text;
    public int count;
    public long postTime;
    public PendingIntent pendingIntent;

    /**
     * The parameter order differs from the field order: pack comes after count, and icon comes
     * second.
     */
    public Notification(String id, Bitmap icon, String tv_title, String tv_text, int count,
                        String pack, long postTime, PendingIntent pendingIntent) {
        this.id = id;
        this.icon = icon;
        this.tv_title = tv_title;
        this.tv_text = tv_text;
        this.count = count;
        this.pack = pack;
        this.postTime = postTime;
        this.pendingIntent = pendingIntent;
    }
}
