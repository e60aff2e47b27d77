package com.dalromex.five7.sip;

public enum SipMessageType {

  /** Group chat message, when message contains ~[GC */
  GROUPCHAT_MSG("~[GC"),

  /** Normal message, when message contains ~[ID: */
  NORMAL_MSG("~[ID:"),

  /** Confirmation message, when message contains ~[CONF: */
  CONFIRMATION_MSG("~[CONF:"),

  // fromMessage returns the first matching entry, so the entry with the
  // empty marker (which matches every message) has to stay last

  /** Unknown message type, when message does not contain any of the above markers */
  UNKNOWN_TYPE("");

  private SipMessageType(String marker) {
    this.marker = marker;
  }

  public boolean hasMarker(String body) {
    // An empty marker is found in any string, so UNKNOWN_TYPE matches every body.
    return body.indexOf(marker) != -1;
  }

  /**
   * Returns the first type in declaration order whose marker the message contains.
   */
  public static SipMessageType fromMessage(String body) {
    // Declaration order decides ties, so a body holding two markers gets the earlier type.
    for (SipMessageType type : values()) {
      if (type.hasMarker(body)) {
        return type;
      }
    }
    // Reached only if UNKNOWN_TYPE is removed or given a non-empty marker.
    return SipMessageType.UNKNOWN_TYPE;
  }

  private String marker;
}
