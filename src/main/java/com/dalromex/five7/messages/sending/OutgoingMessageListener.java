/*
 * Entry point senders implement to take a message and its forwarded flag.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.messages.c.BaseMessage;

public interface OutgoingMessageListener {

	void dispatch(BaseMessage message, boolean isForwarded);
}
