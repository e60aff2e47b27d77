package com.dalromex.five7.contacts;

/**
 * Shows the popup's dialpad once the keyboard is hidden.
 */
class PopupShowDialpadTask implements Runnable {
    final ContactsActivityPopup popup;

    PopupShowDialpadTask(ContactsActivityPopup popup) {
        this.popup = popup;
    }

    /**
     * Runs when posted, after the keyboard has been hidden.
     */
    public void run() {
        popup.showDialpadWithSettings();
    }
}
