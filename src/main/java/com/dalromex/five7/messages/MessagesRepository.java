/*
 * Process-wide message repository that routes each history message to a store by kind: 0 to the
 * SIP store, 1 to the XMPP store and 2 to the group chat store. Each insert, update or delete that
 * reaches a store notifies the listeners, by type or by message. Messages added with givePending
 * are kept by confirmation id until onMessageConfirmed records their result.
 */
package com.dalromex.five7.messages;

import android.content.Context;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.history.MessageRepositoryListener;
import com.jalvatra.history.MessageThread;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessagesRepository implements MessageRepository {

  private static MessagesRepository instance;

  /**
   * Maps confirmation id to the message awaiting a send result; a second message with the same id
   * replaces the first.
   */
  private final HashMap pendingMessages = new HashMap();

  private MessagesStore messagesStore = new MessagesStore();
  private XmppMessagesStore xmppStore = new XmppMessagesStore();
  private GroupChatMessageRepository groupStore = new GroupChatMessageRepository();
  /**
   * Copy-on-write, so listeners can be added or removed while a notification loop is iterating,
   * without locking.
   */
  private Set listeners = new CopyOnWriteArraySet();

  protected MessagesRepository(Context context) {}

  /**
   * The null check and the creation both run inside the class lock, so at most one instance is
   * ever created.
   */
  public static MessageRepository getInstance() {
    synchronized (MessagesRepository.class) {
      if (instance == null) {
        instance = new MessagesRepository(VippieApplication.getContext());
      }
    }

    return instance;
  }

  @Override
  public void addListener(MessageRepositoryListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(MessageRepositoryListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized HistoryMessage addMessage(HistoryMessage message, boolean givePending) {
    HistoryMessage result = null;

    final LoginMessageRepository store;
    // Kinds other than 0, 1 and 2 leave store null, so nothing is inserted and null is returned.
    switch (message.getKind()) {
      case 1:
        store = xmppStore;
        break;
      case 0:
        store = messagesStore;
        break;
      case 2:
        store = groupStore;
        break;

      default: store = null;
    }

    if (store != null) {
      result = store.insertMessage(message);

      // A negative id from insertMessage counts as a failed insert: the message is neither kept as
      // pending nor announced.
      if (result.getId() >= 0) {
        if (givePending) {
          putPending(result);
        }

        notifyChangeByType(result.getKind());
      }
    }

    return result;
  }

  @Override
  public synchronized void updateMessage(final HistoryMessage message) {
    if (message != null) {
      switch (message.getKind()) {
        case 0:
          messagesStore.updateMessage(message);
          notifyChange(message);
          break;
        case 1:
          xmppStore.updateMessage(message);
          notifyChange(message);
          break;
        case 2:
          groupStore.updateMessage(message);
          notifyChange(message);
          break;
      }
    }
  }

  @Override
  public synchronized Vector getMessages(int nid, String rname) {
    // nid uses the same mapping as message kinds; an unknown nid returns null.
    switch (nid) {
      case 1:
        return xmppStore.findByAddress(rname);
      case 0:
        return messagesStore.findByAddress(rname);
      case 2:
        return groupStore.findByAddress(rname);
      default:
        return null;
    }
  }

  @Override
  public synchronized void removeMessage(int type, HistoryMessage message) {
    // Only types 1 and 0 are handled here; type 2 removes nothing and notifies no listener.
    switch (type) {
      case 1:
        xmppStore.deleteMessagesFor(message);
        notifyChangeByType(type);
        break;
      case 0:
        messagesStore.deleteMessagesFor(message);
        notifyChangeByType(type);
        break;
    }
  }

  @Override
  public synchronized void removeThread(int type, MessageThread thread) {
    switch (type) {
      
      case 2:
        groupStore.deleteThread(thread);
        notifyChangeByType(type);
        break;
      case 1:
        xmppStore.deleteThread(thread);
        notifyChangeByType(type);
        break;
      case 0:
        messagesStore.deleteThread(thread);
        notifyChangeByType(type);
        break;
      
    }
  }

  @Override
  public synchronized void removeThreadById(int type, long threadId) {
    switch (type) {
      case 1:
        xmppStore.deleteMessageById(threadId);
        notifyChangeByType(type);
        break;
      case 2:
        groupStore.deleteMessageById(threadId);
        notifyChangeByType(type);
        break;
      case 0:
        messagesStore.deleteMessageById(threadId);
        notifyChangeByType(type);
        break;
    }
  }

  @Override
  public synchronized Vector getThreads(int nid) {
    switch (nid) {
      case 2:
        return groupStore.getThreads();
      case 1:
        return xmppStore.getThreads();
      case 0:
        return messagesStore.getThreads();
      default:
        return null;
    }
  }

  /**
   * Listeners run on the caller's thread and, when reached from a synchronized method, while this
   * repository's lock is held.
   */
  private void notifyChangeByType(int type) {
    Logger.verbose("MessagesRepository: onChange by type " + type);
    
    Iterator it = listeners.iterator();
    
    while (it.hasNext()) {
      MessageRepositoryListener listener =
          (MessageRepositoryListener) it.next();

      listener.onTypeChanged(type);
    }
  }

  private void notifyChange(HistoryMessage message) {
    Logger.verbose("MessagesRepository: onChange " + message.toString());

    Iterator it = listeners.iterator();

    while (it.hasNext()) {
      MessageRepositoryListener listener =
          (MessageRepositoryListener) it.next();

      listener.onMessageChanged(message);
    }
  }

  private synchronized void putPending(HistoryMessage message) {
    pendingMessages.put(message.getConfirmationId(), message);
  }

  @Override
  public synchronized boolean isPending(HistoryMessage message) {
    return pendingMessages.containsKey(message.getConfirmationId());
  }

  @Override
  public void onMessageConfirmed(String vid, String confId, boolean result) {
    HistoryMessage message = null;

    // Only the map removal is locked, and it removes the entry, so a second confirmation with the
    // same id finds nothing and is logged as an error.
    synchronized (this) {
      message = (HistoryMessage)pendingMessages.remove(
          confId);
    }

    // The result flag becomes the sent state; updateMessage then saves it to the store for the
    // message's kind and notifies listeners.
    if (message != null) {
      message.setSent(result);
      updateMessage(message);
    } else {
      Logger.error("No message for confirmationId: " + confId);
    }
  }
  
  @Override
  public void markConfirmed(final HistoryMessage message) {
    // Marks the message both sent and delivered and saves it; a null message is ignored. Any
    // pending entry for it stays in the map.
    if (message != null) {
      message.setSent(true);
      message.setDelivered(true);
      updateMessage(message);
    }
  }

  @Override
  public void onVippieConfirmed(String vid) {
    // Delivery ids are looked up only in the SIP store, so XMPP and group messages are never
    // confirmed here.
    HistoryMessage message = messagesStore.findByDeliveryConfId(vid);

    if (message != null) {
      message.setSent(true);
      message.setDelivered(true);
      updateMessage(message);
    } else {
      Logger.error("No message for vippieConfirmationId: " + vid);
    }
  }

}
