/*
 * Loads a web share page in a WebView, with the link and title taken from the launching intent's
 * "content" and "image" extras.
 */
package com.android.SunTV;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareSinaActivity extends Activity{

	Button share_sina;
	String searchUTF;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharesinalayout);

		Bundle b = this.getIntent().getExtras();
		String content = b.getString("content");
		String image = b.getString("image");

		try {
			// The content is percent-encoded for the title parameter, e.g. "a b" becomes "a+b",
			// while image goes into the url parameter unencoded.
			searchUTF = URLEncoder.encode(content,"UTF-8");
			System.out.println("searchUTF--------------->"+searchUTF);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = "http://service.weibo.com/share/share.php?url="+image+"&title="+searchUTF;
		WebView wv = (WebView) findViewById(R.id.sharesina_webview);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		wv.loadUrl(url);
	}

	/**
	 * Only calls through to the base class and adds no resume behavior.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
