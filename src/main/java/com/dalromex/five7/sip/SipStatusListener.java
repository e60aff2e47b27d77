/*
 * Callback interface for status text updates and a readiness signal.
 */
package com.dalromex.five7.sip;

public interface SipStatusListener
{
  void onStatus(String message);
  void onReady();
}
