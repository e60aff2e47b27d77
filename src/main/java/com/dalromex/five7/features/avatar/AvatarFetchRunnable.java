package com.dalromex.five7.features.avatar;

/**
 * Runs the avatar server's fetch off the UI thread.
 */
class AvatarFetchRunnable implements Runnable {
	final AvatarServer server;

	AvatarFetchRunnable(AvatarServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		// Runs on the thread that AvatarServer.start creates.
		server.fetchOwnAvatar();
	}
}
