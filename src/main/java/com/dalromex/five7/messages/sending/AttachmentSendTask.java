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
		// passes.
		return MessageFactory.createTypedMessage(params[2], attachmentFileName, params[1], false, HistoryMessage.currentTime(), type);
	}
}
