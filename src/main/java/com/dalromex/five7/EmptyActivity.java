package com.dalromex.five7;

/**
 * Placeholder content for the More tab, which works only through its click listener and popup.
 */
public class EmptyActivity extends BaseActivity {
	/*
	 * Placeholder content for the More tab.
	 */
}
