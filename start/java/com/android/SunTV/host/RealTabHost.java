package com.android.SunTV.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue for Robolectric: lets the framework's own TabHost run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
