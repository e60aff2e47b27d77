package com.jalvatra.sip;

/**
 * A call handled by a calls manager.
 */
public interface Call extends CallSession
{
    int getState();

    boolean isVideoRequested();
}
