/*
 * Presence listener for the threads screen. Status changes post a refresh task and resets post a
 * reset task to the UI handler, so the work runs on the handler's thread; status messages are
 * ignored.
 */
package com.dalromex.five7.messages;

import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipUri;

class ThreadsPresenceListener implements PresenceListener {
  final MsgThreadsActivity activity;

  ThreadsPresenceListener(MsgThreadsActivity owner) {
    activity = owner;
  }

  @Override
  public void onStatusMessage(SipUri uri, String statusMessage) {
    // Ignore.
  }

  @Override
  public void onStatusChanged(SipUri uri, int statusCode,
      String statusMessage)
  {
    activity.uiHandler.post(new ThreadsPresenceRefreshTask(this));
  }

  @Override
  public void onStatusesReset() {
    activity.uiHandler.post(new ThreadsPresenceResetTask(this));
  }
}
