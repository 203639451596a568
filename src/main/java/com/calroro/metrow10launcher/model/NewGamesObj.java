/*
 * Wrapper holding one public list of AppThemeOrLockScreen entries named NewGames.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class NewGamesObj {

	public ArrayList<AppThemeOrLockScreen> NewGames;
	
}
