/*
 * Contract for storing group chats, their status and their members by chat id, and for registering
 * listeners that are told about group changes; GroupEntityRepository implements it.
 */
package com.dalromex.five7.messages.groupchat;

import java.util.List;

public interface GroupRepository {

    public void addListener(GroupChangeListener l);

    public void removeListener(GroupChangeListener l);

    public void putGroup(final long chatId, GroupChat group);

    public void putStatus(final long chatId, GroupChatStatus status);

    public GroupChat getGroup(long chatId);

    public GroupChatStatus getStatus(long chatId);

    public List getMembers(long chatId);

    public void removeGroup(long chatId);

}
