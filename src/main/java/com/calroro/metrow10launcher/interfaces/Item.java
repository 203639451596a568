/*
 * Marks list entries so that section headers can be told apart from app entries.
 */
package com.calroro.metrow10launcher.interfaces;

public interface Item {
    boolean isSection();
}
