package com.dalromex.five7.sip;

/**
 * Runs the users' numbers request off the UI thread.
 */
class VippieNumbersRunnable implements Runnable
{
    final VippieNumbers manager;

    VippieNumbersRunnable(VippieNumbers manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        // Blocks this thread for the HTTP request and the database writes.
        manager.loadVippieNumbers();
    }
}
