/*
 * Maps the two-letter codes carried in group chat bodies to message kinds.
 */
package com.dalromex.five7.sip;

public enum GroupMessageType {
    MESSAGE ("MG"),
    NOTIFICATION_NEW_GROUP("NG"),
    NOTIFICATION_LEAVE_GROUP("LG"),
    NOTIFICATION_DELETE_MEMBER("DM"),
    NOTIFICATION_SUBJECT_CHANGE("EG"),
    NOTIFICATION_NEW_MEMEBER("NM"),
    NOTIFICATION_DELETE_GROUP("DG"),
    NOTIFICATION_JOIN_GROUP("JG");

    private String code;

    private GroupMessageType(String aCode) {
        code = aCode;
    }
    
    /**
     * Does a case-insensitive search over all constants, so mg finds MESSAGE; a null or unknown
     * code returns null.
     */
    public static GroupMessageType fromCode(String code){
        if(code != null){
            for (GroupMessageType type: GroupMessageType.values()){
                if (code.equalsIgnoreCase(type.code)){
                    return type;
                }
            }
        }
        return null;
    }
    
}
