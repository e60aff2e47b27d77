package com.dalromex.five7.messages;

import com.jalvatra.util.Logger;

/**
 * showLoadingIndicator is stored per call and read back in the callback, which loads the messages
 * for the resolved address. resolve is synchronized, but the callback is not.
 */
class SipAddressResolver implements ComposeCallback
{
	final BaseMessageActivity activity;
	private final MessageAddressUtils resolver;
	private boolean showLoadingIndicator;
	
	SipAddressResolver(BaseMessageActivity activity)
	{
		this.activity = activity;
		this.resolver = new MessageAddressUtils();
	}
	
	public synchronized void resolve(String recipient, boolean showLoadingIndicator)
	{
		this.showLoadingIndicator = showLoadingIndicator;
		this.resolver.routeAddress(recipient, this);
	}

	@Override
	public void onMessageText(String recipient)
	{
		Logger.debug("MessagesActivity handle as sip address");
		// Uses showLoadingIndicator from the most recent resolve call.
		activity.startMessagesLoader(activity.getMessageType(), recipient, showLoadingIndicator);
	}

	@Override
	public void onMessageError(String address)
	{
		Logger.error("MessagesActivity - unresolved address: " + address);
	}
}
