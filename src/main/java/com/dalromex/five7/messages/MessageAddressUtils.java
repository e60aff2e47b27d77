/*
 * Checks whether an address fits a loose SIP pattern, sending it to the callback's text or error
 * branch, and adds or strips a "scheme:" prefix.
 */
package com.dalromex.five7.messages;

public class MessageAddressUtils {

	
	public void routeAddress(String address, ComposeCallback listener) {

		if(isSipUri(address)) {
			listener.onMessageText(address);
		} else {
			listener.onMessageError(address);
		}
		
	}

	public static boolean isSipUri(String address) {
		// matches needs the whole string to fit, so an empty string fails because each branch
		// needs at least one non-space character.
		return address.matches(MessageAddressUtils.SIP_ADDRESS_REGEX);
	}
	
	private static final String SIP_ADDRESS_REGEX = "^sip:\\S+@?[^@]*|\\S+@?[^@]*$";

    public static String addScheme(String scheme, String address) {
    	
    	if(!address.startsWith(String.format("%s:", scheme))) {
    		address = String.format("%s:%s", scheme, address);
    	}
    	return address;
	}

	public static String removeScheme(String scheme, String address) {
		// Removes the first "scheme:" found anywhere, not only at the start.
		return address.replaceFirst(String.format("%s:", scheme), "");
	}
	
    public static String removeSipScheme(String address) {
    	return removeScheme("sip", address);
    }

	
}
