/*
 * Link listener that fetches offline messages on the first registration after startup or after an
 * unregistration. It also fetches voicemail messages when settings report locked, then passes the
 * event on. The offlineMessagesFetched flag stops repeated registrations from fetching again until
 * onUnregistered clears it.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.ConnectionState;
import com.jalvatra.sip.RegistrationState;
import com.jalvatra.sip.SipLinkListener;
import com.jalvatra.util.Logger;

public class SiplinkManager extends SipLinkListener
{
	private boolean offlineMessagesFetched;

  @Override
  protected void onConnected(ConnectionState reason)
  {
  	super.onConnected(reason);
  }

  @Override
  protected void onUnregistered() {
  	offlineMessagesFetched = false;
  	super.onUnregistered();
  }

  @Override
  protected void onRegistered(RegistrationState state)
  {
    if (!offlineMessagesFetched) {
      try
      {
        Logger.debug("SiplinkManager: call get offline sms messages");
        fetchOfflineMessages();
      }
      catch (Exception ex)
      {
        Logger.info(ex);
      }
      try
      {
        Logger.debug("SiplinkManager: call get voicemail messages");
        if (VippieApplication.getSettings().isLocked())
          fetchVoicemailMessages();
      }
      catch (Exception ex)
      {
        Logger.info(ex);
      }
    }
    // The flag is set even when a fetch threw, so a failed fetch is retried only after the next
    // unregistration.
    offlineMessagesFetched = true;
    super.onRegistered(state);
  }
}
