package com.dalromex.five7.messages;

import com.jalvatra.util.Logger;

/**
 * sipOnly is stored per call and read back in the callback. resolve is synchronized, but the
 * callback is not.
 */
class SipAddressResolver implements ComposeCallback
{
	final BaseMessageActivity activity;
	private final MessageAddressUtils resolver;
	private boolean sipOnly;
	
	SipAddressResolver(BaseMessageActivity activity)
	{
		this.activity = activity;
		this.resolver = new MessageAddressUtils();
	}
	
	public synchronized void resolve(String recipient, boolean sipOnly)
	{
		this.sipOnly = sipOnly;
		this.resolver.routeAddress(recipient, this);
	}

	@Override
	public void onMessageText(String recipient)
	{
		Logger.debug("MessagesActivity handle as sip address");
		// Uses sipOnly from the most recent resolve call.
		activity.sendSipMessage(activity.getMessageType(), recipient, sipOnly);
	}

	@Override
	public void onMessageError(String address)
	{
		Logger.error("MessagesActivity - unresolved address: " + address);
	}
}
