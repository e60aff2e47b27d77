/*
 * Callback run while the group of a group-chat notification is loaded. When the group loads, or
 * the server answers 444 and the group is marked CLOSED, it stores the notification as a message
 * from the SIP sender. A new-group notification may also show an invite, and a delete-group
 * notification marks the group CLOSED. Errors reported by name are ignored, so nothing is stored
 * then.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;
import com.dalromex.five7.messages.groupchat.GroupChatStatus;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.items.notifications.GroupNotificationMessage;
import com.dalromex.five7.util.NotificationHelper;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.sip.SipMessage;

class SipMessageNotifier extends GroupChatCallback
{
  final SipMessagesManager messagesManager;
  /**
   * The parsed notification and the raw SIP message it came from, captured at construction for use
   * when the callback fires.
   */
  final GroupChatMessage notification;
  final SipMessage message;

  SipMessageNotifier(SipMessagesManager owner, GroupChatMessage notification, SipMessage message)
  {
    this.messagesManager = owner;
    this.notification = notification;
    this.message = message;
  }
  
  @Override
  public void onGroupLoaded(GroupChat group)
  {
    // The loaded group is cached before storing, so later lookups by this group id find it.
    GroupEntityRepository.getInstance().putGroup(notification.getGroupId(), group);
    sendNotification();
  }

  @Override
  public void onError(String statusName) {}

  @Override
  public void onResponseCode(int statusCode)
  {
    // Only code 444 is handled; any other code stores nothing.
    if (statusCode == 444)
    {
      GroupEntityRepository.getInstance().putStatus(notification.getGroupId(), GroupChatStatus.CLOSED);
      sendNotification();
    }
  }

  private void sendNotification()
  {
    // A body with no type, one that does not parse or has an unknown code, has no text to store.
    if (notification.getType() == null)
      return;

    // The text is built from the notification and the sender URI and becomes the stored message
    // body.
    String body = GroupNotificationMessage.getNotificationText(notification, message.getFrom());

    MessageRepository store = VippieApplication.getMessageStore();
    // A sender with no user part gets no invite and no stored message.
    if (message.getFrom().getUser() != null)
    {
      if (notification.getType() == GroupMessageType.NOTIFICATION_NEW_GROUP)
      {
        GroupChatStatus status = GroupEntityRepository.getInstance().getStatus(notification.getGroupId());
        // An invite is shown only for a group not yet STARTED, ACTIVE or CLOSED; marking it STARTED
        // first means a repeated new-group notification does not show a second invite.
        if (status != GroupChatStatus.STARTED && status != GroupChatStatus.ACTIVE && status != GroupChatStatus.CLOSED)
        {
          GroupEntityRepository.getInstance().putStatus(notification.getGroupId(), GroupChatStatus.STARTED);
          NotificationHelper.showInviteNotification(VippieApplication.getContext(), message.getFrom().getHost(), String.valueOf(notification.getGroupId()), message.getFrom().getUser(), true);
        }
      }
      // Closing the group here means a later new-group notification for the same id shows no
      // invite.
      if (notification.getType() == GroupMessageType.NOTIFICATION_DELETE_GROUP)
      {
        GroupEntityRepository.getInstance().putStatus(notification.getGroupId(), GroupChatStatus.CLOSED);
      }
      // Stored for every typed notification from a sender with a user, whether or not an invite
      // was shown, using the SIP message's own timestamp.
      store.addMessage(MessageEvent.createMessage(notification.getType(), notification.getGroupId(), message.getFrom().getHost(), message.getFrom().getUser(), body, message.getTimestamp(), -1), false);
    }
  }
}
