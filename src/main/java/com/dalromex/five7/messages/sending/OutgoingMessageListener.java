package com.dalromex.five7.messages.sending;

import com.dalromex.five7.messages.model.Message2;

/**
 * Implemented once per transport to route one outgoing message by its type.
 */
public interface OutgoingMessageListener {

	void dispatch(Message2 message, boolean isForwarded);
}
