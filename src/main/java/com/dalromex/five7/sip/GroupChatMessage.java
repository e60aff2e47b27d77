/*
 * Parses a group chat body of the form [GC M:'code' GID:n MID:n MB:[...]]text into a message type,
 * group id, message id, member list and content, all in the constructor. The getters only read
 * those fields. When the body does not match, every field keeps its default (null or 0) and a
 * debug line is logged.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupChatMessage {

    private long groupId;
    private String messageId;
    private GroupMessageType type;
    private String[] members;
    private String content;
    
    /**
     * Example: [GC M:'MG' GID:12 MID:34 MB:['a','b']]hello gives code MG, GID 12, MID 34, members
     * 'a','b' and content hello. The MB part is optional, and DOTALL lets the content span several
     * lines.
     */
    private static final Pattern pattern = Pattern.compile("\\[GC M:\\'(\\w*)\\' GID:(\\d+) MID:(\\d+)(?: MB:\\[?([^\\]]*)\\]?)?](.*)",Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public GroupChatMessage(String msg){
        super();
        parse(msg);
    }
    
    private void parse(String msg){
        Matcher matcher = pattern.matcher(msg);
        if(matcher.find()){
            type = GroupMessageType.fromCode(matcher.group(1));
            // GID is matched only as digits; a value too large for a long names no group, so the
            // body gets no type, as one that does not parse.
            try {
                groupId = Long.parseLong(matcher.group(2).trim());
            } catch (NumberFormatException e) {
                type = null;
            }
            messageId = matcher.group(3);
            members = splitMembers(matcher.group(4));
            content = matcher.group(5);
        }else{
            Logger.debug("Parsing GroupChatMessage error");
        }

    }
    
    private String[] splitMembers(String membersStr){
        // Quotes are stripped before splitting, so 'a','b' becomes [a, b]; an absent or empty MB
        // part gives null rather than an empty array.
        return StringUtils.isEmpty(membersStr) ? null :  membersStr.replaceAll("'", "").split(",");
    }

    public GroupMessageType getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    public String[] getMembers() {
        return members;
    }

}
