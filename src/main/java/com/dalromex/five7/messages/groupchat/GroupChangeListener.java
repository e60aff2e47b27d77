/*
 * Receives the id of a group chat whose stored data changed.
 */
package com.dalromex.five7.messages.groupchat;

public interface GroupChangeListener {

    public void onGroupChanged(long chatId);
}
