/*
 * Shows the email-sharing layout and nothing more; no extras are read.
 */
package com.android.SunTV;

import android.app.Activity;
import android.os.Bundle;

public class ShareEmailActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emaillayout);
	}

}
