/*
 * Timer task that hangs up its parking call when it fires, logging and dropping any CallException
 * instead of letting it reach the timer thread.
 */
package com.dalromex.five7.sip;

import com.jalvatra.sip.CallException;
import com.jalvatra.util.Logger;

import java.util.TimerTask;

class ParkingTimeoutTask extends TimerTask
{
  final ParkingSipCall parkingCall;

  ParkingTimeoutTask(ParkingSipCall owner)
  {
    this.parkingCall = owner;
  }
  
  @Override
  public void run()
  {
    try
    {
      parkingCall.hangup();
    }
    catch (CallException e)
    {
      Logger.info(e);
    }
  }
}
