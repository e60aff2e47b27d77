package com.dalromex.five7.net;

/**
 * Receives the result of a background request.
 */
public interface ResultCallback
{
    /**
     * Boxed, so callers may pass null as well as true or false.
     */
    void onResult(Boolean result);
}
