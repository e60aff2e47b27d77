package com.dalromex.five7.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of ISipService; the service runs in the application's process, so the binder is the
 * interface itself.
 */
public abstract class SipServiceStub extends Binder implements ISipService
{
    /**
     * Only an in-process binder implements ISipService, so it comes back as it is; any other
     * binder gives null.
     */
    public static ISipService asInterface(IBinder binder)
    {
        if (binder instanceof ISipService)
            return (ISipService) binder;
        return null;
    }
}
