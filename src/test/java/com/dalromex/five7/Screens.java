package com.dalromex.five7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

/** What a phone does around the app: starts the activities it asks for and waits for its threads. */
public final class Screens {

    private Screens() {
    }

    /** Starts the activity the intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component. A class that is not an Activity makes
            // asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and makes the window visible, as a real launch
            // would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity the app asked for last, or null. */
    public static Intent nextStarted() {
        // Drains the whole queue and keeps only the last request. Earlier requests are lost to
        // later calls. Returns null when nothing was started since the last drain.
        Intent next = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            next = intent;
        }
        return next;
    }

    /**
     * Services are kept by class name, so a repeated start reaches the same instance, as it would
     * with a service that is already running.
     */
    private static final Map<String, Service> services = new HashMap<String, Service>();
    private static Application servicesApp;

    /** Creates and starts each service the app started, as the system would, and lets it be bound. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application. A new one means services left from the
        // previous test are dropped.
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
            // Android does not call onServiceDisconnected on a voluntary unbind, so Robolectric is
            // told not to fake that call.
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
                // The binder is registered only when the service is first created; later binds get
                // the same binder.
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            }
            // flags 0 and startId 1 are passed every time, so startId never grows.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Runs the main thread's work until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The first idle runs the work that starts services. The second runs what those
            // services posted, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The condition is checked at least once even with a zero timeout. Running out of time
            // returns false rather than throwing.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The real sleep gives background threads time to progress between rounds.
            Thread.sleep(50);
        }
    }

    /** The texts a user sees in the view: each shown text view's text (a field's hint when empty). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The transformation method is applied, so password fields give their masked form, as
            // on screen.
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            // The hint is used only for an empty EditText, in brackets. Other empty text views add
            // nothing.
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
