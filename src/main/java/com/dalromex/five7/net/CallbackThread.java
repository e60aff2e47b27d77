package com.dalromex.five7.net;

/**
 * A thread that reports its result to a callback.
 */
public abstract class CallbackThread extends Thread
{
    /**
     * Null until setCallback is called.
     */
    protected ResultCallback callback;

    public void setCallback(ResultCallback callback)
    {
        this.callback = callback;
    }
}
