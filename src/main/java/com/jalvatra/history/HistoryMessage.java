package com.jalvatra.history;

import com.jalvatra.util.Uri;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One stored chat message. Markers travel in the body as <code>~[NAME:value]</code> blocks; a
 * tilde the user typed is sent doubled, so a marker always starts with a single tilde.
 */
public class HistoryMessage
{
    /**
     * The values of kind. typeOf only ever gives SIP or XMPP, never GROUP.
     */
    public static final int KIND_SIP = 0;
    public static final int KIND_XMPP = 1;
    public static final int KIND_GROUP = 2;

    /**
     * Bits of status. Bit 0 is the direction, so status 1 is an unread outgoing message not yet
     * sent.
     */
    private static final int FLAG_OUTGOING = 1;
    private static final int FLAG_READ = 2;
    private static final int FLAG_SENT = 4;
    private static final int FLAG_DELIVERED = 8;
    private static final int FLAG_FAILED = 16;

    /**
     * A marker is ~[NAME:value], with NAME in capitals and no ] in the value. The lookbehind skips
     * a tilde that follows another tilde, so a typed ~~[ID:x] stays text.
     */
    private static final Pattern MARKER = Pattern.compile("(?<!~)~\\[([A-Z]+):([^\\]]*)\\]");
    /**
     * One or more ~[...] blocks at the very start of the text. Unlike MARKER, there is no tilde
     * check and no NAME: form is required.
     */
    private static final Pattern HEADER = Pattern.compile("^((?:~\\[[^\\]]*\\])+)");

    /**
     * Wraps at 1000, so the suffix stays within two base-36 digits (999 is rr).
     */
    private static int idCounter;

    private long id;
    private final int kind;
    private final String address;
    private final String login;
    private final String body;
    private Date date;
    private int status;
    private final int attachmentType;
    private final String confirmationId;

