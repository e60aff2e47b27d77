/*
 * Owns the app's SIP engine as a lazily built singleton whose constructor creates every
 * sub-manager and subscribes the chat manager, number service and avatar server as listeners. When
 * the internet is available, open initializes the managers and the servers manager, then starts
 * the background SipService after setting the broadcast relay's handler. A SERVICE_INITED action
 * passed to onServiceAction then opens the SIP layer and reports the service ready. Registration
 * runs through the ISipService kept in a static field that getService shares with the calls
 * manager. close tears down managers, audio, registration and the service, in that order.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.client.SipClientImpl;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.avatar.AvatarServer;
import com.dalromex.five7.service.SipService;
import com.dalromex.five7.service.ISipService;
import com.jalvatra.media.audio.AudioController;
import com.jalvatra.sip.AccountManager;
import com.jalvatra.sip.BuddyManager;
import com.jalvatra.sip.CallsManager;
import com.jalvatra.sip.MediaManager;
import com.jalvatra.sip.MessagesManager;
import com.jalvatra.sip.PushManager;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipManagerBase;
import com.jalvatra.sip.SipRegistrationException;
import com.jalvatra.util.Logger;

/**
 * sip manager implementation
 */
public class SipManager extends SipManagerBase
{
    //singleton instance
    private static SipManager INSTANCE = null;
    
    //sip service connection
    private ServiceConnection serviceConnection = new SipServiceConnection(SipManager.this);
    /**
     * Read through getService by other classes such as SipCallsManager; bindSipService refuses to
     * bind while it is set, and stopSipService clears it.
     */
    static ISipService service;
    
    //context
    protected final Context context;
    
    //handler
    private Handler handler = new SipManagerHandler(SipManager.this);
    
    //flags
    private boolean busy;
    /**
     * Set by each open; register passes it to the service and, when it is false, marks the
     * registration as manual.
     */
    private boolean registerOnOpen;
    private BroadcastReceiver regStateReceiver = new RegStateReceiver(SipManager.this);     
    
    //managers
    private SipCallsManager callsManager;
    private AccountManagerImpl accountManager;
    private SipAudioManager buddyManager;
    private SipMessagesManager messagesManager;
    private SiplinkManager mediaManager;
    private MwiSipAccount pushManager;
    private SipClient chatManager;
    private SipServersManager serversManager;
    private VippieNumbers vippieNumbers;
    private AvatarServer avatarServer;
    private AttachmentInfo attachmentManager;
    private AudioController audioController;
    
    /**
     * singleton factory
     * @return instance
     */
    public static SipEngine getInstance()
    {
        // The class lock makes concurrent first calls build a single instance, always on the
        // application context.
        synchronized (SipManager.class)
        {    
            if (INSTANCE == null)
            {
                INSTANCE = new SipManager(VippieApplication.getContext());
            }
            return INSTANCE;
        }        
    }        
    
    /**
     * create
     * @param context
     */
    public SipManager(Context context)
    {        
        Logger.info("SipManager.create()");
        
        this.context = context;
        this.callsManager = new SipCallsManager(this.context);
        this.accountManager = new AccountManagerImpl(this.context);
        this.buddyManager = new SipAudioManager(this.context);
        this.messagesManager = new SipMessagesManager();
        this.mediaManager = new SiplinkManager();
        this.pushManager = new MwiSipAccount(this.context);
        this.chatManager = new SipClientImpl(this.context);
        // The chat manager is handed this same messages manager, so the two share one instance.
        this.chatManager.setMessagesManager(this.messagesManager);
        this.addListener(this.chatManager);//register as manager base listener
        this.serversManager = new SipServersManager(context);
        this.vippieNumbers = VippieNumbers.getInstance(context);
        this.addListener(this.vippieNumbers);//register as manager base listener
        this.avatarServer = new AvatarServer();
        this.addListener(this.avatarServer);//register as manager base listener
        this.attachmentManager = new AttachmentInfo(this.context);
    }       
    
    /**
     * busy is a plain flag for callers: open resets it to false, and no code in this class acts on
     * it.
     */
    @Override
    public boolean isBusy()
    {
        return this.busy;        
    }            
    
