package com.android.SunTV.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host glue for Robolectric: lets the framework's own TabHost.TabSpec run. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
