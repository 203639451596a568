/*
 * Wrapper whose games list Gson reads from the JSON key "games".
 */
package com.calroro.metrow10launcher.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpapersObj {

	@SerializedName("games")
	public ArrayList<Wallpaper> games;

}
