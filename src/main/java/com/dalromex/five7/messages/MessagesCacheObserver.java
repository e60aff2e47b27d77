/*
 * Creates an XmppObserver for itself and registers it with the XMPP service as a presence listener
 * during construction.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.VippieApplication;

public class MessagesCacheObserver {
  private final XmppObserver observer = new XmppObserver(this);

  public MessagesCacheObserver() {
    this.register();
  }

  public void register() {
    VippieApplication.getXmppService().addPresenceListener(observer);
  }
}
