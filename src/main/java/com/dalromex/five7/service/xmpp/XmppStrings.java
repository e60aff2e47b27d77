/*
 * isBlank returns true for null, empty or whitespace-only strings such as "  ".
 */
package com.dalromex.five7.service.xmpp;

public class XmppStrings
{
    public static boolean isBlank(String string)
    {
        return (string == null) || (string.trim().equals(""));
    }
}
