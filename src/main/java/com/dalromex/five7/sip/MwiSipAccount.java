/*
 * Ties the MWI receiver's lifetime to the account's connection. Connecting registers it as a
 * non-exported receiver for the MWI action, but only while settings report locked. Disconnecting
 * unregisters it.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.ConnectionState;
import com.jalvatra.sip.SipAccountListener;

public class MwiSipAccount extends SipAccountListener
{
  Context context;

  protected MwiSipAccount(Context context)
  {
    this.context = context;
  }

  @Override
  protected void onConnected(ConnectionState reason) {
    super.onConnected(reason);
    registerReceivers();
  }

  @Override
  public void registerReceivers() {
    if (VippieApplication.getSettings().isLocked()) {
      context.registerReceiver(mwiReceiver, new IntentFilter("com.dalromex.five7.MWI"), Context.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override
  protected void onDisconnected() {
    super.onDisconnected();
    unregisterReceivers();
  }

  @Override
  public void unregisterReceivers() {
    try {
      // Unregistering a receiver that was never registered throws, as when the locked check
      // skipped registration, so the catch absorbs that case.
      context.unregisterReceiver(mwiReceiver);
    } catch (Exception ignored) {}
  }

  /**
   * A single receiver instance per account, so register and unregister always act on the same
   * object.
   */
  private BroadcastReceiver mwiReceiver = new MwiReceiver(this);
}
