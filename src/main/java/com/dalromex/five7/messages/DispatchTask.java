/*
 * Runnable that passes one message and its resend flag to the chosen sender's dispatch. The sender
 * must be non-null by the time run is called.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.messages.c.BaseMessage;
import com.dalromex.five7.messages.sending.OutgoingMessageListener;

class DispatchTask implements Runnable  {

	  final MessageDispatcher dispatcher;
	  
	  private OutgoingMessageListener sender;
	  private BaseMessage message;
	  private boolean resend;
	  
	  public DispatchTask(MessageDispatcher dispatcher, BaseMessage message, 
	      OutgoingMessageListener sender, boolean resend) {
		  this.dispatcher = dispatcher;
	    this.message = message;
	    this.sender = sender;
	    this.resend = resend;
	  }
	  
	  @Override
	  public void run() {
	    sender.dispatch(message, resend);
	  }
	  
	}
