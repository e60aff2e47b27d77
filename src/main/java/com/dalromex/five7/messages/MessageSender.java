/*
 * Static, synchronized helpers that turn text into a SIP message and return the messages manager's
 * success flag. sendEncoded splits stored text into display name and body, escapes tildes and
 * prefixes the encoded display name, then calls sendPlain. sendPlain picks CPIM or plain text from
 * the message-format setting. sendLocationText and resendPlain wrap sendEncoded and log instead of
 * rethrowing, while sendLocation builds a typed message and sends its prefix plus the text as
 * plain text.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Calendar;

public class MessageSender {

  public synchronized static boolean sendEncoded(String str,
      String confId, SipUri uri, boolean skipTildeEscape) {
    boolean success = false;

    // Null, empty or whitespace-only input returns false and sends nothing.
    if (str != null && !str.trim().equals("")) {
      String toDisplayName = HistoryMessage.getDisplayName(str);
      String theMessage = HistoryMessage.getMessageText(str);
    
      // Users starting with "int" get the text as it stands, with no tilde escaping and no encoded
      // display name.
      if (!uri.getUser().startsWith("int")) {
        if (!skipTildeEscape) {
          theMessage = TildeEscaper.escapeTildes(theMessage);
        }

        // The encoded display name is prepended after escaping, so tildes inside it are not
        // escaped.
        theMessage = HistoryMessage.encodeDisplayName(toDisplayName) + theMessage;
      }
      
      success = sendPlain(theMessage, confId, uri);
    }
    return success;
  }

  public synchronized static boolean sendPlain(String theMessage,
      String confId, SipUri uri) {
    SipMessage message = null;

    // Format 1 selects CPIM; any other value sends text/plain.
    if (VippieApplication.getSettings().getMessageFormat() == 1) {
      Logger.debug("Send message format: Message/CPIM");

      SipAccount acc = VippieApplication.getSipManager().getCurrentAccount();
      // With no current account, the CPIM sender address is null.
      SipUri from =
          acc == null ? null : new SipUri(acc.username, acc.domain, acc.port, "");

      message = new CpimMessageBuilder().build(uri, from,
          Calendar.getInstance().getTime(), theMessage);
    } else {
      Logger.debug("Send message format: Text/Plain");
      message = new SipMessage("text/plain", uri, null, theMessage);
    }

    return VippieApplication.getSipManager().getMessagesManager().sendMessage(message, confId);
  }

  public synchronized static boolean sendLocation(String theMessage,
      SipUri uri, int type) {
    // Create message
    HistoryMessage createdMessage = MessageFactory.createTypedMessage(
        uri.getAddress(), theMessage, uri.getUser(), false, HistoryMessage.newConfirmationId(),
        type);

    // Create SipMessage for transfer
    Logger.debug("Sending location message in format: Text/Plain");

    // The body is the created message's prefix followed by the raw text, with no tilde escaping or
    // display-name encoding.
    SipMessage message = new SipMessage("text/plain", uri,
        null, createdMessage.getPrefix() + theMessage);

    return VippieApplication.getSipManager().getMessagesManager().sendMessage(message,
        createdMessage.getConfirmationId());
  }

  /**
   * Returns false when the text is blank (nothing is stored then), when the factory yields no
   * message or when sending throws. Exceptions are logged, not rethrown.
   */
  public synchronized static boolean sendLocationText(
      String messageText, SipUri contactUri) {
    boolean ok = false;

    String identity = contactUri.getAddress();
    // Blank text skips the factory call entirely.
    HistoryMessage msg = messageText.trim().equals("") ? null : MessageFactory.createMessage(identity,
        messageText, contactUri.getUser(), false, HistoryMessage.newConfirmationId());

    if (msg != null) {
      Logger.info(String.format("Sending message to: %s", identity));

      try {
        // The prefix is prepended before sendEncoded, so it is part of the string split into
        // display name and body there.
        ok = sendEncoded(msg.getPrefix() + messageText,
            msg.getConfirmationId(), contactUri, false);

        Logger.info(String.format("SIP message sent: %b", ok));
      } catch (Exception ex) {
        Logger.error("Error while sending message: " + ex);
      }
    }
    return ok;
  }

  public synchronized static boolean resendPlain(String text,
      String confid, SipUri uri) {
    Logger.info(String.format("Resending message to: %s", uri.getAddress()));

    boolean ok = false;

    try {
      // Passes true to skip tilde escaping; the display name is still re-encoded unless the user
      // starts with int.
      ok = sendEncoded(text, confid, uri, true);
      Logger.info(String.format("SIP message sent: %b", ok));
    } catch (Exception ex) {
      Logger.error("Error while resending message: " + ex);
    }
    return ok;
  }
    
}
