/*
 * Plain record whose five public fields are all strings, including enable.
 */
package com.calroro.metrow10launcher.model;

public class AppVersion {

	public String title;
	public String desc;
	public String name;
	public String enable;
	public String pkg;
}
