/*
 * Receives whether sending should be enabled, as forwarded by the dispatcher's callback.
 */
package com.dalromex.five7.messages;

public interface OnSendStatusListener {
  void setSendEnabled(boolean enabled);
}
