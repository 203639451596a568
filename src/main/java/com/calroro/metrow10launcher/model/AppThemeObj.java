/*
 * Wrapper for the appThems list, which ThemeFragment parses in theme mode.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class AppThemeObj {

	public ArrayList<AppThemeOrLockScreen> appThems;
	
}
