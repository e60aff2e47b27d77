/*
 * Mutable holder of one account's registration settings. Port defaults to 5060 and realm to "*";
 * every other field stays null or false until set.
 */
package com.jalvatra.sip;

/**
 * Account a SIP registration is made with.
 */
public class SipAccount
{
    public String username;
    public String password;
    public String domain;
    public String proxy;
    public String host;
    public int port = 5060;
    public String displayName;
    public String realm = "*";
    public String transport;
    public String userAgent;
    public String audioCodecs;
    public boolean encryptSip;
}
