package com.dalromex.five7.messages;

import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipUri;

/**
 * Each status change or reset posts a list refresh to the UI thread.
 */
class ThreadsConnectionListener implements PresenceListener {
  final MsgThreadsActivity activity;

  ThreadsConnectionListener(MsgThreadsActivity owner) {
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
    activity.uiHandler.post(new ThreadsConnectionRefreshTask(this));
  }

  @Override
  public void onStatusesReset() {
    activity.uiHandler.post(new ThreadsConnectionRetryTask(this));
  }
}
