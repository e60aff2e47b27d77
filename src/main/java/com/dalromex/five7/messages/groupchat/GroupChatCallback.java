/*
 * Receives results of GroupChatProvider requests; every method but onError defaults to doing
 * nothing, so subclasses must handle errors and override only the results they need.
 */
package com.dalromex.five7.messages.groupchat;

public abstract class GroupChatCallback {

    /**
     * Gets -1 from GroupChatProvider when a response body cannot be read as an integer.
     */
    public void onResponseCode(int responseCode) { }

    public void onGroupCreated(long id){ }

    public void onGroupDeleted(String response){ }

    public void onGroupLoaded(GroupChat chat){ }

    public void onMembersAdded(String response){ }

    public void onMemberRemoved(String response){ }

    public void onGroupJoined(String response){ }

    public void onGroupLeft(String response){ }

    public void onSubjectChanged(String response){ }

    public void onMessageSent(String response){ }

    public abstract void onError(String groupMethod);
}
