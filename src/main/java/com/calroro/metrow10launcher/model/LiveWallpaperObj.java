/*
 * Wrapper holding one public list of AppThemeOrLockScreen entries named LiveWallpaper.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class LiveWallpaperObj {

	public ArrayList<AppThemeOrLockScreen> LiveWallpaper;
	
}
