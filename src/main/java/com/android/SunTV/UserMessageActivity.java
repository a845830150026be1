/*
 * UserMessageActivity reads the token from the "config" preferences, URL-encodes it with
 * Uri.encode, and loads the userinfo page in the WebView with JavaScript enabled. A token that was
 * never stored is sent as an empty token value.
 */
package com.android.SunTV;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The signed-in user's page from the server, loaded as ForgetpwdActivity loads its page.
 */
public class UserMessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermessagelayout);
		String token = getSharedPreferences("config", MODE_PRIVATE).getString("token", "");
		WebView webview = (WebView) findViewById(R.id.usermessage_html);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://203.0.113.10/index.php/api/userinfo?token=" + Uri.encode(token));
	}
}
