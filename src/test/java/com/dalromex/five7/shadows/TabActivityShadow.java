package com.dalromex.five7.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the real TabActivity run. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
}
