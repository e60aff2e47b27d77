/*
 * Reacts to connectivity broadcasts by registering or unregistering SIP. It keeps the last seen
 * active network and local IPv4 address, taken first in the constructor and replaced after each
 * broadcast. It compares these with the new values to decide whether registration must be reset
 * before registering again. When there is no connected network it only unregisters.
 */
package com.dalromex.five7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalvatra.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectionReceiver extends BroadcastReceiver {

	/**
	 * This is the previous snapshot. Null means no network was active, which makes the next
	 * connected broadcast count as a change.
	 */
	private NetworkInfo activeNetwork;
	private String networkAddress;

	public ConnectionReceiver(Context context){
		refreshNetworkState(context);
	}

	private void refreshNetworkState(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		networkAddress = getLocalIpAddress();
	}

    @Override
	public void onReceive(Context context, Intent intent) {

		// The extras read here are only logged; the decision below rests on the active network
		// queried from ConnectivityManager.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		String currentNetworkInfo = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		boolean isFailover  = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		NetworkInfo currentActiveNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

        String currentNetworkAddress = getLocalIpAddress();

		Logger.debug("ConnectionReceiver: noConnectivity=" + noConnectivity);
		Logger.debug("ConnectionReceiver: currentNetworkInfo=" + currentNetworkInfo);
		Logger.debug("ConnectionReceiver: isFailover=" + isFailover);
		Logger.debug("ConnectionReceiver: currentNetworkInfo=" + currentActiveNetwork);
		Logger.debug("ConnectionReceiver: currentNetworkInfo=" + currentNetworkAddress);
		Logger.debug("ConnectionReceiver: previousNetworkInfo=" + activeNetwork);
		Logger.debug("ConnectionReceiver: previousNetworkInfo=" + networkAddress);
		Logger.debug("ConnectionReceiver: otherNetworkInfo=" + otherNetworkInfo);

		try {
			if (currentActiveNetwork != null) {
				if (currentActiveNetwork.getState() == NetworkInfo.State.CONNECTED) {
					boolean appRunning = VippieApplication.isAppRunning();
					Logger.info("Connection established appRunning: " + appRunning);
					if (appRunning) {
						boolean hasNetworkChanged = hasNetworkChanged(currentActiveNetwork, currentNetworkAddress);
						Logger.debug("ConnectionReceiver: hasNetworkChanged=" + hasNetworkChanged);
						// On a change, the old registration is torn down and its state reset
						// before registering again; with no change, registerSip runs alone.
						if (hasNetworkChanged) {
							VippieApplication.unregisterSip();
							VippieApplication.resetRegistrationState();
						}
						VippieApplication.registerSip();
					}
				} else {
					VippieApplication.unregisterSip();
				}
			} else {
				VippieApplication.unregisterSip();
			}
		} catch (Exception e){
			Logger.warn("Error while handling connectivity state change: " + e);
		}

		// Updated on every broadcast, including disconnections, so the next comparison is made
		// against this one.
		activeNetwork = currentActiveNetwork;
		networkAddress = currentNetworkAddress;
	}

	boolean hasNetworkChanged(NetworkInfo currentActiveNetwork, String currentNetworkAddress){

		if (activeNetwork == null) return true;

		// A change is a different network type, or the same type with a different address (either
		// may be null).
		if ((currentActiveNetwork != null) && (
				activeNetwork.getType() != currentActiveNetwork.getType() ||
						((activeNetwork.getType() == currentActiveNetwork.getType()) && !TextUtils.equals(currentNetworkAddress, networkAddress))
		))
			return true;


		return false;
	}
	
	/**
	 * Returns the host address of the first non-loopback address, across all interfaces in
	 * enumeration order, that matches a dotted IPv4 pattern with octets 0 to 255. It returns null
	 * if none matches or the enumeration throws.
	 */
	public static String getLocalIpAddress() { 
	    try { 
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	            NetworkInterface intf = en.nextElement(); 
	            
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
	                InetAddress inetAddress = enumIpAddr.nextElement(); 
	                
	                if (!inetAddress.isLoopbackAddress()) {
	                	String ip = inetAddress.getHostAddress();
	                
	                	// IPv6 forms such as fe80::1 fail this match and are skipped.
	                	if ( ip.matches("\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b") ) { 
	                		return ip;
	                	}
	                } 
	            } 
	        } 
	    } catch (Exception e) { 
	        Logger.error(e.toString());
	    }

		return null; 
	}
}
