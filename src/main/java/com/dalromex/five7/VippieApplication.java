/*
 * Holds process-wide static state and acts as the central entry point for SIP registration,
 * placing calls, opening chats, push follow-up and shutdown. The constructor installs the logger
 * and stores appContext. onCreate then loads the native libraries, runs initialize(), turns auto
 * re-register on, hooks exception reporting, opens the database and creates sipRegistrar;
 * registration calls need that last step to have happened. Contact and URI actions go from
 * handleContact through handleUriAction to makeSipCall or the chat helpers. Those helpers rewrite
 * the SipUri with resolveSipUri and addHostToUri before handing it to the SIP engine's calls
 * manager. exitApplication reverses the setup, ending in shutdown().
 */
package com.dalromex.five7;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalromex.five7.callslog.CallsLogManager;
import com.dalromex.five7.contacts.ContactNumberLabels;
import com.dalromex.five7.contacts.ContactStore;
import com.dalromex.five7.dialer.CallTypeChooseActivity;
import com.dalromex.five7.dialer.DialerActivity;
import com.dalromex.five7.features.Features;
import com.dalromex.five7.features.PaymentFactory;
import com.dalromex.five7.messages.BaseMessageActivity;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.messages.MessagesCacheObserver;
import com.dalromex.five7.messages.MessagesRepository;
import com.dalromex.five7.push.PushCallTypes;
import com.dalromex.five7.push.PushNotificationParser;
import com.dalromex.five7.push.VippiePushReceiver;
import com.dalromex.five7.push.c2dm.PushRegistrar;
import com.dalromex.five7.service.ServiceManager;
import com.dalromex.five7.service.xmpp.NullXmppService;
import com.dalromex.five7.service.xmpp.XmppService;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.settings.SettingsManager;
import com.dalromex.five7.sip.CallStateTracker;
import com.dalromex.five7.sip.ParkingSipCall;
import com.dalromex.five7.sip.SipManager;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.AppBootstrap;
import com.dalromex.five7.util.NotificationHelper;
import com.dalromex.five7.util.RegistrationScheduler;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.jni.NativeLibrariesLoader;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipPendingCall;
import com.jalvatra.sip.SipRegistrationException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.LogWriter;
import com.jalvatra.logging.LogStorage;
import com.jalvatra.calllog.CallLog;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactProvider;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.settings.AccountSettings;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VippieApplication extends Application
{
    /**
     * Raw foreground flag from setForeground; updateForeground combines it with screenOn and any
     * active call.
     */
    private static boolean foreground = false;
    /**
     * Read and written only through the synchronized accessors. registerIfPossible does nothing
     * while it is false, and exitApplication and onTerminate clear it.
     */
    private static boolean appRunning = false;
    /**
     * Written by setAutoReregister; onCreate sets it to true.
     */
    static boolean autoReregister;
    /**
     * Filled on first use by getAppPackageName. If the lookup fails it stays null, so the next
     * call tries again.
     */
    private static String packageName;
    private static String pendingNumber;
    private static AlertDialog alertDialog;
    /**
     * Push intent held until a SIP registration call succeeds; checkPendingPushMessages then acts
     * on it and clears it.
     */
    private static Intent pendingPushIntent;
    /**
     * Set in the constructor, before onCreate, so every static helper that needs a Context can use
     * it once the Application object exists.
     */
    static Context appContext;
    /**
     * Only one listener is kept; setForegroundListener replaces it.
     */
    private static BooleanCallback foregroundListener;
    private static AssetManager assetManager;
    private static LogWriter logWriter;
    private static LogStorage logStorage;
    /**
     * Non-null only while the receiver is registered, so registerConnectionReceiver registers it
     * at most once.
     */
    private static ConnectionReceiver connectionReceiver;
    /**
     * Created at the end of onCreate. registerSip, registerSipNow, unregisterSip and
     * resetRegistrationState all post to it, so they need onCreate to have finished.
     */
    static BackgroundTaskController sipRegistrar;
    /**
     * A single instance: registerSip registers it and shutdown unregisters it.
     */
    private static BroadcastReceiver screenStateReceiver = new ScreenStateReceiver();
    /**
     * Feeds computeForeground; setForeground(true) forces it to true.
     */
    static boolean screenOn = false;
    static int failedRegisterAttempts = 0;
    static ServiceManager serviceManager;
    /**
     * Created by initNetworkMonitor and set to null by stopNetworkMonitor. pauseNetworkMonitor and
     * scheduleNetworkCheck copy it to a local first, so a concurrent null-out cannot hit them
     * between the check and the call.
     */
    static RegistrationScheduler networkMonitor;

    private static MessagesCacheObserver messageStore = new MessagesCacheObserver();

    /**
     * One-shot flag. Action 1 in handleUriAction places a SIP call despite the call-type setting
     * while it is set, then resets it.
     */
    private static boolean skipCallTypeChooser = false;

    private static String placeholderNumber = "number!@#";

    /**
     * Guards initialize and shutdown. Both are synchronized, so setup and teardown cannot
     * interleave.
     */
    private static boolean initialized = false;
    /**
     * A single worker thread; onTerminate stops it with shutdownNow.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static boolean exiting = false;
    /**
     * Consumed by shutdown: when set, the database is recreated after the services stop.
     */
    private static boolean pendingServiceStart = false;
    /**
     * Consumed by shutdown: when set, Main is started in a new task after teardown.
     */
    private static boolean pendingMainLaunch = false;

    public static void setPendingServiceStart(boolean flag) {
        pendingServiceStart = flag;
    }

    public static void setPendingMainLaunch(boolean flag) {
        pendingMainLaunch = flag;
    }

    /**
     * Checks only login and password, using StringUtils.isBlank; proxy and port are not checked
     * here, unlike in registerSipProfile.
     */
    public static boolean isRegisterPossible() {
        AppSettings settings = getSettings();
        String userName = settings.getLogin();
        String password = settings.getPassword();
        boolean userNameValid = !StringUtils.isBlank(userName);
        boolean passwordValid = !StringUtils.isBlank(password);
        boolean result = userNameValid && passwordValid;
        Logger.debug(String.format("registerPossible: %b userValid: %b passwordValid: %b",
                result, userNameValid, passwordValid));
        return result;
    }

    public static boolean isAutoRegisterPossible()
    {
        boolean result = getSettings().isAutoRegisterEnabled();
        Logger.debug(String.format("autoRegisterPossible: %b", result));
        return result;
    }

    /**
     * Passing false also cancels any scheduled network check. Passing true only sets the flag and
     * schedules nothing.
     */
    public static void setAutoReregister(boolean value)
    {
        Logger.info("Auto reregister set to : " + value);
        autoReregister = value;
        if ((!value) && (networkMonitor != null))
        {
            pauseNetworkMonitor();
        }
    }

    /**
     * Returns true only when the active network is in the CONNECTED state and also reports
     * connected and available. No active network, or any exception, gives false.
     */
    public static boolean isInternetAvailable()
    {
        boolean result = false;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                NetworkInfo.State state = netInfo.getState();
                boolean isConnected = netInfo.isConnected();
                boolean isAvailable = netInfo.isAvailable();
                Logger.debug(String.format("Internet connection state: %s connected: %b available: %b",
                        state, isConnected, isAvailable));
                result = (state == NetworkInfo.State.CONNECTED && isConnected && isAvailable);
            }
        }
        catch (Exception e)
        {
            Logger.error("Error while checking internet connection availability: " + e);
        }
        return result;
    }

    /**
     * True only when the active network's type is Wi-Fi; its connection state is not checked. Any
     * exception, such as from there being no active network, is logged and gives false.
     */
    public static boolean isWifiConnected() {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            int networkType = netInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error("Error while checking internet connection availability: " + e);
        }
        return result;
    }

    /**
     * Does nothing while the app is not running. With internet, it optionally posts an unregister
     * first and then calls registerSip; without internet, it asks the network monitor to check
     * again later.
     */
    static void registerIfPossible(boolean unregisterFirst)
    {
        boolean runningState = isAppRunning();
        boolean internetState = isInternetAvailable();
        Logger.debug(String.format("Register if possible appRunning:%b internetConnectionAvailable:%b", runningState, internetState));
        if (runningState)
        {
            if (isInternetAvailable())
            {
                if (unregisterFirst)
                {
                    Logger.debug("Forced unregister before registering");
                    unregisterSip();
                }
                registerSip();
            }
            else
            {
                // 1000 * 30 = 30000 ms, so the check runs in 30 seconds with checkOpenManager
                // false.
                scheduleNetworkCheck(1000 * 30, false);
            }
        }
    }

    public VippieApplication()
    {
        super();
        // The log writer is installed first so that every later log call in startup has somewhere
        // to go.
        Logger.setLogWriter(new LogWriter());
        Logger.info("VippieApplication()");
        appContext = this;
    }

    @Override
    public void onCreate()
    {
        // Native libraries are loaded before initialize(), so the SIP engine and other
        // native-backed parts find them. sipRegistrar is created last, so no registration call may
        // run before onCreate returns.
        super.onCreate();
        NativeLibrariesLoader.loadLibraries(getContext());
        Logger.info("VippieApplication.onCreate()");

        initialize();
        setAutoReregister(true);
        initExceptionTracking();
        DatabaseHelper.open(this);

        sipRegistrar = new BackgroundTaskController();

    }

    public static synchronized void initialize()
    {
        // The flag is set before any work, so a second call returns at once. The setup order is
        // network monitor, service manager, image loader, then bootstrap.
        if (initialized == false)
        {
            initialized = true;
            initNetworkMonitor();
            initServices();
            initImageLoader();
            AppBootstrap.init(appContext);
        }
    }

    private static void initImageLoader()
    {
        // The image cache is an LRU memory cache capped at getCacheSizeBytes().
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).memoryCache(new LRULimitedMemoryCache(getCacheSizeBytes())).build();
        ImageLoader.getInstance().init(config);
    }

    private static int getCacheSizeBytes()
    {
        // Converts megabytes to bytes, for example 19 MB gives 19 * 1048576 = 19922944 bytes.
        return getCacheSizeMb() * 1024 * 1024;
    }

    private static int getCacheSizeMb()
    {
        int result;
        try
        {
            ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
            // getMemoryClass gives the per-app heap limit in megabytes. For 64 MB, halveUsableHeap
            // returns (64 - 25) / 2 = 19. Any Throwable falls back to 10 MB.
            int memoryClass = am.getMemoryClass();
            Logger.verbose("VippieApplication memoryClass: " + Integer.toString(memoryClass));
            // use half of usable heap size (25 MB reserved)
            result = halveUsableHeap(memoryClass);
            Logger.verbose("VippieApplication memoryClass using custom heap size: " + Integer.toString(result));
        }
        catch (Throwable t)
        {
            Logger.verbose("Main memoryClass: error using default size 10");
            result = 10;
        }
        return result;
    }

    /**
     * Megabytes kept back for the UI before the remaining heap is halved for the image cache.
     */
    private static final int UI_OVERHEAD_SIZE = 25;

    private static int halveUsableHeap(int heapSize)
    {
        // Integer division truncates, so an odd remainder of 39 gives 19, not 19.5.
        return (heapSize - UI_OVERHEAD_SIZE) / 2;
    }

    public static synchronized void shutdown()
    {
        if (initialized == true)
        {
            // The flag is cleared first, so repeated shutdown calls do nothing. Teardown order is
            // screen receiver, log storage, network monitor, bootstrap, then services.
            initialized = false;

            unregisterScreenReceiver();
            closeLogStorage();

            stopNetworkMonitor();

            AppBootstrap.release();
            stopServices();

            if (pendingServiceStart == true) {
                // Each pending flag is reset before acting, so a single shutdown performs each
                // pending action at most once.
                pendingServiceStart = false;
                DatabaseHelper.recreate();
            }

            if (pendingMainLaunch == true) {
                pendingMainLaunch = false;
                Intent intent = new Intent(appContext, Main.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
    }

    private static void initServices() {
        // Created only once; stopServices sets it to null so that a later initialize builds a
        // fresh one.
        if (serviceManager == null) {
            serviceManager = new ServiceManager(getContext());
        }
    }

    private static void stopServices() {
        if (serviceManager != null) {
            serviceManager.stop();
            serviceManager = null;
        }
    }

    private static void initNetworkMonitor() {
        // The monitor is built once, and a RegisterRequestListener is attached to receive its
        // callbacks.
        if (networkMonitor == null) {
            networkMonitor = new RegistrationScheduler(getContext());
            networkMonitor.setListener(new RegisterRequestListener());
        }
    }

    private static void stopNetworkMonitor() {
        // The monitor's scheduled work is cancelled before the reference is dropped, so no pending
        // check fires afterwards.
        if (networkMonitor != null) {
            pauseNetworkMonitor();
            networkMonitor = null;
        }
    }

    private void initExceptionTracking() {
        // Getting the EasyTracker instance sets up the tracker. If the default uncaught-exception
        // handler is then an ExceptionReporter, its parser is replaced with
        // AnalyticsExceptionParser; any other handler is left unchanged.
        EasyTracker.getInstance(appContext);

        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (previousHandler instanceof ExceptionReporter) {
            ExceptionReporter exceptionReporter = (ExceptionReporter) previousHandler;
            exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        Logger.error("VippieApplication.onLowMemory()");

        // Only the image memory cache is released, and only when the loader has been initialized.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        Logger.info("VippieApplication.onTerminate()");

        // Teardown order: mark the app as not running, drop the connection receiver, close SIP and
        // detach its listener, close the database, release payments, stop the executor, then quit
        // the registrar's looper.
        setAppRunning(false);

        unregisterConnectionReceiver();
        SipEngine sipEngine = VippieApplication.getSipManager();
        sipEngine.close();
        sipEngine.removeListener(sipListener);

        DatabaseHelper.closeDatabase();
        VippieApplication.getFeatures().getPayments().release();

        try {
            // Exceptions from stopping the executor are ignored so that the remaining teardown
            // still runs.
            executor.shutdownNow();
        }
        catch (Exception e) {
        }

        if (sipRegistrar != null) {
            sipRegistrar.quitLooper();
        }
    }


    public static Context getContext()
    {
        return appContext;
    }

    static public String getAppPackageName() {
        // Computed on first call only; it stays null if PackageManager cannot find the package.
        if (packageName == null) {
            PackageManager pm = appContext.getPackageManager();
            try {
                packageName = pm.getPackageInfo(appContext.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.errorWithException("VippieApplication: cannot generate package name", e);
            }
        }
        return packageName;
    }

    public static SipEngine getSipManager() {
        // These accessors, through getCallsLog, are thin pass-throughs to singletons;
        // getXmppService always returns the NullXmppService instance.
        return SipManager.getInstance();
    }

    public static Features getFeatures() {
        return PaymentFactory.getInstance();
    }

    public static XmppService getXmppService() {
        return NullXmppService.getInstance();
    }

    public static AppSettings getSettings() {
        return SettingsManager.getSettings();
    }

    public static void reloadSettings() {
        SettingsManager.reload();
    }

    public static ContentResolver getAppContentResolver()
    {
        return appContext.getContentResolver();
    }

    public static ContactProvider getContactStore() {
        return ContactStore.getInstance();
    }

    public static MessageRepository getMessageStore() {
        return MessagesRepository.getInstance();
    }

    public static CallLog getCallsLog() {
        return CallsLogManager.getInstance();
    }

    public static void dialNumber(String number)
    {
        // Uri.fromParts encodes the number again, so it is decoded first to avoid double encoding,
        // for example "%2B48" becomes "+48" before being encoded once. NEW_TASK is needed because
        // appContext is not an Activity.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", Uri.decode(number), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static void clearPendingNumber()
    {
        pendingNumber = null;
    }

    public static String resolveDisplayName(ContactGroup contactGroup, String uri)
    {
        String displayName = null;
        // Precedence: the group's name when the group has an id of 0 or more and a non-blank name;
        // otherwise, when uri is null, the user part of the group's selected entry; otherwise the
        // uri string itself. For example, a group with id -1 and uri "123" gives "123".
        if (contactGroup != null && contactGroup.getId() >= 0L && contactGroup
                .getName() != null && !contactGroup.getName().trim().equals(""))
        {
            displayName = contactGroup.getName();
        }
        else if (uri == null)
        {
            ContactEntry contactEntry = contactGroup.getSelectedEntry();
            if (contactEntry != null) {
                displayName = contactEntry.getUri().getUser();
            }
        }
        else {
            displayName = uri;
        }
        return displayName;
    }

    public static String getTelephonyDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever the TelephonyManager reports as the device id.
        return telephonyManager.getDeviceId();
    }

    public static String getDisplayName(String uri) {
        String displayName;
        // A null or empty uri gives the default contact-name string; otherwise the contact is
        // looked up by uri (second argument true) and resolved through resolveDisplayName.
        if (!isBlank(uri)) {
            ContactGroup contact = getContactStore().findContactByUri(uri, true);
            displayName = resolveDisplayName(contact, uri);
        }
        else {
            displayName = appContext.getString(R.string.contact_name_default);
        }
        return displayName;
    }

    public static String normalizeNumber(String number) {
        // Keeps only '+' and digits, for example "+48 (12) 345-67" becomes "+481234567".
        return number.replaceAll("[^+0-9]", "");
    }


    public static void handleUriAction(Context context, com.jalvatra.util.Uri uri, int action) {
        // An invalid uri shows a toast instead of acting. Action values other than 0, 1 and 2 do
        // nothing.
        uri.normalize();
        if (uri != null && uri.isValid()) {
            switch (action) {
                case 0:
                    Logger.debug("Uri in handle number" + uri + "Action default");
                    // Action 0: when the settings ask for a call type, the chooser opens with the
                    // Uri object as its extra; otherwise handleUriDefault dispatches on the
                    // scheme.
                    boolean shouldAskCallType = SettingsManager.getSettings().shouldAskCallType();

                    if (shouldAskCallType) {
                        Intent intent = new Intent(context, CallTypeChooseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("EXTRA_NUMBER", uri);
                        context.startActivity(intent);
                    } else {
                        handleUriDefault(context, uri);
                    }
                    break;
                case 1:
                    // Action 1: a SIP uri is called directly when the call-type question is off or
                    // skipCallTypeChooser is set, and the flag is then reset. Otherwise the
                    // chooser opens with the uri's string form, or the action is logged as
                    // unsupported.
                    if (isSipUri(uri) && (!SettingsManager.getSettings().shouldAskCallType() || skipCallTypeChooser)) {
                        placeSipCall(context, (SipUri) uri);
                        skipCallTypeChooser = false;
                    } else if (SettingsManager.getSettings().shouldAskCallType()) {
                        Intent intent = new Intent(context, CallTypeChooseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("EXTRA_NUMBER", uri.toString());
                        appContext.startActivity(intent);
                    } else {
                        logUnsupportedAction(action, uri);
                    }
                    break;
                case 2:
                    // Action 2 casts to SipUri without checking the scheme, so callers must pass a
                    // SipUri for this action.
                    openChatWithSip(context, (SipUri) uri);
                    break;
            }
        } else {
            Toast.makeText(appContext, R.string.empty_number_error, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isSipUri(com.jalvatra.util.Uri uri) {
        // Exact match on "sip"; a null scheme gives false.
        return "sip".equals(uri.getScheme());
    }

    private static void handleUriDefault(Context context, com.jalvatra.util.Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme is ignored. "sip" places a call, "xmpp" opens a chat, and any other scheme
        // is only logged.
        if (scheme != null) {
            if (isSipUri(uri)) {
                placeSipCall(context, (SipUri) uri);
            } else if (scheme.equals("xmpp")) {
                openChat(context, uri);
            } else {
                logUnsupportedAction(0, uri);
            }
        }
    }

    private static void logUnsupportedAction(int action, com.jalvatra.util.Uri uri) {
        Logger.error(String.format("Can't perform action %d for uri: %s", action, uri));
    }

    public static SipUri keepSipUri(SipUri sipUri) {
        return sipUri;
    }


    public static SipUri addHostToUri(SipUri uri) {
        String host;
        // Users starting with "950msg" or equal to "750" go to the configured proxy. Every other
        // user's host comes from SipServersManager.resolveServer. The result is a new uri built by
        // SipUri.withHost.
        if (uri.getUser().startsWith("950msg") || uri.getUser().equals("750"))
        {
            host = VippieApplication.getSettings().getProxy();
        }
        else
        {
            host = SipServersManager.resolveServer(uri.getUser());
        }
        Logger.debug("VippieAplication added host:" + host + "for number: " + uri.getDisplayName() + "for user: " + uri.getUser());
        return SipUri.withHost(uri, host);
    }

    public static SipUri resolveSipUri(SipUri sipUri) {
        // Passes addIntPrefix false, so only a number mapping can change the uri; the "int" prefix
        // is never added here.
        return resolveSipUriWithPrefix(sipUri, false);
    }

    public static SipUri resolveSipUriWithPrefix(SipUri sipUri, boolean addIntPrefix) {
        VippieNumbers vippieNumbers = getSipManager().getVippieNumbers();
        // A mapping wins over prefixing: a mapped user is replaced while host, display name and
        // parameters are kept. An unmapped user gets "int" prepended only when addIntPrefix is
        // true and it is not one of the special users, for example "123" becomes "int123".
        if (vippieNumbers.hasMapping(sipUri.getUser())) {
        sipUri = SipUri.create(vippieNumbers.getMapping(sipUri.getUser()), sipUri
                .getHost(), sipUri.getDisplayName(), sipUri.getParameters());
    } else if (!sipUri.getUser().startsWith("950msg") && !sipUri.getUser().equals("750") && addIntPrefix) {
        sipUri = SipUri.create("int" + sipUri.getUser(), sipUri.getHost(), sipUri.getDisplayName(), sipUri.getParameters());
    }
    return sipUri;
}

    private static void placeSipCall(Context context, SipUri uri) {
        // Passing true makes makeSipCall apply the number mapping and the host lookup before
        // calling.
        makeSipCall(context, uri, true);
    }

    public static void makeSipCall(Context context, SipUri sipUri, boolean addIntPrefix) {
        SipEngine sipEngine = getSipManager();
        AppSettings appSettings = VippieApplication.getSettings();
        // Nothing is attempted unless the engine is registered; otherwise a toast reports the
        // registration state.
        if (sipEngine.isRegistered()) {

            // When the flag is true, the uri is mapped (with no "int" prefix, since resolveSipUri
            // is used) and given a host. When it is false, the uri is called exactly as given.
            if (addIntPrefix) {
                Logger.debug("VippieAplication makeCall with handle as vippie");
                Logger.debug("VippieApplication calling server: " + sipUri.getHost());
                sipUri = resolveSipUri(sipUri);
                sipUri = addHostToUri(sipUri);
                Logger.debug("VippieApplication calling server changed if needed: " + sipUri.getHost());
            }

            try {
                int callMode = appSettings.getCallMode();
                // Call mode 0 asks the user through a dialog, 1 makes an audio call and 2 a video
                // call. Any other mode does nothing. SipCallException is only logged.
                switch (callMode) {
                    case 0: {
                        showCallModeDialog(context, sipUri);
                    }
                    break;

                    case 1: {
                        sipEngine.getCallsManager().makeCall(sipUri, false);
                    }
                    break;

                    case 2: {
                        sipEngine.getCallsManager().makeCall(sipUri, true);
                    }
                    break;
                }
            } catch (SipCallException e) {
                Logger.error("VippieApplication error placing call: " + e);
            }
        } else {
            Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();
        }
    }

    public static void placeCallWithMode(Context context, SipUri sipUri, int callMode) {
        // Unlike makeSipCall, the mode comes from the caller, not the settings, and mapping and
        // host lookup are always applied. Each call attempt catches its own SipCallException.
        SipEngine sipEngine = getSipManager();
        AppSettings appSettings = VippieApplication.getSettings();
        if (sipEngine.isRegistered()) {
            Logger.debug("VippieApplication calling server: " + sipUri.getHost() + "user: " + sipUri.getUser());
            sipUri = resolveSipUri(sipUri);
            sipUri = addHostToUri(sipUri);
            Logger.debug("VippieApplication calling server changed if needed: " + sipUri.getHost() + "user: " + sipUri.getUser()
                    + "displayname: " + sipUri.getDisplayName());
            switch (callMode) {
                case 0: {
                    showCallModeDialog(context, sipUri);
                }
                break;

                case 1: {
                    try {
                        sipEngine.getCallsManager().makeCall(sipUri, false);
                    } catch (SipCallException e) {
                        Logger.error("VippieApplication error placing call: " + e);
                    }
                }
                break;

                case 2: {
                    try {
                        sipEngine.getCallsManager().makeCall(sipUri, true);
                    } catch (SipCallException e) {
                        Logger.error("VippieApplication error placing call: " + e);
                    }
                }
                break;
            }
        } else {
            Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();
        }
    }

    public static void placeCall(Context context, SipUri sipUri, int callMode) {
        // No registration check and no number mapping: only the host is set. After a successful
        // audio or video call, clearAndFinish runs; mode 0 only shows the dialog, and any other
        // mode does nothing.
        SipEngine sipEngine = getSipManager();
        AppSettings appSettings = VippieApplication.getSettings();
        Logger.debug("VippieApplication calling server: " + sipUri.getHost() + "user: " + sipUri.getUser());
        sipUri = addHostToUri(sipUri);
        Logger.debug("VippieApplication calling server changed if needed: " + sipUri.getHost() + "user: " + sipUri.getUser()
                + "displayname: " + sipUri.getDisplayName());
            switch (callMode) {
                case 0: {
                    showCallModeDialog(context, sipUri);
                }
                break;

                case 1: {
                    try {
                        sipEngine.getCallsManager().makeCall(sipUri, false);
                        clearAndFinish(context);
                    } catch (SipCallException e) {
                        Logger.error("VippieApplication error placing call: " + e);
                    }
                }
                break;

                case 2: {
                    try {
                        sipEngine.getCallsManager().makeCall(sipUri, true);
                        clearAndFinish(context);
                    } catch (SipCallException e) {
                        Logger.error("VippieApplication error placing call: " + e);
                    }
                }
                break;
            }
    }

    public static void callSipDirect(Context context, SipUri sipUri) {
        SipEngine sipEngine = getSipManager();
        // Registered check, host lookup, then an audio call. A SipCallException is caught and not
        // logged.
        if (sipEngine.isRegistered()) {
            sipUri = addHostToUri(sipUri);
            try {
                sipEngine.getCallsManager().makeCall(sipUri, false);
            } catch (SipCallException e) {
            }
        } else {
            Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();
        }
    }


    private static void openChat(Context context, com.jalvatra.util.Uri uri) {
        Intent intent = new Intent(context, MessagesActivity.class);
        // Only FLAG_ACTIVITY_CLEAR_TOP is set, unlike startChat, so this relies on context being
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BaseMessageActivity.putAddressExtra(intent, HistoryMessage.toAddress(uri));
        context.startActivity(intent);
    }

    private static void openChatWithSip(Context context, SipUri uri) {
        // The uri is mapped and given a host the same way a call would be, so the chat reaches the
        // same server.
        uri = resolveSipUri(uri);
        uri = addHostToUri(uri);
        startChat(context, uri);
    }

    public static void startChat(Context context, com.jalvatra.util.Uri uri) {
        Intent intent = new Intent(context, MessagesActivity.class);
        // NEW_TASK allows starting from any context. The login extra is the uri's user part.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BaseMessageActivity.putAddressExtra(intent, HistoryMessage.toAddress(uri));
        BaseMessageActivity.putLoginExtra(intent, uri.getUser());
        context.startActivity(intent);
    }

    private static void clearAndFinish(Context context)
    {
        // The pending number is always cleared. The context is finished only when it is an
        // Activity other than DialerActivity, so the dialer stays open after a call.
        clearPendingNumber();
        if ((context instanceof Activity)) {
            Activity activity = (Activity)context;
            if (!(activity instanceof DialerActivity))
            {
                activity.finish();
                return;
            }
        }
    }

    private static void showCallModeDialog(Context context, SipUri sipUri)
    {
        // A translucent, untitled dialog whose audio and video buttons each get a listener holding
        // the uri and the dialog.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.callmode_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title_custom);
        title.setText(R.string.callmode_dialog_title);

        ImageButton audioButton = (ImageButton) dialog.findViewById(R.id.callmode_dialog_audio);
        audioButton.setOnClickListener(new SipUriCallDialogListener(sipUri, dialog));

        ImageButton videoButton = (ImageButton) dialog.findViewById(R.id.callmode_dialog_video);
        videoButton.setOnClickListener(new SipUriCallWithVideoDialogListener(sipUri, dialog));

        dialog.show();
    }

    public static void handleContact(Context context, ContactGroup contact, int action) {
        // A null contact is only logged. Otherwise the action is mapped to a number type before
        // the matching numbers are counted.
        if (contact == null) {
            Logger.error("VippieApplication handleContact error: no contact");
        } else {
            int callType = mapCallType(action);
            handleContactNumber(context, contact, action, callType);
        }
    }

    public static void handleContactNumber(Context context, ContactGroup contact, int action, int callType) {

        // More than one matching number opens a picker. Otherwise the first matching uri, if there
        // is one, goes to handleUriAction with the same action.
        int numbersCount = ContactNumberLabels.countMatching(contact, callType);
        if (numbersCount > 1) {
            showContactNumberPicker(context, contact, action);
        }
        else {
            com.jalvatra.util.Uri uri = ContactNumberLabels.findFirstUri(contact, callType);
            if (uri != null) {
                VippieApplication.handleUriAction(context, uri, action);
            }
        }
    }

    private static void showContactNumberPicker(Context context, ContactGroup contact, int action)
    {
        // Labels are built for the same mapped type that was used for counting, and the listener
        // receives the labels, context and action so it can act on the chosen entry.
        ContactNumberLabels labels = new ContactNumberLabels();
        labels.buildLabels(context, contact, mapCallType(action));
        showChoiceDialog(context, contact.getName(), labels.getLabels(), new ContactUriDialogListener(labels, context, action));
    }

    // action 2 maps to number type 3, every other action to type 1
    public static int mapCallType(int action)
    {
        int callType;
        switch (action) {
            case 2:
                callType = 3;
                break;

            default:
                callType = 1;
                break;
        }
        return callType;
    }

    public static void showChoiceDialog(Context context, String title, String[] labels, DialogInterface.OnClickListener listener)
    {
        // The dialog is created and shown here without being stored in the alertDialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(labels, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static boolean registerSip() {
        // Ensures both receivers are registered and cancels any scheduled network check, since a
        // registration is being requested now. It then posts to sipRegistrar with false. It always
        // returns true, whatever the outcome.
        registerConnectionReceiver();
        registerScreenReceiver();
        pauseNetworkMonitor();
        sipRegistrar.postRegisterState(false);
        return true;
    }

    static void pauseNetworkMonitor() {
        // Copied to a local so that a concurrent stopNetworkMonitor cannot null it between the
        // check and the call.
        RegistrationScheduler monitor = networkMonitor;
        if (monitor != null) {
            monitor.cancel();
        }
    }

    static void scheduleNetworkCheck(long delay, boolean checkOpenManager) {
        RegistrationScheduler monitor = networkMonitor;
        if (monitor != null) {
            // delay is in milliseconds, as in the 30000 passed by registerIfPossible.
            monitor.schedule(delay, checkOpenManager);
        }
    }

    public static boolean registerSipNow() {
        // Unlike registerSip, this registers neither the screen receiver nor cancels the network
        // monitor, and it posts true instead of false.
        registerConnectionReceiver();
        sipRegistrar.postRegisterState(true);
        return true;
    }


    private synchronized static void registerConnectionReceiver()
    {
        try
        {
            // Synchronized and idempotent. On failure the field is reset to null, so a later call
            // tries again.
            if (connectionReceiver == null)
            {
                Logger.debug("VippieApplication connection receiver registering");
                connectionReceiver = new ConnectionReceiver(VippieApplication.getContext());
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                appContext.registerReceiver(connectionReceiver, intentFilter);
                Logger.debug("VippieApplication connection receiver registered");
            }
        }
        catch (Exception e)
        {
            connectionReceiver = null;
            Logger.error("VippieApplication error registering connection receiver: " + e);
        }
    }

    private synchronized static void unregisterConnectionReceiver()
    {
        try
        {
            if (connectionReceiver != null)
            {
                // The field is set to null afterwards even if unregistering threw, so the next
                // registerConnectionReceiver creates a fresh receiver.
                appContext.unregisterReceiver(connectionReceiver);
                Logger.debug("VippieApplication connection receiver unregistered");
            }
        }
        catch (Exception e)
        {
            Logger.error("VippieApplication error unregistering connection receiver: " + e);
        }
        connectionReceiver = null;
    }

    static synchronized void openSipManager(boolean reset)
    {
        Logger.debug("Handling sipManager open...");
        try
        {
            SipEngine sipEngine = VippieApplication.getSipManager();
            // The reset value is stored in the engine's open flag before the listener is attached
            // and open() is called. A SipRegistrationException is only logged.
            sipEngine.getOpenFlag().set(Boolean.valueOf(reset));
            sipEngine.addListener(sipListener);
            sipEngine.open(reset);
        }
        catch (SipRegistrationException e)
        {
            Logger.error("Opening sip manager error: " + e);
        }
    }

    private static void closeSipManager()
    {
        Logger.info("Handling sipManger close...");
        SipEngine sipEngine = VippieApplication.getSipManager();
        // The engine is closed before sipListener is removed, so close-time events still reach it.
        sipEngine.close();
        sipEngine.removeListener(sipListener);
    }

    static synchronized void registerSipProfile()
    {
        Logger.debug("Handling sipManager registration...");
        try
        {
            SipEngine sipEngine = VippieApplication.getSipManager();
            AccountSettings settings = VippieApplication.getSettings();
            // Uses the auth name and auth password, not the login and password that
            // isRegisterPossible checks.
            String username = settings.getAuthName();
            String password = settings.getAuthPassword();
            String address = settings.getProxy();
            int port = settings.getPort();
            String displayName = settings.getNickname();
            String userAgent = settings.getUserAgent();
            String audioCodecs = settings.getAudioCodecs();
            boolean encriptSIP = settings.isEncrypted();

            boolean userValid = !isBlank(username);
            boolean passValid = !isBlank(password);
            boolean providerValid = !isBlank(address);
            boolean portValid = isValidPort(port);
            Logger.info(String.format("User - userProvided: %b passwordProvided: %b proxyProvided: %b portProvided: %b",
                    userValid, passValid, providerValid, portValid));

            // All four must hold: non-empty user, password and proxy, and a port above 0. If any
            // fails, the account is unregistered instead.
            if ((userValid && passValid && providerValid && portValid))
            {
                try {
                    SipAccount account = new SipAccount();
                    account.username = username;
                    account.password = password;
                    account.proxy = address;
                    account.port = port;
                    account.displayName = displayName;
                    account.userAgent = userAgent;
                    account.audioCodecs = audioCodecs;
                    account.encryptSip = encriptSIP;

                    Logger.debug("Registering using current profile");
                    sipEngine.register(account);
                    // Pending push work runs only after register returns without throwing; a
                    // registration error leaves the push intent pending.
                    checkPendingPushMessages();
                } catch (SipRegistrationException e) {
                    Logger.error("Error while registering: " + e);
                }
            } else
                unregisterSipAccount();
        } catch (Exception e) {
        // Any other exception from reading the settings or registering is logged here, so a caller
        // never sees it.
        Logger.logException(e);
    }
    }

    private static void checkPendingPushMessages() {
        Logger.debug("VippieApplication: checkForPendingPushMessages()");
        // The intent's key decides the action. An incoming call is scheduled as a parked call with
        // no activity started. A missed call adds a pending call and starts the intent. Anything
        // else just starts the intent. In every case the pending intent is cleared.
        if (hasPendingPushIntent() == true) {
            Logger.debug("VippieApplication: starting pending push intent.");
            Intent intent = getPendingPushIntent();
            String callType = PushNotificationParser.getKey(intent);

            if (PushCallTypes.isIncomingCall(callType)) {
                scheduleIncomingPushCall(intent);
            }
            else if (PushCallTypes.isMissedCall(callType)) {
                startIncomingPushCall(intent);
                getContext().startActivity(intent);
            }
            else {
                getContext().startActivity(intent);
            }
            VippieApplication.setPendingPushIntent(null);
        }
    }

    private static void scheduleIncomingPushCall(Intent intent) {
        String trxId = PushNotificationParser.getTransactionId(intent);
        SipUri uri = parsePushUri(intent);
        String pushCallType = PushNotificationParser.getCallType(intent);
        // The push call type decides whether the parked call carries video.
        boolean hasVideo = PushCallTypes.isVideoKey(pushCallType);

        // Built with the push's uri, 0, its transaction id and the video flag.
        ParkingSipCall task = new ParkingSipCall(uri, 0, trxId, hasVideo);
        try {
            VippieApplication.getSipManager().getCallsManager().scheduleIncomingCall(task);
        } catch (SipCallException e) {
            Logger.error("VippieApplication error scheduling incoming push call: " + e);
        }
}

    private static void startIncomingPushCall(Intent intent) {
        SipUri uri = parsePushUri(intent);
        try {
            SipPendingCall pendingTask = createPushCallTask(intent, uri);
            VippieApplication.getSipManager().getCallsManager().addPendingCall(pendingTask);
        } catch (SipCallException e) {
            Logger.error("VippieApplication error scheduling incoming push call: " + e);
        }
    }

    private static SipPendingCall createPushCallTask(Intent intent, SipUri uri) {
        // The pending call is a CallEndListener for the push's uri; the intent itself is not read.
        return new CallEndListener(uri);
    }

    private static SipUri parsePushUri(Intent intent) {
        String address = PushNotificationParser.getCallerName(intent);
        String provider = PushNotificationParser.getDisplayName(intent);
        provider = VippieNumbers.formatDisplayName(provider);
        String defaultHost = VippieApplication.getSettings().getProxy();

        // The caller name becomes the user part, the configured proxy the host, and the formatted
        // display name the display name, with empty parameters.
        SipUri uri = SipUri.create(address, defaultHost, provider, "");
        Logger.debug(String.format("VippieApplication call push info address:%s callerDispName:%s uri:%s", address, provider, uri));

        return uri;
    }

    private synchronized static boolean hasPendingPushIntent() {
        // These three accessors share the class lock, so the check, read and clear see a
        // consistent value.
        return VippieApplication.pendingPushIntent != null;
    }

    public synchronized static Intent getPendingPushIntent() {
        return VippieApplication.pendingPushIntent;
    }

    public synchronized static void setPendingPushIntent(Intent pendingIntent)
    {
        VippieApplication.pendingPushIntent = pendingIntent;
    }

    /** A chat opened from a push needs SIP to answer in it. */
    public static void onOpenedFromPush()
    {
        // Registers only when the engine is not already registered.
        if (!getSipManager().isRegistered()) {
            registerSip();
        }
    }

    public static void unregisterSip()
    {
        // Posts a refresh to sipRegistrar. registerIfPossible uses this before registerSip when
        // asked to unregister first.
        sipRegistrar.postRefresh();
    }

    public static void unregisterSipAccount()
    {
        SipEngine sipEngine = VippieApplication.getSipManager();
        try {
            // Unregisters the engine directly, not through sipRegistrar; a
            // SipRegistrationException is only logged.
            sipEngine.unregister();
        } catch (SipRegistrationException e) {
            Logger.error("Error while unregistering: " + e);
        }
    }

    private static boolean isValidPort(int port)
    {
        // Any positive value passes; 0 and negative values are rejected.
        return (port > 0);
    }

    public static void cancelAlertDialog()
    {
        // Does nothing when no dialog is stored. An IllegalArgumentException is treated as the
        // dialog having already gone.
        if (alertDialog != null)
            try
            {
                alertDialog.cancel();
            }
            catch (IllegalArgumentException e)
            {
                Logger.debug("Alert dialog was canceled before");
            }
    }

    private static boolean isBlank(String value)
    {
        // Only null and "" count as blank; a string of spaces passes.
        return (value == null || value.equals(""));
    }

    /**
     * The one listener that openSipManager attaches and closeSipManager removes.
     */
    protected static final SipManagerListener sipListener = new SipManagerListener();

    protected static ToastHandler handler = new ToastHandler();

    public static void sendHandlerMessage(int what, Object... params) {
        // The message uses what=6, arg1 is the caller's what, arg2 is 0 and obj is the params
        // array; ToastHandler decides what to do with it.
        Message msg = handler.obtainMessage(6, what, 0, params);
        handler.sendMessage(msg);
    }

    /**
     * Raw list. addTag and removeTag are synchronized, while getTags returns this same list, so
     * callers see later changes.
     */
    private static ArrayList tags = new ArrayList();

    public static void exitApp()
    {
        exitApplication(false);
    }

    public static void exitApplication(boolean allowPush)
    {
        Logger.debug("Application exit");

        // Teardown order: connection receiver, exiting flag cleared, pending push dropped, app
        // marked not running, SIP closed, notifications cleared (all of them unless allowPush, the
        // registration one always), activities told to finish, then shutdown.
        unregisterConnectionReceiver();
        setExiting(false);
        if (hasPendingPushIntent()) {
            setPendingPushIntent(null);
        }
        setAppRunning(false);
        stopSipManager();
        if (!allowPush) {
            NotificationHelper.clearAllNotifications(appContext);
        }
        NotificationHelper.clearRegisterNotification(appContext);
        closeAllActivities();
        shutdown();
    }

    public static void closeAllActivities() {
        Logger.debug("Closing all activities");
        // Broadcasts this action to any receiver registered for it.
        Intent intent = new Intent("com.dalromex.five7.FINISH");
        appContext.sendBroadcast(intent);
    }

    public static void resetRegistrationState()
    {
        // Posts a suspend request to sipRegistrar.
        sipRegistrar.postSuspend();
    }

    static void stopSipManager()
    {
        closeSipManager();
    }

    public synchronized static void setAppRunning(boolean appRunningState)
    {
        appRunning = appRunningState;
    }

    public synchronized static boolean isAppRunning()
    {
        return appRunning;
    }

    public static void setSkipCallTypeChooser(boolean flag) {
        skipCallTypeChooser = flag;
    }

    public static void setPlaceholderNumber(String value) {
        placeholderNumber = value;
    }

    public static String getAppVersionName()
    {
        String versionName = "";
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return versionName;
    }

    public static void setExiting(boolean flag) {
        // Sets exiting to the value of flag.
        if (flag == true) {
            exiting = true;
        } else {
            exiting = false;
        }
    }

    public static boolean isExiting() {
        return exiting;
    }

    public static void enablePush() {
        // Enabling and disabling update both the registrar setting and the push receiver's
        // registration state with the same value.
        PushRegistrar.setEnabled(getContext(), true);
        VippiePushReceiver.refreshRegistrationState(getContext(), true);
    }

    public static void disablePush() {
        PushRegistrar.setEnabled(getContext(), false);
        VippiePushReceiver.refreshRegistrationState(getContext(), false);
    }

    public static void restartSip() {
        // The suspend is posted before the new register request.
        resetRegistrationState();
        registerSip();
}

    public static ArrayList getTags()
    {
        return tags;
    }

    public synchronized static void addTag(String tag)
    {
        tags.add(tag);
    }

    public synchronized static void removeTag(String tag)
    {
        tags.remove(tag);
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean value) {
        // Setting true also forces screenOn to true. The listener is notified on every call, even
        // when the value is unchanged.
        foreground = value;
        if (value == true) {
            screenOn = true;
        }
        Logger.info(String.format("Application set foreground:%b screenOn:%b", foreground,
                screenOn));
        notifyForegroundListener(value);
    }

    public static void updateForeground() {
        // Unlike setForeground, this notifies only when the computed state differs from the stored
        // one, and it stores the computed value.
        boolean state = computeForeground(foreground);
        Logger.info(String.format("VippieApplication update foreground:%b prevForeground:%b", state,
                foreground));
        if (foreground != state)
        {
            foreground = state;
            notifyForegroundListener(state);
        }
    }

    private static boolean computeForeground(boolean baseState) {
        boolean activeCall = VippieApplication.callStateTracker.getActiveCall() != null;
        // Foreground means the base flag is set and the screen is on, or a call is active. For
        // example, base true with the screen off and no call gives false, while any active call
        // gives true.
        boolean state = ((baseState == true) && screenOn == true) || (activeCall == true);
        Logger.info(String.format(
                "VippieApplication check foreground:%b (baseForegroundState:%b screenOn:%b activeCall:%b)", state,
                baseState,
                screenOn,
                activeCall));
        return state;
    }

    private static void notifyForegroundListener(boolean state) {
        // Copied to a local so that a listener replaced at the same moment is either called whole
        // or not at all.
        BooleanCallback listener = foregroundListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public static void setForegroundListener(BooleanCallback callback) {
        foregroundListener = callback;
    }


    private static void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        // Covers screen off, screen on and user unlocking. registerSip calls this each time it
        // runs, and any exception is logged.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        try {
            appContext.registerReceiver(screenStateReceiver, filter);
        } catch (Exception e) {
            Logger.error("VippieApplication error registering screen state receiver: " + e);
        }
    }

    private static void unregisterScreenReceiver() {
        try {
            appContext.unregisterReceiver(screenStateReceiver);
        } catch (Exception e) {
            Logger.error("VippieApplication error unregistering screen state receiver: " + e);
        }
    }

    public synchronized static void closeLogStorage()
    {
        // The fields are cleared under the lock before closing, so getLogStorage no longer returns
        // a storage that is being closed. Close errors are only logged.
        LogStorage storage = logStorage;
        logStorage = null;
        logWriter = null;

        if (storage != null) {
            try {
                storage.close();
            } catch (Exception e) {
                Logger.error("VippieApplication error closing log storage : " + e);
            }
        }
    }

    public synchronized static LogStorage getLogStorage()
    {
        return logStorage;
    }

    /**
     * Its active call makes computeForeground report foreground even when the screen is off.
     */
    static CallStateTracker callStateTracker = new CallStateTracker();

    public static AssetManager getAssetManager() {
        // Fetched from appContext on the first call and cached afterwards.
        if (assetManager == null) {
            assetManager = appContext.getAssets();
        }
        return assetManager;
    }

}
