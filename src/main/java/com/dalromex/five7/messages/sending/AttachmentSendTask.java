package com.dalromex.five7.messages.sending;

import android.os.AsyncTask;

import com.dalromex.five7.messages.MessageFactory;
import com.jalvatra.history.HistoryMessage;

/**
 * The AsyncTask runs raw and untyped; subclasses cast params and result to String arrays.
 */
public abstract class AttachmentSendTask extends AsyncTask {

	protected int type;
	protected SendCallback callback;
	
	/**
	 * Subclasses pass the message id here, and it is also used as the typed message type.
	 */
	public AttachmentSendTask(int type, SendCallback callback) {
		this.type = type;
		this.callback = callback;
	}
	
	protected HistoryMessage buildMessage(String attachmentFileName, String... params) {
		// params[2] is the user name and params[1] the address, following the order sendMessage
		// passes; a SIP entry is stored under the address and the user's login, like a text, and
		// a group entry under the group id, which is the user name.
		return MessageFactory.createTypedMessage(type == 2 ? params[2] : params[1], attachmentFileName, params[2], false, HistoryMessage.newConfirmationId(), type);
	}
}
