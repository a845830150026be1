/*
 * onCreate settles two values before any click: the token from the "config" preferences and the id
 * of the item being commented on. The post listener reads both when it builds the request. The
 * request runs inside the click handler itself. Any failure while sending or parsing only prints
 * its stack trace, which leaves the screen open with the typed text still in place.
 */
package com.android.SunTV;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Writes a comment on an item: the parent_id extra when given, else the item that a list screen
 * last wrote into the "con" preferences. Posts it with the stored token and shows the server's
 * message; a posted comment closes the screen.
 */
public class ActionbarCommentActivity extends Activity {
	EditText commendcontent;
	String parent_id;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentaddlayout);
		// A token that was never stored becomes an empty token= value in the request, and the
		// request is still sent.
		token = getSharedPreferences("config", MODE_PRIVATE).getString("token", "");
		Bundle bundle = getIntent().getExtras();
		// The extra wins even when the preferences hold an id. A bundle without parent_id falls
		// back to the last row a list screen opened, or to an empty id if no row has been opened.
		if (bundle != null && bundle.getString("parent_id") != null) {
			parent_id = bundle.getString("parent_id");
		} else {
			SharedPreferences shp = getSharedPreferences("con", MODE_PRIVATE);
			parent_id = shp.getString("id", "");
		}
		commendcontent = (EditText) findViewById(R.id.commendcontent);
		ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new BackOnClickListener());
		findViewById(R.id.comment_post).setOnClickListener(new PostOnClickListener());
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class PostOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Trimming makes input of only spaces count as empty, so it is rejected before any
			// request is made.
			String content = commendcontent.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Only the comment text is URL-encoded, as UTF-8, so spaces and non-ASCII
				// characters survive in the query; for example, a space becomes +. The token and
				// parent_id go in as they were read.
				HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/comment?token=" + token
						+ "&parent_id=" + parent_id + "&content=" + URLEncoder.encode(content, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				// Any status other than 200 shows no toast and gives no other sign to the user.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					for (String s = reader.readLine(); s != null; s = reader.readLine()) {
						builder.append(s);
					}
					// The cast expects the body to be a top-level JSON object. Any exception from
					// parsing or casting lands in the catch below.
					JSONObject jsonObject = (JSONObject) new JSONTokener(builder.toString()).nextValue();
					Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					// code is read as a boolean. The message toast shows in both cases, but only a
					// true code closes the screen; a false one keeps the typed text for another
					// try.
					if (jsonObject.getBoolean("code")) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
