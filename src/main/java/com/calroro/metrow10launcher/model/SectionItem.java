/*
 * Immutable section header carrying one letter; isSection returns true so that scans can skip it.
 */
package com.calroro.metrow10launcher.model;

import com.calroro.metrow10launcher.interfaces.Item;

public class SectionItem implements Item {
	private final char alphabet;

	public SectionItem(char alphabet) {
		this.alphabet = alphabet;
	}

	public char getAlphabet() {
		return alphabet;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
