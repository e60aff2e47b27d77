/*
 * Stores the action on the controller and then has the controller handle it; handleAction reads
 * the action from that shared field, so the order matters.
 */
package com.jalvatra.media.audio;

/** Runs one audio action on the controller's executor. */
class ActionTask implements Runnable {
    private final AudioController controller;
    private final String action;

    ActionTask(final AudioController controller, final String action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void run() {
        controller.currentAction = action;
        controller.handleAction();
    }
}
