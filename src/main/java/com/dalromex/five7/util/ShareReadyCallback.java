/*
 * Called when ShareHandler finds SIP registered and the share can go ahead.
 */
package com.dalromex.five7.util;

public interface ShareReadyCallback {

    void onReady();
}
