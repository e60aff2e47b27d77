/*
 * Process-wide store for group chats, their status and their members, which passes persistence to
 * one GroupChatDatabase and tells registered listeners when a group is saved. The data methods
 * synchronize on the single instance, while the listener set is a copy-on-write set that needs no
 * lock. Only putGroup sends notifications; status updates and removals do not.
 */
package com.dalromex.five7.messages.groupchat;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.util.Logger;

public class GroupEntityRepository implements GroupRepository {

    private static GroupEntityRepository instance;

    private GroupChatDatabase database = new GroupChatDatabase();

    /**
     * Because this is a copy-on-write set, duplicate listeners are ignored and notification walks
     * a snapshot, so a listener may add or remove listeners inside onGroupChanged.
     */
    private Set<GroupChangeListener> listeners = new CopyOnWriteArraySet<>();

    protected GroupEntityRepository(){

    }

    /**
     * Creates the single instance lazily under the class lock, so every caller gets the same
     * object.
     */
    public static GroupRepository getInstance(){
        synchronized(GroupEntityRepository.class) {
            if (instance == null) {
                instance = new GroupEntityRepository();
            }
        }
        return instance;
    }

    @Override
    public void addListener(GroupChangeListener l){
        listeners.add(l);
    }

    @Override
    public void removeListener(GroupChangeListener l){
        listeners.remove(l);
    }

    @Override
    public synchronized void putGroup(long chatId, GroupChat group) {
        database.save(chatId, group);
        // Listeners run after the save, on the caller's thread, while this instance's lock is
        // still held.
        notifyGroupChanged(chatId);
    }

    @Override
    public synchronized void putStatus(long chatId, GroupChatStatus status) {
        database.updateStatus(chatId, status);
    }

    @Override
    public synchronized GroupChat getGroup(long chatId){
        // The database query takes the id as a string; for example, 42 is passed as "42".
        return database.queryByChatId(String.valueOf(chatId));
    }

    @Override
    public synchronized GroupChatStatus getStatus(long chatId){
        return database.getStatus(chatId);
    }

    @Override
    public synchronized List getMembers(long chatId){
        return database.getMembers(chatId);
    }

    @Override
    public synchronized void removeGroup(long chatId) {
        database.delete(chatId);
    }

    private void notifyGroupChanged(long chatId) {
        Logger.verbose("GroupEntityRepository: onChange group " + chatId);
        for(GroupChangeListener l : listeners){
            l.onGroupChanged(chatId);
        }
    }
}
