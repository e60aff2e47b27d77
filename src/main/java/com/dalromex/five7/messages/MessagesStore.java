/*
 * Store for kind 0 messages. It gives the shared repository base the messages table, message type
 * 0 and protocol sip.
 */
package com.dalromex.five7.messages;

public class MessagesStore extends LoginMessageRepository {

  /////////////////////////////////////////////////////////
  // DB Helpers implementation.
  /////////////////////////////////////////////////////////

  @Override
  protected String getTableName() {
    return "messages";
  }

  /////////////////////////////////////////////////////////
  // DB Helpers implementation.
  /////////////////////////////////////////////////////////

  @Override
  protected int getMessageType() {
    // Must match the kind 0 case that MessagesRepository routes to this store.
    return 0;
  }

  @Override
  protected String getProtocol() {
    return "sip";
  }
}
