/*
 * Wrapper holding one public list of AppThemeOrLockScreen entries named NewApps.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class NewAppsObj {

	public ArrayList<AppThemeOrLockScreen> NewApps;
	
}
