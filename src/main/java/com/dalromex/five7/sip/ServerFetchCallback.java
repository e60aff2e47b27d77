/*
 * Takes the fetch result and runs the manager's server-change check when servers were updated. It
 * then clears the sync flag under the manager's lock, so a new sync can start.
 */
package com.dalromex.five7.sip;

import com.dalromex.five7.net.ResultCallback;

class ServerFetchCallback implements ResultCallback
{
	final SipServersManager manager;
	
	ServerFetchCallback(SipServersManager manager)
	{
		this.manager = manager;
	}

  @Override
  public void onResult(Boolean state) {
    manager.serversUpdated = state;
    if (manager.serversUpdated)
    {
      manager.checkServerChange();
    }
    synchronized(manager)
    {
      manager.syncInProgress = false;
    }
  }
}
