/*
 * FinishRequestRegistrar whose enabled state is decided by its activity's isBackAllowed, which
 * receives this delegate.
 */
package com.dalromex.five7;

class ActivityBackDelegate extends FinishRequestRegistrar {
    final BaseActivity activity;

    ActivityBackDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean isEnabled() {
        return activity.isBackAllowed(this);
    }
}
