/*
 * onCreate reads the id that RowListActivity's row click stores under "id" in "con" and asks the
 * comments call for it. It hands the rows straight to a SimpleAdapter, which maps username,
 * created_at and message into the three text views of return_list_item. readComments is static and
 * shared: CommentTab feeds it a different call and shows title in place of username. The
 * no-comment view is only ever made visible, and the list still gets its adapter when it is empty.
 */
package com.android.SunTV;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The comments on the item that a list screen last wrote into the "con" preferences, newest
 * first, or the no-comment view when there are none.
 */
public class CommentDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentdetaillayout);
		ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// An empty id still makes the call, with parent_id left blank.
		String parent_id = getSharedPreferences("con", MODE_PRIVATE).getString("id", "");
		List<Map<String, String>> rows = readComments("http://203.0.113.10/index.php/api/comments?parent_id=" + parent_id);
		if (rows.isEmpty()) {
			findViewById(R.id.nocomment).setVisibility(View.VISIBLE);
		}
		ListView return_list = (ListView) findViewById(R.id.return_list);
		return_list.setAdapter(new SimpleAdapter(this, rows, R.layout.return_list_item,
				new String[] {"username", "created_at", "message"},
				new int[] {R.id.return_username, R.id.return_time, R.id.return_message}));
	}

	/**
	 * Posts the call and answers the comments of its JSON array, each a map of its fields; none
	 * when the server fails.
	 */
	static List<Map<String, String>> readComments(String url) {
		// The list is created before the try so that every failure path still returns it. It may
		// be empty, or hold the rows read before the failure.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpPost(url));
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				// The body must be a top-level JSON array. Anything else throws in the cast, and
				// the caller gets the empty list.
				JSONArray comments = (JSONArray) new JSONTokener(builder.toString()).nextValue();
				for (int i = 0; i < comments.length(); i++) {
					JSONObject comment = comments.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// Every key of the object becomes a map entry through getString, so numbers
					// come through as their text form. The adapter uses only the keys it binds and
					// ignores the rest.
					for (Iterator<String> keys = comment.keys(); keys.hasNext(); ) {
						String key = keys.next();
						row.put(key, comment.getString(key));
					}
					rows.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
}
