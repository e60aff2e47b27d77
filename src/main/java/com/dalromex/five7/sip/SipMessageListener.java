/*
 * Callback for SIP INFO payloads, given the sender URI and the XML body.
 */
package com.dalromex.five7.sip;

import com.jalvatra.sip.SipUri;

public interface SipMessageListener {
    public void onSipInfo(SipUri sipInfoFrom, String sipInfoXML);
}
