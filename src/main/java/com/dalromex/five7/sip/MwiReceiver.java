/*
 * Receives the local MWI broadcast, has the owning account parse the message count from the body
 * extra, and shows a notification for a positive count.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.five7.util.NotificationHelper;

class MwiReceiver extends BroadcastReceiver
{
  final MwiSipAccount owner;

  MwiReceiver(MwiSipAccount owner)
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
    int count = owner.parseMessageCount(messageBody);
    // A count of zero or below shows nothing.
    if (count > 0)
      NotificationHelper.showMwiNotification(context, count);
  }
}
