/*
 * Treats a call as internal when its URI user starts with "int"; a null call is not internal.
 */
package com.dalromex.five7.sip;

import com.jalvatra.sip.CallSession;

public class SipCallChecks {
  public static boolean isInternal(CallSession call) {
    if (call != null) {
      return call.getUri().getUser().startsWith("int");
    }
    return false;
  }
}
