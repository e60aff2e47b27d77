/*
 * Connection settings for an XMPP server. The string getters return "" instead of null, so an
 * instance made by the empty constructor reads as blank fields with port 0.
 */
package com.dalromex.five7.service.xmpp;

public class XmppServerInfo 
{
	private String host;
	private int port;
	private String resource;
	private String serialNumber;
	private String username;
	private String password;
	private boolean useTls;
	private int priority;
    private String nickname;
	
	public XmppServerInfo()
	{
	}
	
	/**
	 * The jid argument is stored as username, and toString prints it before the '@'.
	 */
	public XmppServerInfo(String host, int port, String resource, String serialNumber, String jid, String password, boolean tls, int priority, String nickname) 
	{
        this.host = host;
		this.port = port;
		this.resource = resource;
		this.serialNumber = serialNumber;
		this.username = jid;
		this.password = password;
        this.useTls = tls;
		this.priority = priority;
        this.nickname = nickname;
    }

    public String getHost()
    {
        return (host != null) ? host : "";
    }

    public String getResource()
    {
        return (resource != null) ? resource : "";
    }

    public String getSerialNumber()
    {
        return (serialNumber != null) ? serialNumber : "";
    }

    public String getUsername()
    {
        return (username != null) ? username : "";
    }

    /**
     * Resource and serial number appear only when non-empty. For example, user "user", host
     * "host", port 5222, resource "mobile" and serial "42" give "user@host:5222/mobile sn:42". An
     * instance from the empty constructor gives "@:0".
     */
    @Override
    public String toString()
    {
        String resourceString = (getResource().equals("")) ? "" : "/" + getResource();
        String serialString = (getSerialNumber().equals("")) ? "" : " sn:" + getSerialNumber();
        return String.format("%s@%s:%s%s%s", getUsername(), getHost(), port, resourceString, serialString);
    }
}
