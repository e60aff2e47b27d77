/*
 * An outgoing call that places itself through the SIP service with the third makeCall flag set to
 * true, where SipCall passes false. It reports itself as not redirectable.
 */
package com.dalromex.five7.sip;

import com.jalvatra.sip.CallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class OutgoingSipCall extends SipCall
{
  protected OutgoingSipCall(SipUri uri, int type, boolean videoRequested)
  {
    super(uri, type, videoRequested);
  }
  
  @Override
  public int makeCall() 
      throws CallException
  {
    int id;
    try
    {
      Logger.debug("SipCall making " + this.toString());

      id = getSipService().makeCall(getUri().getUriStringWithScheme(), isVideoRequested(), true);
      setCallId(id);
      Logger.info("SipCall - makeCall - assigned call id: " + id);
    }
    catch (Exception e)
    {
      // Any service failure is wrapped in CallException.
      throw new CallException(e);
    }
    // The id is stored before this check, so a rejected negative id stays in getCallId.
    if (id < 0)
      throw new CallException("PJSipCall: id < 0");
    return id;
  }

  @Override
  public boolean isRedirectable() {
    return false;
  }
}
