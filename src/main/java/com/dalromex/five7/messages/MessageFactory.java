/*
 * Creates history messages and adds them to the application's message store. Each factory method
 * builds the entry, sets its read flag to the inverse of unread, stores it and returns it. Any
 * exception in these steps is logged and the result becomes null, so callers must handle null.
 * createMessage stores one-to-one text with tildes escaped, createSipMessage stores group events,
 * and createTypedMessage picks the kind from chatType.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.sip.GroupMessageType;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.util.Logger;

import java.util.Calendar;

public class MessageFactory {
  public static HistoryMessage createMessage(String account, String text, String address, boolean unread, String deliveryId) {
    HistoryMessage message = null;
    try {
      MessageRepository messageRepository = VippieApplication.getMessageStore();
      // The text is escaped first, e.g. "a~b" is stored as "a~~b"; -1 is the attachment type code
      // and the time is now.
      message = TextMessageEntry.create(account, address,
                                   TildeEscaper.escapeTildes(text),
                                   java.util.Calendar.getInstance().getTime(),
                                   -1, deliveryId);
      message.setRead(!unread);

      // Stored with the flag true, whereas createSipMessage passes false.
      messageRepository.addMessage(message, true);
    }
    catch (Exception ex) {
      message = null;
      Logger.logException(ex);
    }

    return message;
  }

  public static HistoryMessage createSipMessage(String sipDomain, String body, GroupMessageType type, boolean unread) {
    HistoryMessage message = null;
    try {
      MessageRepository messageRepository = VippieApplication.getMessageStore();
      // sipDomain is parsed as the long group id, e.g. "42" gives 42L; a non-numeric value throws
      // and the method returns null.
      message = MessageEvent.createStoredMessage(type, Long.parseLong(sipDomain), body,
                                                 Calendar.getInstance()
                                                     .getTime(),
                                                 -1, "");
    
      // Set before storing, so the stored row carries the read state.
      message.setRead(!unread);
    
      messageRepository.addMessage(message, false);
    }
    catch (Exception ex) {
      message = null;
      Logger.logException(ex);
    }

    return message;
  }

  public static HistoryMessage createTypedMessage(String sipDomain, String body,
                                           String address, boolean unread,
                                           String deliveryId,
                                           int chatType) {
    HistoryMessage message = null;
    // group messages (type 2) are stored without notification
    boolean notify = chatType != 2;
    try {
      MessageRepository messageRepository = VippieApplication.getMessageStore();
      // A chatType other than 0 or 2 yields null here. The setRead call then throws, and the
      // method returns null.
      message = buildMessageByType(sipDomain, body, address, unread,
                                                   deliveryId, chatType);
      // Read state is set before storing so the repository receives the final flag.
      message.setRead(!unread);

      messageRepository.addMessage(message, notify);
    }
    catch (Exception ex) {
      message = null;
      Logger.logException(ex);
    }

    return message;
  }

  private static HistoryMessage buildMessageByType(String sipDomain, String body,
                                            String address, boolean unread,
                                            String deliveryId,
                                            int chatType) {
    HistoryMessage message = null;
    // The attachment type is derived from the body once and used as the type code in both
    // branches.
    AttachmentType type = AttachmentType.fromBody(body);
    switch (chatType) {
    case 0:
      // Here sipDomain fills the account argument and address the peer; the body is passed as
      // given, without tilde escaping.
      message = TextMessageEntry.create(sipDomain, address, body,
              java.util.Calendar.getInstance().getTime(),
              AttachmentInfo.toTypeCode(type),
              deliveryId);
      break;

    case 2:
      // Group messages always use GroupMessageType.MESSAGE, with sipDomain parsed as the group id.
      message = MessageEvent.createStoredMessage(GroupMessageType.MESSAGE, Long.parseLong(sipDomain), body,
                                                 Calendar.getInstance().getTime(),
                                                 AttachmentInfo.toTypeCode(type),
                                                 deliveryId);
      break;
    }
    return message;
  }
}
