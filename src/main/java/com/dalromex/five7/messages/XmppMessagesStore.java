/*
 * Store for kind 1 messages. It gives the shared repository base the xmpp_messages table, message
 * type 1 and protocol xmpp.
 */
package com.dalromex.five7.messages;

public class XmppMessagesStore extends LoginMessageRepository {

  /////////////////////////////////////////////////////////
  // DB Helper implementation.
  /////////////////////////////////////////////////////////

  @Override
  protected String getTableName() {
    return "xmpp_messages";
  }

  /////////////////////////////////////////////////////////
  // DB Helper implementation.
  /////////////////////////////////////////////////////////

  @Override
  protected int getMessageType() {
      // Must match the kind 1 case that MessagesRepository routes to this store.
      return 1;
  }

  @Override
  protected String getProtocol() {
    return "xmpp";
  }
}
