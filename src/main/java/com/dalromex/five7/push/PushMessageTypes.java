package com.dalromex.five7.push;

/**
 * Class for determining a message type of notification received from cloud operation
 * server.
 * 
 */
public class PushMessageTypes extends PushNotificationParser {

    /**
     * Text message key
     */
    static final String TEXT_MESSAGE_KEY = "tm";
    /**
     * Image attachment message key
     */
    static final String FILE_MESSAGE_KEY = "gm";
    /**
     * Video message key
     */
    static final String VIDEO_MESSAGE_KEY = "vm";
    /**
     * Audio message key
     */
    static final String AUDIO_MESSAGE_KEY = "am";
    /**
     * GPS location message key
     */
    static final String MAP_MESSAGE_KEY = "lm";
    /**
     * Voice message key
     */
    static final String VOICE_KEY = "vn";
    
    /**
     * Available notification key values
     */
    static final String KEY_VALUES = TEXT_MESSAGE_KEY + "~~"
            + VIDEO_MESSAGE_KEY + "~~"
            + FILE_MESSAGE_KEY + "~~"
            + AUDIO_MESSAGE_KEY;

    /**
     * Gets attachment type for specified key.
     * 
     * @param key which is parsed to get information about type of message
     * @return attachment type or -1 if specified key is
     *         related to no attachment type.
     */
    public static int getMessageType(String key) {
        int type = -1;
        // The text key deliberately leaves -1, the same result as an unknown key.
        if (TEXT_MESSAGE_KEY.equals(key)) {
        } else if (FILE_MESSAGE_KEY.equals(key)) {
            type = 0;
        } else if (VIDEO_MESSAGE_KEY.equals(key)) {
            type = 1;
        } else if (AUDIO_MESSAGE_KEY.equals(key)) {
            type = 2;
        } else if (MAP_MESSAGE_KEY.equals(key)) {
            type = 3;
        }
        return type;
    }
}
