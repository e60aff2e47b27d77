package com.dalromex.five7.messages;

import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipUri;

/**
 * Any presence change, or a reset of all statuses, refreshes the chat's presence.
 */
class PresenceChangeListener implements PresenceListener {
  final MessagesActivity activity;

  PresenceChangeListener(MessagesActivity owner) {
    activity = owner;
  }

  /**
   * Status message text alone does not change the presence that is shown.
   */
  @Override
  public void onStatusMessage(SipUri uri, String contactName) {
  }

  @Override
  public void onStatusChanged(SipUri uri, int statusCode,
      String statusMessage) {
    // Refreshes for any URI, not only the chat's contact.
    activity.updatePresence();
  }

  @Override
  public void onStatusesReset() {
    activity.updatePresence();
  }
}
