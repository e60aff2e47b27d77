package com.dalromex.five7.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of SipService2; the service runs in the application's process, so the binder is the
 * interface itself.
 */
public abstract class SipServiceStub extends Binder implements SipService2
{
    public static SipService2 asInterface(IBinder binder)
    {
        if (binder instanceof SipService2)
            return (SipService2) binder;
        return null;
    }
}
