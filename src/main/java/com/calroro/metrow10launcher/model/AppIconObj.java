/*
 * Wrapper holding one public list of AppIcon entries named AppIcons.
 */
package com.calroro.metrow10launcher.model;

import java.util.ArrayList;

public class AppIconObj {

    public ArrayList<AppIcon> AppIcons;

}
