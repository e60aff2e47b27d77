package com.dalromex.five7.push;

import com.dalromex.five7.util.StringUtils;

/**
 * Group keys all contain "gc". PushMessageContent relies on that substring to route keys here
 * rather than to PushMessageTypes.
 */
public class PushGroupChatTypes extends PushNotificationParser {

    /**
     * Group chat invite key
     */
    static final String INVITE_KEY = "gc_ng";
    /**
     * Text message key
     */
    static final String TEXT_MESSAGE_KEY = "gc_tm";
    /**
     * Image attachment message key
     */
    static final String FILE_MESSAGE_KEY = "gc_gm";
    /**
     * Video attachment message key
     */
    static final String VOICE_MESSAGE_KEY = "gc_vm";
    /**
     * Audio attachment message key
     */
    static final String IMAGE_MESSAGE_KEY = "gc_am";
    /**
     * GPS location message key
     */
    static final String MAP_MESSAGE_KEY = "gc_lm";
    /**
     * Available notification key values
     */
    static final String KEY_VALUES = INVITE_KEY + "~~"
            + TEXT_MESSAGE_KEY + "~~"
            + VOICE_MESSAGE_KEY + "~~"
            + FILE_MESSAGE_KEY + "~~"
            + IMAGE_MESSAGE_KEY + "~~"
            + MAP_MESSAGE_KEY;

    /**
     * Gets group chat attachment type for specified key.
     * 
     * @param key for which group chat type is returned
     * @return attachment type or -1 if specified key
     *         is not related to any attachment type
     */
    public static int getGroupChatType(String key) {
        int type = -1;
        // Both the text key and unknown keys return -1, which callers treat as a plain-text body.
        if (!TEXT_MESSAGE_KEY.equals(key)) {
            if (FILE_MESSAGE_KEY.equals(key)) {
                // These codes (0 to 3) share numbering with PushMessageTypes.getMessageType, so
                // the same attachment switch serves both.
                type = 0;
            } else if (VOICE_MESSAGE_KEY.equals(key)) {
                type = 1;
            } else if (IMAGE_MESSAGE_KEY.equals(key)) {
                type = 2;
            } else if (MAP_MESSAGE_KEY.equals(key)) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Checks if notification is related to group chat invite.
     * 
     * @param key which is parsed to get information whether it is group chat invite or not 
     * @return <code>true</code> if notification is related to group chat invite, otherwise <code>false</code>
     */
    public static boolean isGroupChatInvite(String key) {
        // Only the exact invite key "gc_ng" passes. Null and blank keys return false.
        return !StringUtils.isBlank(key) && key.equals(INVITE_KEY);
    }

}
