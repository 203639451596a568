/*
 * Pairs a display name with a Drawable icon, both set in the constructor.
 */
package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

public class SubLinkDetail {

	public String name;
	public Drawable icon;

	public SubLinkDetail(String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
	}
}