    @Override
    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }            
    
    /**
     * service action handler
     * @param action 
     */
    void onServiceAction(String action)
    {
        // Only SERVICE_INITED opens the SIP layer and then signals readiness; every action, that
        // one included, ends with a registration-state notification.
        if ("com.dalromex.five7.SERVICE_INITED".equals(action))
        {        	
            this.onSipOpen();
            this.onServiceReady();
        }

        notifyRegistrationState();
    }        
    
    @Override
    protected void onSipOpen()
    {
        Logger.debug("SipManager onOpen");
        
        // Unregistering first keeps the receiver from being registered twice when the SIP layer
        // opens again; unregisterRegStateReceiver swallows the IllegalArgumentException for a
        // receiver that was never registered.
        this.unregisterRegStateReceiver();
        this.registerRegStateReceiver();
        // The audio controller is created and started once and kept until close stops it and
        // clears the field.
        if (this.audioController == null)
        {
            this.audioController = new AudioController(this.context);
            this.audioController.start();
        }
        super.onSipOpen();
    }                    
    
    public static ISipService getService()
    {
        return service;
    }        
    
    private void initManagers()
    {        
        // Only the calls manager's receivers are set up here; the push manager is started by
        // register and stopped by unregister and by deinitManagers.
        this.callsManager.registerReceivers(this);
        this.accountManager.init(this);
        this.buddyManager.init(this);
        this.messagesManager.init(this);
        this.mediaManager.init(this);
        this.chatManager.init(this);
        this.vippieNumbers.start();
        this.avatarServer.start();
    }
    
    private void deinitManagers()
    {
        // Each teardown step has its own try, so a failing manager does not stop later ones from
        // releasing; failures are only logged.
        try
        {
            this.callsManager.unregisterReceivers();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.accountManager.release();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

        try
        {
            this.buddyManager.release();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.messagesManager.release();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.mediaManager.release();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.chatManager.release();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.avatarServer.stop();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        
        try
        {
            this.pushManager.stop();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

        try
        {
            this.vippieNumbers.stop();
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }
    
    private void registerRegStateReceiver()
    {
        try
        {
            context.registerReceiver(regStateReceiver, new IntentFilter("com.dalromex.five7.REGSTATE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            Logger.debug("SipManager registered regStateReceiver");
        }
        catch (Exception e)
        {
            Logger.warning("SipManager regStateReceiver registration error: " + e);            
        }
    }        
    
    private void startSipService()
    {
        // The relay's static handler is set before the service starts, so broadcasts the service
        // sends at startup reach this manager's handler.
        SipManager$SipServiceReceiver.handler = handler;
        
        try
        {
            Logger.debug("SipManager starting service...");
            // A start failure is only logged, and open still returns normally.
            context.startService(new Intent(context, SipService.class));
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }      
    
    final synchronized void bindSipService()
    {
        Logger.info("SipManager service initialized, binding to service...");
        // Binding is allowed only while no service is held; a second bind attempt throws
        // IllegalStateException.
        if (service == null)
        {
        	context.bindService(new Intent(context, SipService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } 
        else 
        {
			throw new IllegalStateException("SipManager already bound");
		}
    }
    
    private void unregisterRegStateReceiver()
    {
        try
        {
            context.unregisterReceiver(regStateReceiver);
        }
        catch (IllegalArgumentException _e)
        {
            Logger.debug("Reciver was not registered");
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }            
    
    private void unbindSipService()
    {
        try
        {
            context.unbindService(serviceConnection);
        }
        catch (IllegalArgumentException _e)
        {
            Logger.debug("SipManager Unbinding is not possible");
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }        
    
    private void stopSipService()
    {
        //unregister regstate receiver
        unregisterRegStateReceiver();        
        
        //unbind, and bind no more on the service's broadcasts
        unbindSipService();
        // With the handler cleared, later service broadcasts are only logged by the relay instead
        // of reaching this manager.
        SipManager$SipServiceReceiver.handler = null;
        
        // The service is asked by broadcast to go idle after 1000 ms instead of being stopped
        // directly; the static service is dropped right after, so getService returns null from
        // then on.
        int delay = 1000;
        Logger.debug(String.format("SipManager deinit service in %d ms", delay));            
        Intent idle = SipService.createIdleIntent(delay);         
        context.sendBroadcast(idle);
        service = null;
    }            
    
    @Override
    public synchronized void open(boolean autoregister)
    {
        // Without internet nothing is initialized or started, and registerOnOpen and busy keep
        // their previous values.
        if (VippieApplication.isInternetAvailable())
        {
            Logger.debug("SipManager opening...");
            this.registerOnOpen = autoregister;
            this.busy = false;
            this.initManagers();
            this.serversManager.init(false);
            this.startSipService();
        }
        else
        {
            Logger.debug("SipManager: opening skipped. Internet connection is not available.");
        }
    }        
    
    @Override
    public void close()
    {
        Logger.debug("SipManager closing");

        // The service is stopped only after unregister has had its chance to use it, since
        // stopSipService drops the service reference.
        this.deinitManagers();
        if (this.audioController != null)
        {
            this.audioController.stop();
            this.audioController = null;
        }
        
        try
        {
            this.unregister();
        }
        catch (SipRegistrationException e)
        {
            Logger.debug("SipManager error while unregistering: " + e);
        }
        // Only after unregister, which skips the SIP stack unless the state is still registered.
        super.setRegistrationState(0);
        
        this.stopSipService();

        notifyClosed();
        super.close();
    }            
    
    @Override
    public void register(SipAccount account) throws SipRegistrationException
    {
        synchronized (this)
        {
            // The checks and the manual-registration flag are taken under the lock, while the
            // stack call below runs outside it.
            if (isRegistering())
            {
                Logger.warning("SipManager - register call ignored, already registering");
                return;
            }
            
            if (isRegistered())
            {
                Logger.warning("SipManager - register call ignored, already registered");
                return;
            }
    
            if (!this.registerOnOpen)
                this.setManualRegistration(true);
        }
        
        try
        {
            Logger.debug("SipManager calling sip stack registration...");
            // A missing domain or host defaults to the proxy, which changes the caller's account
            // object in place.
            if (account.domain == null)
                account.domain = account.proxy;
            if (account.host == null)
                account.host = account.proxy;
            // The base state is updated before the service call; if the service fails, including
            // when none is bound, the catch sets registration state -1 and rethrows as
            // SipRegistrationException.
            super.register(account);
			service.register(account.proxy, account.username, account.password, account.port, null, account.userAgent, this.registerOnOpen, account.encryptSip);
            Logger.debug("SipManager sip stack registered");
            // Push starts only after the stack registration has returned without error.
            this.pushManager.start(this);
        }
        catch (Exception e)
        {
            super.setRegistrationState(-1);
            throw new SipRegistrationException(e);
        }
    }        
    
    @Override
    public synchronized void unregister() throws SipRegistrationException
    {
        // Does nothing unless registered; on success or failure the registration state ends at 0.
        if (isRegistered())
        {
            Logger.debug("SipManager - unregistering...");
    
            try
            {
                // With no bound service, only the base state is unregistered.
                if (this.service != null)
                {
                	this.service.unregister();
                }
                
                super.unregister();
                Logger.debug("SipManager - unregistered");
                this.pushManager.stop();
            }
            catch (Exception e)
            {
                super.setRegistrationState(0);
                throw new SipRegistrationException(e);
            }
            
            super.setRegistrationState(0);
        }
    }
    
    /**
     * These getters return the instances built in the constructor; no field among them is
     * reassigned afterwards.
     */
    @Override
    public CallsManager getCallsManager()
    {
        return this.callsManager;
    }            
    @Override
    public AccountManager getAccountManager()
    {
        return this.accountManager;
    }            
    @Override
    public BuddyManager getBuddyManager()
    {
        return this.buddyManager;
    }            
    @Override
    public MessagesManager getMessagesManager()
    {
        return this.messagesManager;
    }
    @Override
    public MediaManager getMediaManager()
    {
        return this.mediaManager;
    }            
    @Override
    public PushManager getPushManager()
    {
        return this.pushManager;
    }            
    @Override
    public SipClient getChatManager()
    {
        return this.chatManager;
    }
    
    @Override
    public SipServersManager getServersManager()
    {
        return serversManager;
    }
    
    @Override
    public VippieNumbers getVippieNumbers()
    {
        return vippieNumbers;
    }

    @Override
    public AvatarServer getAvatarServer()
    {
        return avatarServer;
    }

    @Override
    public AttachmentInfo getAttachmentManager()
    {
        return attachmentManager;
    }
    
    @Override
    public boolean isRegisterOnOpen()
    {
        return this.registerOnOpen;
    }
}
