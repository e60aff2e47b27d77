/*
 * Lookup table giving switch case numbers for group chat states.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.messages.groupchat.GroupChatStatus;

// Maps group chat states to switch case indices.
class StateSwitchMap {
  /**
   * Indexed by GroupChatStatus ordinal: CLOSED gives 1, STARTED gives 2, every other state stays
   * 0; a failing lookup also leaves 0.
   */
  static final int[] stateCases = new int[GroupChatStatus.values().length];

  static {
    try {
      stateCases[GroupChatStatus.CLOSED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      stateCases[GroupChatStatus.STARTED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
