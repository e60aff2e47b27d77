package com.dalromex.five7.push;

/**
 * Class for determining a type of notification received from cloud operation
 * server.
 * 
 */
public class PushCallTypes extends PushNotificationParser {

    /**
     * Incoming call key
     */
    static final String INCOMING_CALL_KEY = "ic";
    /**
     * Missed call key
     */
    static final String MISSED_CALL_KEY = "mc";

    /**
     * Available notification key values
     */
    static final String KEY_VALUES = MISSED_CALL_KEY + "~~"
            + INCOMING_CALL_KEY;

    /**
     * Parses notification key determining if it came as incoming call
     * notification.
     * 
     * @param key notification key
     * @return <code>true</code> if notification came as incoming call, otherwise false
     */
    public static boolean isIncomingCall(String key) {
        boolean result = false;
        // Any key other than "ic" returns false, including null and unknown keys.
        if (INCOMING_CALL_KEY.equals(key)) {
            result = true;
        } else if (MISSED_CALL_KEY.equals(key)) {
            result = false;
        }
        return result;
    }

    /**
     * Parses notification key determining if it came as missed call
     * notification.
     * 
     * @param key notification key
     * @return <code>true</code> if notification came as missed call, otherwise false
     */
    public static boolean isMissedCall(String key) {
        boolean result = false;
        // Only "mc" returns true, so a key can never be both incoming and missed.
        if (MISSED_CALL_KEY.equals(key)) {
            result = true;
        } else if (INCOMING_CALL_KEY.equals(key)) {
            result = false;
        }
        return result;
    }

    /**
     * Checks if key came with "v" (video) value. 
     * 
     * @param key notification key
     * @return <code>true</code> if key came with "v" (video) value, otherwise false
     */
    public static boolean isVideoKey(String key) {
        // The literal is on the left, so a null key returns false instead of throwing.
        return "v".equals(key);
    }

}
