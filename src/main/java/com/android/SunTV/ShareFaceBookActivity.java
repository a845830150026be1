/*
 * Opens a web share page in a WebView, filled in with a link and a title taken from the launching
 * intent's extras.
 */
package com.android.SunTV;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareFaceBookActivity extends Activity{

	String searchUTF;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebooklayout);
		// Expects "content" and "image" extras. The content is URL-encoded for the title, while
		// image is inserted as given, so it must already be valid inside a query string.
		Bundle b = this.getIntent().getExtras();
		String content = b.getString("content");
		String image = b.getString("image");
		try {
			searchUTF = URLEncoder.encode(content,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "https://www.facebook.com/sharer.php?u="+image+"&t="+searchUTF;
		System.out.println("url---------------->"+url);
		WebView wv = (WebView) findViewById(R.id.wv_sharefacebook);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		wv.loadUrl(url);

	}
}
