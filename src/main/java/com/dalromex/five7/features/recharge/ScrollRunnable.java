/*
 * Posted by showRates; when run, it scrolls the recharge screen down through scrollToBottom.
 */
package com.dalromex.five7.features.recharge;

class ScrollRunnable implements Runnable
{
    final RechargeActivity activity;

    ScrollRunnable(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.scrollToBottom();
    }
}
