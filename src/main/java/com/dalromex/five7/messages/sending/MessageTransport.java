/*
 * Names the two transports an outgoing message can use.
 */
package com.dalromex.five7.messages.sending;

public enum MessageTransport {
	SIP_MESSAGE, WEP_API_MESSAGE;
}
