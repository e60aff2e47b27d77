package com.dalromex.five7.sip;

/**
 * Runs the users' numbers request off the UI thread.
 */
class VippieNumbersRunnable implements Runnable
{
    final SipManager2 manager;

    VippieNumbersRunnable(SipManager2 manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.loadVippieNumbers();
    }
}
