/*
 * Robolectric shadow of LocalActivityManager that builds each tab's activity itself and remembers
 * it by tab id. startActivity creates an activity the first time an id is seen, links it to the
 * manager's parent and makes that id current. The getters answer from the same map, so they return
 * null until startActivity has run for an id.
 */
package com.dalromex.five7.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Creates each tab's activity under its TabActivity, as the platform does. */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
    @RealObject
    private LocalActivityManager realManager;
    /**
     * Maps each tab id to its activity. A later start with a known id reuses the stored activity
     * and ignores the new intent.
     */
    private final Map<String, Activity> activities = new HashMap<String, Activity>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity activity = activities.get(id);
        if (activity == null) {
            Class<? extends Activity> type;
            try {
                // The intent must name an explicit component; its class is loaded by name and must
                // extend Activity.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Only create() runs, so the tab activity is never started or resumed here.
            activity = Robolectric.buildActivity(type, intent).create().get();
            Object parent = ReflectionHelpers.getField(realManager, "mParent");
            // Copying the manager's mParent into the activity's own mParent makes the child's
            // getParent() return the hosting TabActivity.
            ReflectionHelpers.setField(Activity.class, activity, "mParent", parent);
            activities.put(id, activity);
        }
        currentId = id;
        return activity.getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : activities.get(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }
}
