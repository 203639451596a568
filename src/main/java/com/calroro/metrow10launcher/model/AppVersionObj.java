/*
 * Wrapper holding one public list of AppVersion entries named AppVer.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class AppVersionObj {

	public ArrayList<AppVersion> AppVer;
	
}
