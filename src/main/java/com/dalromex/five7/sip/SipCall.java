/*
 * Base SIP call that forwards each call-control action to the SIP service from SipManager, keyed
 * by the call id: make, answer, hang up, transfer, mute, hold, DTMF, video and statistics. The id
 * starts at -1, and hangup and getCallInfo treat -1 as no call. Service failures are wrapped in
 * CallException, except in the info and quality methods, which fall back or log. setPjsipState
 * records the raw invite state and derives the call state from it through toCallState.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.service.ISipService;
import com.jalvatra.media.audio.status.AudioStatus;
import com.jalvatra.media.audio.status.CallAudioInfo;
import com.jalvatra.sip.AbstractSipCall;
import com.jalvatra.sip.CallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class SipCall extends AbstractSipCall
{
	/**
	 * Raw invite state last set by setPjsipState, printed by name in toString.
	 */
	protected int pjsipState;

  protected SipCall(SipUri uri, int type, boolean videoRequested)
  {
    super(type);
    
    // -1 marks a call with no service-side id yet.
    setCallId(-1);
    setVideoRequested(videoRequested);
    pjsipState = 0;
    // The null check runs after the super and setter calls, so those have already run when a null
    // uri throws.
    if (uri == null)
      throw new NullPointerException();
    setUri(uri);
  }
  
  @Override
  public String toString() {
    return String.format("SipCall uri: %s id: %d pjsip_state: %s state: %s type: %d, isVideoRequested: %b", getUri(), getCallId(), stateName(pjsipState), describeState(getState()), getType(), isVideoRequested());
  }
	
  public int makeCall() 
  	throws CallException
  {
    int id;
    try
    {
      Logger.debug("SipCall making " + this.toString());

      // The third argument false is what sets this path apart from OutgoingSipCall, which passes
      // true.
      id = getSipService().makeCall(getUri().getUriStringWithScheme(), isVideoRequested(), false);
      setCallId(id);
      Logger.info("SipCall - makeCall - assigned call id: " + id);
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
    if (id < 0)
      throw new CallException("PJSipCall: id < 0");
    return id;
  }

  /**
   * Accept call using direct PJSIP interface.
   */
  @Override
  public void accept(boolean withVideo) 
  		throws CallException
  {
    try
    {
      Logger.debug("SipCall accepting " + this.toString());
      // Only a ringing, unanswered call can be accepted. The CallException thrown otherwise is
      // caught below, logged and wrapped in another CallException.
      if (isRinging() && !isAnswered()) 
      {
        getSipService().answerCall(getCallId());
        if (withVideo)
          getSipService().setCallVideo(getCallId(), true);
      }
      else
        throw new CallException("Cant accept call: " + this.toString());
    }
    catch (Exception e)
    {
    	Logger.error("SipCall error while accepting call: " + e);
    	throw new CallException(e);
    }
  }

  /**
   * Hangs up call immediately, even in early stage
   */
  @Override
  public void hangup() 
  	throws CallException
  {
    try
    {
      Logger.debug("SipCall ending " + this.toString());
      // The thrown CallException is caught below and rethrown wrapped.
      if (getCallId() == -1) {
        throw new CallException();
      }
      // An unanswered ringing call is only hung up on the service. Any other call is first marked
      // locally with call state 5, the value toCallState gives for DISCONNECTED, and stop reason
      // 4.
      if (isRinging() && !isAnswered() && !isTerminated())
      {
        getSipService().hangUp(getCallId());
      }
      else 
      {
        setState(5);
        setStopReason(4, getState());
        getSipService().hangUp(getCallId());
      }
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
  }

  /**
   * Returns the call info from PJSIP, or this call's description when it cannot be read.
   */
  @Override
  public String getCallInfo() 
  {
    String info = null;
    try
    {
      Logger.debug("SipCall callInfoFromPJSIP " + this.toString());
      if (getCallId() == -1)
        throw new CallException();
      // Any failure here, including the -1 id check, makes the method return toString() instead.
      info = getSipService().getCallStatistics(getCallId());
    }
    catch (Exception e)
    {
      info = this.toString();
    }
    return info;
  }
   
  @Override
  public void transfer(SipUri uri)
  	throws CallException  
  {
    try
    {
      getSipService().transferCall(getCallId(), uri.getUriStringWithScheme(), 0);
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
  }

  @Override
  public void setMuted(boolean mute)
     throws CallException
  {
  	// An unchanged value skips the service call. The local flag changes only after the service
  	// call succeeds.
  	if (this.isMuted() == mute)
  		return;

  	try
  	{
      getSipService().setCallMute(getCallId(), mute);
      super.setMuted(mute);
  	}
    catch (Exception e)
    {
      throw new CallException(e);
    }
  }

  @Override
  public void hold()
     throws CallException
  {
    try
    {
      // Sends the opposite of the current held flag, and calls super.hold() only if the service
      // call did not throw.
      getSipService().setHold(getCallId(), !isHeld());
      super.hold();
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
  }

  @Override
  public void reinvite()
      throws CallException
  {
    try
    {
      getSipService().updateCall(getCallId());
    }
    catch (Exception e)
    {
      // Unlike the other wrappers, the failure is also logged before being wrapped.
      Logger.info(e);
      throw new CallException(e);
    }
  }

  @Override
  public void sendDtmf(String digit) 
  	throws CallException
  {
    try
    {
      getSipService().sendDtmf(getCallId(), digit);
      super.sendDtmf(digit);
    }
    catch (Exception e)
    {
      throw new CallException(e);
    }
  }

  @Override
  public void startVideo() 
  		throws CallException
  {
    try
    {
      // For a call that is not established this does nothing and does not throw.
      if (isEstablished())
      {
        getSipService().setCallVideo(getCallId(), true);
      }
    }
		catch (Exception e)
		{
		  throw new CallException(e);
		}
  }
   
  @Override
  public void stopVideo() 
  	throws CallException
  {
		try
		{
      // Unlike startVideo, this is sent whether or not the call is established.
      getSipService().stopVideo(getCallId());
		}
		catch (Exception e)
		{
		  throw new CallException(e);
		}
  }
  
  /**
   * Every update recomputes the call state from the new invite state; for example 5 (CONFIRMED)
   * gives call state 4.
   */
  void setPjsipState(int state) {
    this.pjsipState = state;
    setState(toCallState(pjsipState));
  }
	
  /**
   * Unlike setPjsipState, passes a call state straight to the superclass and leaves pjsipState
   * unchanged.
   */
  void applyState(int state) {
    super.updateState(state);
  }

  /**
   * Re-declared here so classes in this package can call it, since a protected member declared in
   * this class is visible package-wide; the behavior is the superclass's.
   */
  @Override
  protected void setCallId(int id)
  {
    super.setCallId(id);
  }

  @Override
  protected void setStatusCode(int id)
  {
  	super.setStatusCode(id);
  }
  
  @Override
  protected void setVideoRequestState(int shouldSendVideoRequest)
  {
  	super.setVideoRequestState(shouldSendVideoRequest);
  }

  @Override
  protected void cleanup()
  {
    super.cleanup();
  }

	protected ISipService getSipService()
	{
		return SipManager.getService();
	}
  
  // maps a PJSIP invite state to the call state
  private int toCallState(int state)
  {
    // States 0 and 1 (IDLE, CALLING) keep this default of 2, and values outside 0-6 map to 0.
    int callState = 2;
    switch (state) {
    case 0:
    case 1:
      break;
    case 2:
      callState = 1;
      break;
    case 3:
      callState = 3;
      break;
    case 4:
      // CONNECTING keeps the current call state, except that a current 3 advances to 4; for
      // example current 3 gives 4, and current 1 stays 1.
      callState = adjustedState();
      break;
    case 5:
      callState = 4;
      break;
    case 6:
      callState = 5;
      break;
    default:
      callState = 0;
      break;
    }
    return callState;
  }
  
  private int adjustedState() {
    int state = getState();
    if (state == 3) {
      state = 4;
    }
    return state;
  }
  
  /**
   * Names follow the invite-state numbering that toCallState switches on.
   */
  public static String stateName(int state)
  {
    String name;
    switch (state) {
    case 0:
      name = "IDLE";
      break;
    case 1:
      name = "CALLING";
      break;
    case 2:
      name = "INCOMING";
      break;
    case 3:
      name = "EARLY";
      break;
    case 4:
      name = "CONNECTING";
      break;
    case 5:
      name = "CONFIRMED";
      break;
    case 6:
      name = "DISCONNECTED";
      break;
    default:
      name = "INVALID!!!";
    }
    return name;
  }

  @Override
  public boolean isOutgoing() {
    // Direction 1 is outgoing and both 2 and 3 are incoming, so any other value is neither.
    return (super.getDirection() == 1);
  }

  @Override
  public boolean isIncoming() {
    return (super.getDirection() == 2 || super.getDirection() == 3);
  }
  
  @Override
  public void requestQuality(CallAudioInfo info)
  {
    try
    {
      // The cast requires an AudioStatus; a failed cast is caught like a service error and marks
      // the info failed. updateQuality only logs and leaves the info untouched.
      String callInfo = getSipService().getCallStatistics(getCallId());
      Logger.verbose("SipCall callInfo: " + callInfo);
      ((AudioStatus) info).setCallInfo(callInfo);
    }
    catch (Exception e)
    {
      Logger.info("SipCall Quality retrieve error: ", e);
      info.fail();
    }
  }
  
  @Override
  public void updateQuality(CallAudioInfo info)
  {
    try
    {
      String callInfo = getSipService().getCallStatistics(getCallId());
      Logger.verbose("SipCall callInfo: " + callInfo);
      ((AudioStatus) info).setCallInfo(callInfo);
    }
    catch (Exception e)
    {
      Logger.info("SipCall Quality retrieve error: ", e);
    }
  }
}
