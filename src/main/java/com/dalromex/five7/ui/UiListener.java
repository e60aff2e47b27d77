package com.dalromex.five7.ui;

/**
 * Marks the app's own screens.
 */
public interface UiListener {
}
