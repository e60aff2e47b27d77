package com.dalromex.five7;

/**
 * State shared by the screens, refreshed when one of them is created.
 */
public interface StateHolder {
	/**
	 * Brings the shared state up to date; screens trigger this in onCreate.
	 */
	void refresh();
}
