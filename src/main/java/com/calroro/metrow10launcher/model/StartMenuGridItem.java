/*
 * Immutable pair of a section letter string and an int position, both fixed at construction.
 */
package com.calroro.metrow10launcher.model;

public class StartMenuGridItem {

    private final String alphabet;
    private final int position;

    public StartMenuGridItem(String alphabet, int position) {
        this.alphabet = alphabet;
        this.position = position;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getPosition() {
        return position;
    }
}
