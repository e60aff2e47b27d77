package com.dalromex.five7.push;

/**
 * This class provides information about platform of sender/receiver
 *
 */
public class PushPlatformTypes extends PushNotificationParser {

    /**
     * Android key
     */
    static final String ANDROID_KEY = "and";
    /**
     * IOS key
     */
    static final String IOS_KEY = "ios";
    /**
     * Blackberry key
     */
    static final String BLACKBERRY_KEY = "bb";
    /**
     * Symbian key
     */
    static final String SYMBIAN_KEY = "sym";
    /**
     * PC key
     */
    static final String PC_KEY = "pc";
    
    /**
     * Gets platform for specified key
     * 
     * @param key which is parsed to get information about sender/receiver platform
     * @return platform; 4 for PC and for keys of no known platform.
     */
    public static int getPlatformType(String key) {
        // The default of 4 means unknown and null keys are indistinguishable from PC.
        int type = 4;
        if (ANDROID_KEY.equals(key)) {
            type = 0;
        } else if (IOS_KEY.equals(key)) {
            type = 1;
        } else if (BLACKBERRY_KEY.equals(key)) {
            type = 2;
        } else if (SYMBIAN_KEY.equals(key)) {
            type = 3;
        } else if (PC_KEY.equals(key)) {
            type = 4;
        }
        return type;
    }
}
