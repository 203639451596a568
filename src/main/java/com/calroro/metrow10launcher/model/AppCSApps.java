/*
 * Wrapper for the AppsCSApps list, which ThemeFragment parses in apps mode.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class AppCSApps {

	public ArrayList<AppThemeOrLockScreen> AppsCSApps;
	
}
