/*
 * Keeps a static list of prefix-to-domain SIP server entries and a TURN server, filled from
 * downloaded JSON or from a cached copy in a private file. init either applies the cached copy at
 * once or starts a background fetch. The fetch thread downloads, applies and saves the list, and
 * its callback runs checkServerChange. That check writes the TURN settings, picks the registration
 * server for the user agent by longest prefix, and restarts or reregisters SIP when either
 * changed. A syncInProgress flag guarded by the manager's lock allows one fetch at a time.
 */
package com.dalromex.five7.sip;

import android.content.Context;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.net.HttpsHelper;
import com.dalromex.five7.settings.SettingsStore;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipManagerException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipServersManager 
{
  private Context context;
  private int serverCounter = 0;
  private static String turnServer; 
  /**
   * Static, so every manager instance shares one list and TURN server, replaced by applyServerList
   * and cleared by reset.
   */
  private static ArrayList<ServerEntry> servers = new ArrayList<ServerEntry>();

  public SipServersManager(Context context)
  {
    this.context = context;
    serverCounter = 0;
  }

  /**
   * Always returns 0. With true, the cached list is applied synchronously, with no download and no
   * server-change check, and a parse failure is only logged and leaves the previous list in place.
   */
  public int init(Boolean refreshTurnServerImmediately)
  {
    Logger.info("SipServersManager called init(), serverCounter: " + serverCounter);
    
    if (refreshTurnServerImmediately) {
   	  String serversJsonString = loadCachedServers();    
      try {
			applyServerList(serversJsonString);
			} catch (JSONException e) {
				Logger.warn("SipServersManager: problem parsing servers for push",e);
			}
    } else {
    	requestSync();
    }
    return 0;
  }


	/**
	 * True while a fetch thread is running; set in startSync and cleared by the callback, both
	 * under the manager's lock.
	 */
	Boolean syncInProgress = false;
	private synchronized void requestSync()
	{
		serverCounter += 1;
		if (servers.size() == 0 || serverCounter > 0 || serverCounter == 0) 
		{
			startSync();
		}
	}

	/**
	 * Written on the fetch thread by the callback and read there right after.
	 */
	Boolean serversUpdated;
	private void startSync() {
		// Locks on the manager, as the fetch callback does when it clears the flag.
		synchronized (this) {
			if (syncInProgress ) {
				logSyncBusy();
				return;
			}
			syncInProgress = true;
		}
		
		ServerFetchCallback callback = new ServerFetchCallback(this);
		
		Logger.debug("SipServersManager: thread start");
		ServerFetchThread fetchServersThread = new ServerFetchThread(this);
		fetchServersThread.setCallback(callback);
		fetchServersThread.start();
	}

	private void logSyncBusy() {
		Logger.error("SipServersManager: sync in progress droping new request!");
		
	}

	/**
	 * Runs on the fetch thread from the callback, holding the manager's lock.
	 */
	final synchronized void checkServerChange() {

	  Logger.debug("SipServersManager: check for server change");
	  
	  AccountSettings settings = VippieApplication.getSettings();
	  SettingsStore store = VippieApplication.getSettings().getStore();
    String serverBefore = settings.getDomain();
    // An empty result means no server prefix matched the user agent.
    String serverRegister = resolveServer(settings.getUserAgent());

    Logger.debug("SipServersManager: server old: " + serverBefore + "new: " + serverRegister);
    Logger.debug("SipServersManager: turn server : " + turnServer);
    
    boolean turnChanged;
    // turnChanged compares the stored value before it is overwritten. With a TURN server, TURN is
    // enabled and stun mode set to 0; without one, the entry is cleared and stun mode set to 1.
    if (turnServer != null) {
      turnChanged = !store.getEntry("settings_key_turn_server").getString().equals(turnServer);
      store.getEntry("settings_key_enabled_turn").setValue(true);
      store.getEntry("settings_key_turn_server").setValue(turnServer);
      store.getEntry("settings_key_stun_mode").setValue(0);
      store.save();
    } else {
    	turnChanged = !store.getEntry("settings_key_turn_server").getString().equals("");
      store.getEntry("settings_key_enabled_turn").setValue(false);
      store.getEntry("settings_key_turn_server").setValue("");
      store.getEntry("settings_key_stun_mode").setValue(1);
      store.save();
    }

    // An empty resolved server never counts as a change, so an unmatched user agent keeps the
    // current domain; for example old "a" and resolved "" give false.
    boolean regChanged = !serverRegister.equals("") && !serverBefore.equals(serverRegister);
    if (regChanged) {
      Logger.debug("SipServersManager: server changed, will reregister, old: "
          + serverBefore + "new: " + serverRegister);
      store.getEntry("settings_key_sip_server").setValue(serverRegister);
      store.save();
    }
    // A TURN change reopens the whole SIP manager and takes precedence; a registration change
    // alone only unregisters and registers again.
    if (turnChanged) { 
      VippieApplication.getSipManager().close();
      try
      {
        VippieApplication.getSipManager().open(false);
      }
      catch (SipManagerException ex)
      {
        Logger.error("SipServersManager: Problem starting sipManager");
      }
    } else if (regChanged) {
      VippieApplication.unregisterSip();
      VippieApplication.registerSip();
    }
    
    this.serverCounter = 0;
	}
  
  // picks the server whose prefix is the longest match for the given number,
  // empty string when none matches
  public static String resolveServer(String username)
  {
    AccountSettings settings = VippieApplication.getSettings();
    String defaultServer;
		
    // Longest prefix wins: for "4912345" with prefixes "49" and "491", "491" (length 3) is chosen
    // and its dns returned. The strict comparison keeps the earlier of two equal-length prefixes,
    // and an empty prefix never matches.
    if (isRoutable(username, settings))
    {
    	ServerEntry bestMatch = null;
    
    	// An empty username skips the search and returns "".
    	if (!StringUtils.isEmpty(username) && username.length() > 0)
    	{
    		int longestMatch = 0;
    		for (int i = 0; i < servers.size(); i++)
        {
    			if (username.startsWith(servers.get(i).getPrefix()) &&
              longestMatch < servers.get(i).getPrefix().length())
    			{
    				bestMatch = servers.get(i);
    				longestMatch = servers.get(i).getPrefix().length();
    			}
    		}

    		if (bestMatch != null)
    			return bestMatch.getDns();
    	}
    	defaultServer = "";
    }
    else
    {
    	defaultServer = settings.getDomain();
    }
    return defaultServer;
  }
  
  public static String formatDialUri(String rawUri)
  {
    SipUri uri = SipUri.parse(rawUri);

    // A host-less URI whose user starts with "int" gets a quoted display name made of the user
    // with every "int" removed, so user "int42" yields "\"42\"" followed by the raw string.
    if (uri.getHost() == null && uri.getUser().startsWith("int"))
      return String.format("\"%s\"%s", uri.getUser().replace("int", ""), rawUri);
    
    return rawUri;
  }

  public static String toSipUri(String number)
  {
    SipUri uri = SipUri.parse(number);
    // Rebuilds the URI with the user normalized by withPlus, keeping host, display name and
    // parameters.
    return SipUri.create(withPlus(uri.getUser()), uri.getHost(), uri.getDisplayName(), uri.getParameters()).getUriString();
  }
  
  public static String withPlus(String phone) {
    // Non-internal numbers gain a leading "+" when missing, so "4930" becomes "+4930"; internal
    // numbers and ones already starting with "+" are unchanged.
    if (!VippieNumbers.isInternalNumber(phone))
    {
      if (!phone.startsWith("+")) {
        return "+" + phone;
      }
    }
    return phone;
  }
  
  private static boolean isRoutable(String phone, AccountSettings settings) {
      return true;
  }

  /**
   * Downloads the server list and applies it, falling back to the locally cached
   * copy when the response is too short, then stores the applied list.
   * Returns false when the download or the parsing fails.
   */
  final boolean fetchServers()
  {
    String getservers = "https://servers.example/balancing.ashx";
    String serverresponse = "";
    String servlistin = "";
    Logger.info("SipServersManager: reading servers from webserver");

    HttpsHelper h = new HttpsHelper();
    try 
    {
      serverresponse = h.get(null, getservers);
      Logger.debug("response: " + serverresponse);
    }
    catch (Exception e)
    {
      Logger.info(e);
      // A failed download returns before the list or the cache file is touched.
      return false;
    }
        
    // vserverlist check
    if (serverresponse.length() < 10) {
      servlistin = loadCachedServers();
    } else {
      servlistin = serverresponse;
    }
  
    try {
      applyServerList(servlistin);
    } catch (JSONException e) {
      e.printStackTrace();
      // A parse failure keeps the previous list and skips saving, so an unparseable response never
      // overwrites the cache.
      return false;
    }
   
    saveServerList(servlistin);
    
    Logger.info("SipServersManager: reading servers from webserver done");
   
    return true;
  }

  /** populate servers and turn server variables */
private void applyServerList(String serversJson) throws JSONException {
	// Parsing happens before clear, so a JSONException leaves the current list intact. turnServer
	// is replaced even when the JSON has no turn key, in which case it becomes null.
	ArrayList<ServerEntry> localServers = SipServersManager.parseServers(serversJson);
    servers.clear();
    servers.addAll(localServers);
    
    turnServer = SipServersManager.parseTurnServer(serversJson);
    
    // Archived settings replace any parsed TURN value with the fixed default.
    if (VippieApplication.getSettings().isArchived()) {
      useDefaultTurn();
    }
  }

  private void useDefaultTurn()
  {
    turnServer = "turn.example:3478";
  }

  public static ArrayList<ServerEntry> parseServers(String serversJson) throws JSONException
  {
    JSONObject dnsServerList = new JSONObject(serversJson);
    JSONArray servers = dnsServerList.getJSONArray("servers");
    ArrayList<ServerEntry> parsedServers = new ArrayList<ServerEntry>(servers.length());
    
    // Each entry needs string prefix and dns keys, or the whole parse throws. Order is kept, which
    // decides ties between equal-length prefixes in resolveServer.
    for (int i = 0; i < servers.length(); i++) 
    {
    	String prefix = servers.getJSONObject(i).getString("prefix");
      String domain = servers.getJSONObject(i).getString("dns");
      parsedServers.add(new ServerEntry(prefix, domain));
    }
    return parsedServers;
  }

  public static String parseTurnServer(String serversJson)
  {
    try
    {
      JSONObject dnsServerList = new JSONObject(serversJson);
      // ":3478" is appended to the turn value; a missing key or invalid JSON gives null.
      return dnsServerList.getString("turn") + ":3478";
    } catch (JSONException e) {
      return null;
    }
  }
  
  /**
   * Stores the server list in the private file "vservlist".
   */
  private int saveServerList(String downloaded)
  {
    FileOutputStream fos;
    try
    {
      // MODE_PRIVATE replaces any previous file content.
      fos = context.openFileOutput("vservlist", Context.MODE_PRIVATE);
      fos.write(downloaded.getBytes());
      fos.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Always returns 0, and write errors are only printed, so callers cannot tell whether the save
    // worked.
    return 0;
  }
  
  /**
   * Reads the server list stored locally, empty string when it cannot be read.
   */
  private String loadCachedServers()
  {
    String servlistin = "";
    FileInputStream fis;
    try
    {
      fis = context.openFileInput("vservlist");
      InputStreamReader isr = new InputStreamReader(fis);
      // The buffer is sized from available() and filled by one read; a missing file leaves the
      // result "".
      char[] inputBuffer = new char[fis.available()];
      isr.read(inputBuffer);
      servlistin = new String(inputBuffer);
      isr.close();
      fis.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return servlistin;
  }
  
  /**
   * Clears the turn server and the server list.
   */
  public void reset() {
    turnServer = null;
    servers.clear();
  }

  /**
   * Returns true when the number in the SIP URI starts with "int",
   * contains "950msg" or equals "750".
   */
  public static boolean isOffnetOrVoicemail(String uriWithScheme)
  {
    boolean voiceMail = false;

    // "sip:xxxx@host" -> "xxxx"
    int schemeEnd = uriWithScheme.indexOf("sip:");
    // The number is the text between "sip:" and the first "@", so "sip:750@host" gives "750" and
    // returns true; a string with no "@" makes substring throw.
    String phone = uriWithScheme.substring(schemeEnd + "sip:".length(), uriWithScheme.indexOf("@"));

    if (phone.contains("950msg"))
      voiceMail = true;
    
    if (phone.equals("750"))
      voiceMail = true;
    
    if (phone.startsWith("int"))
      voiceMail = true;

    Logger.info("SipServersManager.isOffnetOrVoicemailNumber(): number:" + phone + " ? :  (" + voiceMail + ")");
    
    return voiceMail;
  }
}
