/*
 * Process-wide singleton, created lazily under the class lock. The index is 0 until set and is
 * never range-checked.
 */
package com.lorsavan.lionphotoframe.store;

/**
 * Holds the position of the frame chosen in the frame list, for the editor to start with.
 */
public class SelectionStore {
	private static SelectionStore instance;
	private int selectedIndex;

	public static synchronized SelectionStore getInstance() {
		if (instance == null) {
			instance = new SelectionStore();
		}
		return instance;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
