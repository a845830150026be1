package com.android.SunTV.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host glue for Robolectric: replaces its TabActivity shadow with one that implements nothing,
 * so the framework's own TabActivity runs and the tab host starts each tab's activity.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
