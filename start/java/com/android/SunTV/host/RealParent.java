package com.android.SunTV.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue for Robolectric: its Activity shadow answers getParent from a field of its own that
 * only its tests set; this answers the parent that the framework gave the activity, so a tab's
 * activity started by the tab host finds its TabActivity.
 */
@Implements(Activity.class)
public class RealParent extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
