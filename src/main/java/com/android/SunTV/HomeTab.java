/*
 * An activity with no layout, fields or overridden methods.
 */
package com.android.SunTV;

import android.app.Activity;

public class HomeTab extends Activity {
	
	
}
