/*
 * Holds one entry's attributes. Each constructor fills a different subset of fields and leaves the
 * rest at Java defaults of null, 0 or false.
 */
package com.calroro.metrow10launcher.model;

public class Attributes {

	public String name, pkg, infoName;
	public String icon, time;
	public int imageid, noti_count, folderIconIndex;
	public boolean isApp, isHidden;
				
	/**
	 * Sets the icon string and time; infoName, imageid, isHidden and noti_count keep their
	 * defaults.
	 */
	public Attributes(String name, boolean isApp,
                      String pkg, String icon, String time) {
		super();
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.icon = icon;
		this.time = time;
	}

	/**
	 * Sets infoName and isHidden but not imageid, icon or time.
	 */
	public Attributes(String name, boolean isApp,
					  String pkg, String infoName, boolean isHidden) {
		super();
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = infoName;
		this.isHidden = isHidden;
	}
	
	public Attributes(String name, boolean isApp,
                          String pkg, String infoName, boolean isHidden, int noti_count) {
			super();
			this.name = name;
			this.isApp = isApp;
			this.pkg = pkg;
			this.infoName = infoName;
			this.isHidden = isHidden;
			this.noti_count = noti_count;
		}
	
	/**
	 * Does not set isApp, so it stays false; isHidden also stays false.
	 */
	public Attributes(String name, int imageid, String pkg) {
		super();
		this.name = name;
		this.imageid = imageid;
		this.pkg = pkg;
	}

	/**
	 * Uses an image resource int instead of infoName; noti_count stays 0.
	 */
	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
		super();
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
	}

	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count) {
		super();
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
	}

	/**
	 * The fullest form; only icon, time and infoName are left unset.
	 */
	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count, int folderIconIndex) {
		super();
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
		this.folderIconIndex = folderIconIndex;
	}
}
