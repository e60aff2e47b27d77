/*
 * A call for a parked call. On creation it starts a 30-second timer whose task hangs the call up
 * unless it is accepted first. Accepting cancels the timer, clears the parked call and its info in
 * the buddy manager, and dials user "9999" on the original host and port, passing the park
 * extension to the service. Hanging up clears the same buddy-manager state and cancels the timer.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Timer;

public class ParkingSipCall extends SipCall
{
	private String parkExtension;
	private Timer timeoutTimer;
	
	public ParkingSipCall(SipUri uri, int type, String extension, boolean videoRequested)
	{
		super(uri, type, videoRequested);
		  
    parkExtension = extension;
    // Type 0 starts in PJSIP state 2, which toCallState maps to call state 1.
    if (type == 0) 
      this.setPjsipState(2);
    // The constructor always starts the timer, so every instance hangs up after 30 seconds unless
    // accept or hangup cancels it first.
    startTimeout();
	}
		
  // ends the call when it was not accepted within 30 seconds
  private void startTimeout() {

    timeoutTimer = new Timer();
    timeoutTimer.schedule(new ParkingTimeoutTask(this), 30000L);
  }
  
  private void cancelTimeout() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      // Nulling the field makes a second cancel a no-op. Both hangup and accept cancel, and the
      // timeout task itself calls hangup.
      timeoutTimer = null;
    }
  }
  
	  @Override
  public void hangup() throws CallException {
    super.hangup();
    Logger.debug("ParkingSipCall end");
    VippieApplication.getSipManager().getBuddyManager().setParkedCall(null);
    VippieApplication.getSipManager().getBuddyManager().setParkedCallInfo(null);
    cancelTimeout();
  }
	
  @Override
  public void accept(boolean withVideo) throws CallException {
    cancelTimeout();

    Logger.debug("ParkingSipCall accept");
    // The buddy manager is cleared before dialing, so it is already cleared if the dial below
    // throws.
    VippieApplication.getSipManager().getBuddyManager().setParkedCall(null);
    VippieApplication.getSipManager().getBuddyManager().setParkedCallInfo(null);

    int id;
    try
    {
      Logger.debug("ParkingSipCall: what is null ?: "
          + "getUri().getUriStringWithScheme(): "
          + getUri().getUriStringWithScheme()
          + " getService() " + getSipService());
      
      SipUri uri = getUri();
      // Only the user part changes: host and port come from the parked call's URI, with an empty
      // last argument.
      SipUri parkingExtension = new SipUri("9999", uri.getHost(), uri.getPort(), "");
      id = getSipService().makeCall(parkingExtension.getUriStringWithScheme(), withVideo, parkExtension);
      // The id is stored before the negative check below.
      this.setCallId(id);
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
    
    if (id < 0)
      throw new CallException("PJSipCall: id < 0");
  }
  
  @Override
  protected boolean isParking() {
    return true;
  }
	
	@Override
	public String toString() {
		return String.format("ParkingCall uri:%s id: %d state: %d", getUri(), getCallId(), getState());
	}
}
