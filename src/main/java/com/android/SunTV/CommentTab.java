package com.android.SunTV;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

/**
 * The comments tab: the comments that the signed-in user wrote, newest first, each with the
 * item's title; read again each time the tab comes to the front.
 */
public class CommentTab extends Activity {
	ListView mycomment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlayout);
		mycomment = (ListView) findViewById(R.id.mycomment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String token = getSharedPreferences("config", MODE_PRIVATE).getString("token", "");
		mycomment.setAdapter(new SimpleAdapter(this,
				CommentDetailActivity.readComments("http://203.0.113.10/index.php/api/mycomments?token=" + token),
				R.layout.return_list_item, new String[] {"title", "created_at", "message"},
				new int[] {R.id.return_username, R.id.return_time, R.id.return_message}));
	}
}
