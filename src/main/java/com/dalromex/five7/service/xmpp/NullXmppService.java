/*
 * Inert XmppService shared through getInstance. Listener, contact and connection calls are
 * ignored, and isConnected always reports false. getContactSource hands back one shared
 * NullContactProvider, so callers get a usable object instead of null.
 */
package com.dalromex.five7.service.xmpp;

/**
 * Null object implementation of XmppService.
 */
public class NullXmppService implements XmppService
{
    /**
     * This instance is built eagerly when the class loads. The class keeps no mutable state, so
     * one instance serves every caller.
     */
    private final static NullXmppService SERVICE = new NullXmppService();
    private final static XmppServerInfo EMPTY_ACCOUNT = new XmppServerInfo();
    private final static XmppContactSource EMPTY_PROVIDER = new NullContactProvider();
    
    public static XmppService getInstance()
    {
        return SERVICE;
    }

    @Override
    public void addPresenceListener(XmppPresenceListener listener)
    {
    }

    @Override
    public void connect()
    {
    }

    @Override
    public XmppContactSource getContactSource()
    {
        return EMPTY_PROVIDER;
    }

    @Override
    public void addMessageListener(XmppMessageListener listener)
    {
    }

    @Override
    public void removePresenceListener(XmppPresenceListener listener)
    {
    }

    @Override
    public void setServerInfo(XmppServerInfo serverInfo)
    {
    }
	
	/**
	 * Never throws, even though the interface lets addContact raise XmppException.
	 */
	@Override
	public void addContact(XmppContact contact)
	{	
	}

	@Override
	public boolean isConnected()
	{
		return false;
	}

	@Override
	public void removeContact(XmppContact contact)
	{
	}

	@Override
	public void updateContact(XmppContact contact)
	{
	}
}
