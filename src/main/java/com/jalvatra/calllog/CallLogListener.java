package com.jalvatra.calllog;

/** Hears changes of the call log. */
public interface CallLogListener
{
    /**
     * Carries no details, so listeners read the log again to learn what changed.
     */
    void onCallLogChanged();
}
