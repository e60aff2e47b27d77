package com.dalromex.five7.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so its TabWidget gets the tab views. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
