package com.dalromex.five7.features.did;

/**
 * A phone number (DID) the user owns.
 */
public class DidNumber {
	public final String number;

	public DidNumber(String number) {
		// Stored as given, with no formatting or checks.
		this.number = number;
	}
}
