/*
 * Wrapper holding one public list of AppIcon entries named AppHelp.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class DemoObj {
	public ArrayList<AppIcon> AppHelp;
}
