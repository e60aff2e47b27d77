/*
 * Builds HistoryMessage entries with id -1 through two factories. The first makes a SIP-type entry
 * with the given network id and an empty last field. The second makes a text-type entry with
 * network id 0, puts the nickname in the remote-uri slot and passes the contact image uri as the
 * last argument.
 */
package com.dalromex.five7.messages;

import com.jalvatra.history.HistoryMessage;

import java.util.Date;

/**
 * Concrete HistoryMessage used for the SIP and text message kinds.
 */
public class TextMessageEntry extends HistoryMessage {

  protected TextMessageEntry(long id, int netId,
      String msgText, String remoteUri, String realUri,
      Date date, int type, String contactName, int status, String ctsState)
  {
    super(id, netId, msgText, remoteUri, realUri, date, type, status, ctsState);
  }

  /////////////////////////////////////////////////////////
  // Static methods.
  /////////////////////////////////////////////////////////

  public static int typeSip() {
    return 0;
  }
  
  public static int typeText() {
    return 1;
  }

  public static TextMessageEntry create(int nid, String text, String remoteUri, String address, Date date, int msgStat) {
    return new TextMessageEntry(-1, nid, text, remoteUri, address, date, typeSip(), null, msgStat, "");
  }

  public static TextMessageEntry create(String text, String nickName, String address, Date date, int status, String contactImageUri) {
    return new TextMessageEntry(-1, 0, text, nickName, address, date, typeText(), null, status, contactImageUri);
  }
}
