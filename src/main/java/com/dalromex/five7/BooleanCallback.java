/*
 * Single-method listener that receives a new boolean state.
 */
package com.dalromex.five7;

public interface BooleanCallback {
	void onStateChanged(boolean state);
}
