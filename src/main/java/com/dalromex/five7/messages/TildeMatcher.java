/*
 * Detects a tilde that has no other tilde next to it.
 */
package com.dalromex.five7.messages;

import java.util.regex.Pattern;

public class TildeMatcher {
    /**
     * The lookbehind and lookahead reject tildes that are part of a pair, so a~b matches but a~~b
     * does not.
     */
    private static final Pattern PATTERN =
    		Pattern.compile("(?<!~)~(?!~)");
    
    public static boolean containsTilde(String string) {
    	return PATTERN.matcher(string).find();
    }
}
