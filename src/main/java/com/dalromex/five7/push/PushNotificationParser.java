package com.dalromex.five7.push;

import android.content.Intent;

/**
 * Base class for push notifications parsers.
 * 
 */
public abstract class PushNotificationParser {

    /**
     * Receives notification from push server and returns its type. It is
     * generic method which parses notification type by scanning specific
     * message keys. Unknown keys get the same type as text messages.
     * 
     * @param key - key extracted from notification
     * @return notification type for specific key
     */
    public static int getType(String key) {
        // Call keys are checked first, so a key that appears in both the call list and a message
        // list is typed as 0. A null key matches nothing and falls through to 1.
        if (!containsToken(PushCallTypes.KEY_VALUES, key)) {
            if (containsToken(PushMessageTypes.KEY_VALUES, key)) {
                return 1;
            } else if (containsToken(PushMessageTypes.VOICE_KEY, key)) {
                return 2;
            } else if (containsToken("cj", key)) {
                return 3;
            } else if (containsToken(PushGroupChatTypes.KEY_VALUES, key)) {
                return 6;
            } else {
                // Unknown keys, including null and group keys that are not in the list, are typed
                // the same as text messages (1).
                return 1;
            }
        } else {
            return 0;
        }
    }

    private static boolean containsToken(String tokens, String value) {
        // Tokens are "~~"-separated, so a key must match a whole token. For example "tm" matches
        // "tm~~vm" but "t" does not.
        for (String token : tokens.split("~~")) {
            if (token.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses intent extracting notification type.
     * 
     * @param intent intent
     * @return notification type
     */
    public static int getTypeFromIntent(Intent intent) {
        // This throws if the intent is null. A missing "key" extra yields type 1 through the
        // fallback in getType.
        return getType(getKey(intent));
    }

    /**
     * Parses intent extracting notification key.
     * 
     * @param intent intent
     * @return notification key
     */
    public static String getKey(Intent intent) {
        return intent.getStringExtra("key");
    }
    
    /**
     * Parses intent extracting the notification's id, which identifies the call on the server.
     *
     * @param intent notification intent
     * @return notification id
     */
    public static String getTransactionId(Intent intent) {
        return intent.getStringExtra("id");
    }

    public static String getCallerName(Intent intent){
    	return intent.getStringExtra("cl");
    }

    /**
     * Parses intent extracting notification Contact Id.
     * 
     * @param intent notification intent
     * @return notification Contact Id
     */
    public static String getContactId(Intent intent) {
        return intent.getStringExtra("ci");
    }

    /**
     * Parses intent extracting notification call type.
     * 
     * @param intent notification intent
     * @return notification call type
     */
    public static String getCallType(Intent intent) {
        return intent.getStringExtra("ct");
    }

    /**
     * Parses intent extracting notification display name.
     * 
     * @param intent notification intent
     * @return notification display name
     */
    public static String getDisplayName(Intent intent) {
        return intent.getStringExtra("cdn");
    }

}
