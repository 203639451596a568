/*
 * Wrapper holding one public list of AppThemeOrLockScreen entries named AppLock.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class LockScreenObj {

	public ArrayList<AppThemeOrLockScreen> AppLock;
	
}
