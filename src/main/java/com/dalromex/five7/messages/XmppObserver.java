/*
 * Presence adapter that keeps a reference to its MessagesCacheObserver and overrides nothing.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.service.xmpp.XmppPresenceAdapter;

class XmppObserver extends XmppPresenceAdapter {
  final MessagesCacheObserver owner;

  XmppObserver(MessagesCacheObserver owner) {
    this.owner = owner;
  }
}
