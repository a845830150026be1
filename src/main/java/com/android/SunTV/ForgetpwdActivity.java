/*
 * Opens a password-recovery web page: the username from the starting intent's extras is
 * URL-encoded into the request's query, and the page is loaded in a JavaScript-enabled WebView.
 */
package com.android.SunTV;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

public class ForgetpwdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwdlayout);
		Bundle b = this.getIntent().getExtras();
		String name = b.getString("username");
		// An empty or missing username only shows a toast, and loading still goes ahead.
		if (name == null || name.length() == 0) {
			Toast.makeText(getApplicationContext(), "用户名为空，请填写用户名", Toast.LENGTH_LONG).show();
		}
		WebView webview = (WebView) findViewById(R.id.forgetpwd_html);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://203.0.113.10/index.php/api/forgotPassword?username=" + Uri.encode(name));
	}
}
