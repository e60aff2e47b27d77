/*
 * Resends a stored history message. resolve keeps the message, builds a SIP address from the
 * activity's contact address and routes it. The callback then sends prefix plus body with the
 * message's original confirmation id if SIP is registered, and otherwise shows a long error toast.
 */
package com.dalromex.five7.messages;

import android.widget.Toast;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

class ResendMessageResolver implements ComposeCallback
{
	final BaseMessageActivity activity;
	private final MessageAddressUtils resolver;
	private HistoryMessage message;
	
	ResendMessageResolver(BaseMessageActivity activity)
	{
		this.activity = activity;
		this.resolver = new MessageAddressUtils();
	}
	
	public synchronized void resolve(HistoryMessage message)
	{
		// The message is kept in a field because the routing callback receives only the recipient.
		this.message = message;
		this.resolver.routeAddress(activity.buildSipAddress(activity.contactAddress), this);
	}

	@Override
	public void onMessageText(String recipient)
	{
		final String messageText	= message.getPrefix() + message.getBody();
	
		if (VippieApplication.getSipManager().isRegistered())
		{
			Logger.info(String.format("Resending SIP message to %s", message.getAddress()));
			activity.sendMessageWithExtra(messageText, message.getConfirmationId());
		}
		else
		{
			String errorText = activity.getResources().getString(R.string.regstate_default_error);
			Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onMessageError(String address)
	{
		// When the route fails, nothing is sent and no toast appears; the error is only logged.
		Logger.error("MessagesActivity - unresolved address: " + address);
	}

	public HistoryMessage getMessage()
	{
		return message;
	}
}
