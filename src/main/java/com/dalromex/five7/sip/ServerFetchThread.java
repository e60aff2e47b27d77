/*
 * Background thread that runs the manager's blocking server fetch and hands the Boolean result to
 * the callback set before start.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.net.CallbackThread;

class ServerFetchThread extends CallbackThread
{
	final SipServersManager manager;
	
	ServerFetchThread(SipServersManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run() 
	{
		Boolean updated = manager.fetchServers();
		callback.onResult(updated);
	}
}
