package com.dalromex.five7.push.widget;

/** Actions of the call and social push contents. */
public interface CallInfoActionListener {
	/**
	 * Each action gets the content's caller name and contact address as they were set.
	 */
	void onCall(String caller, String address);

	void onVideoCall(String caller, String address);

	/**
	 * A free message goes to the same caller and address as the calls.
	 */
	void onFreeSms(String caller, String address);
}
