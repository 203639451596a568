/*
 * Holds two int ids, both set in the constructor.
 */
package com.calroro.metrow10launcher.model;

public class Widgets {
	
	public int id1, id2;

	public Widgets(int id1, int id2) {
		this.id1 = id1;
		this.id2 = id2;
	}
}