    public HistoryMessage(long id, int kind, String address, String login, String body, Date date, int status,
                    int attachmentType, String confirmationId)
    {
        this.id = id;
        this.kind = kind;
        this.address = address;
        this.login = login;
        this.body = body;
        this.date = date;
        this.status = status;
        this.attachmentType = attachmentType;
        this.confirmationId = confirmationId;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /** 0 SIP, 1 XMPP, 2 group chat. */
    public int getKind()
    {
        return kind;
    }

    public String getAddress()
    {
        return address;
    }

    public String getLogin()
    {
        return login;
    }

    public String getBody()
    {
        return body;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    /** The stored status: the direction in bit 0 (1 outgoing), then the flags 2 read, 4 sent, 8 delivered, 16 failed. */
    public int getStatus()
    {
        return status;
    }

    /** 0 incoming, 1 outgoing. */
    public int getDirection()
    {
        // Only bit 0 is read, so the other flags never change the direction.
        return status & FLAG_OUTGOING;
    }

    public boolean isOutgoing()
    {
        return getDirection() == 1;
    }

    public boolean isRead()
    {
        return (status & FLAG_READ) != 0;
    }

    public void setRead(boolean read)
    {
        status = read ? status | FLAG_READ : status & ~FLAG_READ;
    }

    /** Marks the message sent, or failed when ok is false. */
    public void setSent(boolean ok)
    {
        // Sent and failed exclude each other, because setting one clears the other. For example,
        // status 1 with ok false becomes 17.
        status = ok ? (status | FLAG_SENT) & ~FLAG_FAILED : (status | FLAG_FAILED) & ~FLAG_SENT;
    }

    public void setDelivered(boolean delivered)
    {
        status = delivered ? status | FLAG_DELIVERED : status & ~FLAG_DELIVERED;
    }

    public boolean isDelivered()
    {
        return (status & FLAG_DELIVERED) != 0;
    }

    /** -1 failed, 0 waiting, 1 sent, 2 delivered. */
    public int getDeliveryStatus()
    {
        // Failed comes first: setDelivered does not clear it, so a failed message gives -1 even
        // with other bits set.
        if ((status & FLAG_FAILED) != 0) {
            return -1;
        }
        if (isDelivered()) {
            return 2;
        }
        return (status & FLAG_SENT) != 0 ? 1 : 0;
    }

    /** The status shows on delivered outgoing messages. */
    public boolean shouldShowStatus()
    {
        return isOutgoing() && isDelivered();
    }

    /** 0 for a failed send (the only error the network reports), -1 for none. */
    public int getErrorCode()
    {
        return (status & FLAG_FAILED) != 0 ? 0 : -1;
    }

    /** -1 none, 0 image, 1 video, 2 audio. */
    public int getAttachmentType()
    {
        return attachmentType;
    }

    public String getConfirmationId()
    {
        return confirmationId;
    }

    /** The delivery request sent before the body, or "" when the message asks none. */
    public String getPrefix()
    {
        // No prefix for a null or empty id. Otherwise id abc gives ~[ID:abc], which
        // getDeliveryRequest reads back. Being a header, it is also what getDisplayName and
        // getMessageText find at the start.
        if (confirmationId == null || confirmationId.length() == 0) {
            return "";
        }
        return encodeDisplayName("ID:" + confirmationId);
    }

    public boolean isMessage()
    {
        return true;
    }

    /** A new confirmation id, unique on this device. */
    public static synchronized String newConfirmationId()
    {
        idCounter = (idCounter + 1) % 1000;
        // Milliseconds in base 36, then the counter in base 36. For example, counter 37 appends
        // 11.
        return Long.toString(System.currentTimeMillis(), 36) + Integer.toString(idCounter, 36);
    }

    /** The header at the start of raw text, as {@link #encodeDisplayName(String)} took it, or "". */
    public static String getDisplayName(String raw)
    {
        Matcher m = HEADER.matcher(raw == null ? "" : raw);
        if (!m.find()) {
            return "";
        }
        String header = m.group(1);
        // Strips the leading ~[ and the final ]. With several blocks the inner ones stay, so
        // ~[a]~[b] gives a]~[b.
        return header.substring(2, header.length() - 1);
    }

    /** Raw text without its header. */
    public static String getMessageText(String raw)
    {
        if (raw == null) {
            return "";
        }
        Matcher m = HEADER.matcher(raw);
        // m.end() is just past the last leading block; text with no header comes back unchanged.
        return m.find() ? raw.substring(m.end()) : raw;
    }

    /** The header that {@link #getDisplayName(String)} reads back, or "" for no name. */
    public static String encodeDisplayName(String name)
    {
        // The name must not contain ], because the header pattern stops at the first one.
        return name == null || name.length() == 0 ? "" : "~[" + name + "]";
    }

    /** The text a received body shows: markers removed, doubled tildes made single. */
    public static String decode(String body)
    {
        // Null stays null here, while the other readers give "".
        if (body == null) {
            return null;
        }
        // Markers are removed before ~~ becomes ~. In the other order, an escaped ~~[X:y] would
        // become a marker and be removed.
        return MARKER.matcher(body).replaceAll("").replace("~~", "~");
    }

    /** The id a confirmation body confirms, or "". */
    public static String getConfirmationId(String body)
    {
        return markerValue(body, "CONF");
    }

    /** The id whose delivery a received body asks to confirm, or "". */
    public static String getDeliveryRequest(String body)
    {
        return markerValue(body, "ID");
    }

    /**
     * For example, id abc gives ~[CONF:abc], which getConfirmationId reads back.
     */
    public static String buildDeliveryConfirmation(String id)
    {
        return encodeDisplayName("CONF:" + id);
    }

    /** The confirmation id of the message a received confirmation names. */
    public static String toMessageId(String confirmationId)
    {
        // Only surrounding spaces are removed; null gives "".
        return confirmationId == null ? "" : confirmationId.trim();
    }

    private static String markerValue(String body, String name)
    {
        if (body != null) {
            Matcher m = MARKER.matcher(body);
            // The first marker with the name wins and later ones are ignored. A marker behind a
            // doubled tilde is never seen.
            while (m.find()) {
                if (name.equals(m.group(1))) {
                    return m.group(2);
                }
            }
        }
        return "";
    }

    /** The message kind of a contact uri: 1 for XMPP, 0 for SIP. */
    public static int typeOf(Uri uri)
    {
        // The scheme is compared case-sensitively, so anything other than exactly xmpp, null
        // included, counts as SIP.
        return uri != null && "xmpp".equals(uri.getScheme()) ? KIND_XMPP : KIND_SIP;
    }

    /** The address messages to uri are stored under: the jid for XMPP, the user for SIP. */
    public static String toAddress(Uri uri)
    {
        if (uri == null) {
            return null;
        }
        return typeOf(uri) == KIND_XMPP ? uri.getUserId() : uri.getUser();
    }
}
