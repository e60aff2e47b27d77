/*
 * Receives RegistrationScheduler's timeout along with the scheduled flag.
 */
package com.dalromex.five7.util;

public interface RegistrationTimeoutListener {
	void onTimeout(boolean forceUnregister);
}
