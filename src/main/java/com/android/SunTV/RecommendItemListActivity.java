/*
 * Shows the detail screen for one recommended episode. Display text comes from the launching
 * intent, and a blocking request keyed by "rid" supplies the cover images, the stream URL and the
 * server id that later requests use. The star, share, comment and play controls are inner listener
 * classes that share the activity's fields, so play and favorite depend on the fetch in onCreate
 * having filled id and stream_url. Favorite state is stored in the "config" preferences under
 * "code" plus the episode id, and the code field carries it across recreation. Playback hides the
 * main layout and menu behind a video overlay, which the back key hides again and which finishes
 * the activity when the video completes.
 */
package com.android.SunTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.SunTV.Util.ImageDownloadTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendItemListActivity extends Activity {

	ImageView iv_back;
	ImageView iv_actionbar_share;
	ImageView iv_actionbar_star;
	ImageView iv_comment;
	LinearLayout bt_play;
	String recommend_id;
	String recommend_title;
	/**
	 * Filled from the episode fetch and only printed afterwards; stays null if that fetch failed.
	 */
	Boolean is_watched;
	String image_thumb, title, description, updated_at, likeCount,
			dislikeCount, commentCount;
	private int APP_EXIT = 0x00000001;
	private long exitTime = 0;
	private View mSunMenu;
	private View mMainLayout;
	FrameLayout ll_show;
	SharedPreferences sp;
	/**
	 * Favorite flag for this episode, loaded from preferences, replaced by saved state, and
	 * rewritten by the star listener from the server's reply.
	 */
	boolean code;
	/**
	 * Item type taken from the intent; it is what the favorite toggle sends as item_type.
	 */
	String type;
	/**
	 * id is the server's episode id from the fetch, while token comes from the intent extras
	 * rather than from preferences.
	 */
	String id, token;
	/**
	 * Playable URL built from stream_url with its extension swapped for ".mp4".
	 */
	String video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendlist_item_detail);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// Per-episode key: a rid of "42" reads "code42", the same key the star listener writes. A
		// missing key defaults to false, which shows the unstarred icon.
		code = sp.getBoolean("code" + getIntent().getExtras().getString("rid"), false);
		iv_actionbar_star = (ImageView) findViewById(R.id.btn_actionbar_star);
		if (code) {
			iv_actionbar_star
					.setImageResource(R.drawable.actionbar_star_starred);

		} else {
			iv_actionbar_star.setImageResource(R.drawable.actionbar_star);
		}

		// Saved state overwrites code after the icon was already chosen from preferences, so the
		// icon follows preferences while the field follows saved state.
		if (savedInstanceState != null) {
			code = savedInstanceState.getBoolean("code");// false为默认值,如果没有该对象的Boolean类型返回false
			System.out.println("onCreate: temp = " + code);

		}

		/** 获得submenu和主界面的布局 */
		mMainLayout = findViewById(R.id.show_main_layout);
		// Both views are hidden while a video plays and made visible again by the back key.
		mSunMenu = findViewById(R.id.show_sub_menu);

		/** 设置分享按钮侦听事件 */
		iv_actionbar_share = (ImageView) findViewById(R.id.btn_actionbar_share);
		iv_actionbar_share.setOnClickListener(new ActionbarShareOnClickListener());

		/** 设置评论按钮侦听事件 */
		iv_comment = (ImageView) findViewById(R.id.btn_actionbar_comment);
		iv_comment.setOnClickListener(new commentOnClickListener());

		/** 设置播放按钮侦听事件 */
		ImageView iv_play = (ImageView) findViewById(R.id.btn_actionbar_play_free);
		iv_play.setOnClickListener(new PlayOnClickListener());

		/** 设置返回按钮侦听事件 */
		iv_back = (ImageView) findViewById(R.id.backbutton);
		iv_back.setOnClickListener(new BackOnClickListener());

		/** 设置点击评论侦听事件 */
		LinearLayout ll_commentdetail = (LinearLayout) findViewById(R.id.comment_detail);
		ll_commentdetail.setOnClickListener(new CommentDetailOnClick());

		TextView tv_recommend_title = (TextView) findViewById(R.id.recommend_title);
		TextView tv_recommend_description = (TextView) findViewById(R.id.recommend_description);
		// Lets a long description scroll inside its own TextView.
		tv_recommend_description
		.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView tv_recommend_updatedtime = (TextView) findViewById(R.id.update_time);
		TextView tv_like_number = (TextView) findViewById(R.id.like_number);
		TextView tv_dislike_number = (TextView) findViewById(R.id.dislike_number);
		TextView tv_comment_number = (TextView) findViewById(R.id.comment_number);
		ImageView iv_image1 = (ImageView) findViewById(R.id.image1);
		ImageView iv_image2 = (ImageView) findViewById(R.id.image2);
		ImageView iv_image3 = (ImageView) findViewById(R.id.image3);
		ImageView iv_image4 = (ImageView) findViewById(R.id.image4);
		ImageView iv_image5 = (ImageView) findViewById(R.id.image5);
		ImageView iv_image6 = (ImageView) findViewById(R.id.image6);

		//share dialog
		Button share_sina,share_twitter,share_facebook,cancel;
		// The same listener classes are attached again to the share dialog's own buttons each time
		// that dialog is inflated.
		share_sina = (Button) findViewById(R.id.share_sina);
		share_twitter = (Button) findViewById(R.id.share_twitter);
		share_facebook = (Button) findViewById(R.id.share_facebook);
		cancel = (Button) findViewById(R.id.cancel);
		share_sina.setOnClickListener(new ShareSinaOnClickListener());
		share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
		share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
		cancel.setOnClickListener(new CancelOnClickListener());
		
		// Every value is read as a string; a missing key gives null, and the "" + concatenation
		// below then displays "null" in the count views.
		Bundle bundle = this.getIntent().getExtras();
		image_thumb = bundle.getString("image_thumb");
		title = bundle.getString("title");
		description = bundle.getString("description");

		updated_at = bundle.getString("updated_at");
		likeCount = bundle.getString("likeCount");
		dislikeCount = bundle.getString("dislikeCount");
		commentCount = bundle.getString("commentCount");
		recommend_id = bundle.getString("rid");
		type = bundle.getString("type");
		token = bundle.getString("token");
		System.out.println("title:" + title);
		System.out.println("description:" + description);
		System.out.println("updated_at:" + updated_at);
		System.out.println("RecommendItemListActivity---id:" + recommend_id);

		tv_recommend_title.setText(title);
		tv_recommend_description.setText(description);
		tv_recommend_updatedtime.setText(updated_at);
		tv_like_number.setText("" + likeCount);
		tv_dislike_number.setText("" + dislikeCount);
		tv_comment_number.setText("" + commentCount);

		// The request completes before onCreate returns, so the screen is ready only after a
		// response or a failure.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://203.0.113.10/index.php/api/episode?id=" + recommend_id);
		try {
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			// On any status other than 200, id, stream_url and video stay null, no covers load and
			// no message is shown, so the play button then does nothing.
			if (HttpStatus.SC_OK == statusCode) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined without separators, which is harmless for JSON.
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				JSONTokener jsonParser = new JSONTokener(builder.toString());
				// The body must be a JSON object at top level for this cast to hold.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				// Values read and discarded here still require their keys: each getString, getInt
				// and getBoolean throws JSONException on a missing key, and that ends in the toast
				// below.
				jsonObject.getString("title");
				jsonObject.getString("description");
				id = jsonObject.getString("id");
				String view_count = jsonObject.getString("view_count");
				String image_cover1 = jsonObject.getString("image_cover1");
				String image_cover2 = jsonObject.getString("image_cover2");
				String image_cover3 = jsonObject.getString("image_cover3");
				String image_cover4 = jsonObject.getString("image_cover4");
				String image_cover5 = jsonObject.getString("image_cover5");
				String image_cover6 = jsonObject.getString("image_cover6");
				String image_cover1_full = jsonObject
						.getString("image_cover1_full");
				String image_cover2_full = jsonObject
						.getString("image_cover2_full");
				String image_cover3_full = jsonObject
						.getString("image_cover3_full");
				String image_cover4_full = jsonObject
						.getString("image_cover4_full");
				String image_cover5_full = jsonObject
						.getString("image_cover5_full");
				String image_cover6_full = jsonObject
						.getString("image_cover6_full");
				jsonObject.getString("image_thumb");
				jsonObject.getString("updated_at");
				// This local shadows the field, so the field keeps the intent's type for the
				// favorite request.
				String type = jsonObject.getString("type");
				System.out
						.println("jsonObject.getString('type')--------------->"
								+ type);
				int is_purchased = jsonObject.getInt("is_purchased");
				// A non-empty stream_url is what enables the play button.
				stream_url = jsonObject.getString("stream_url");
				// stream_url must contain a dot; for example ".../clip.m3u8" becomes
				// ".../clip.mp4" by cutting at the last dot.
				video = stream_url.substring(0, stream_url.lastIndexOf("."))
						+ ".mp4";
				System.out.println("video_url:" + video);
				is_watched = jsonObject.getBoolean("is_watched");
				JSONArray advertisements = jsonObject
						.getJSONArray("advertisements");
				int is_VIP = jsonObject.getInt("is_VIP");
				// These locals shadow the fields; the count views keep showing the intent values
				// set above.
				String commentCount = jsonObject.getString("commentCount");
				String likeCount = jsonObject.getString("likeCount");
				String dislikeCount = jsonObject.getString("dislikeCount");

				// 图片异步加载
				new ImageDownloadTask().execute(new Object[] { image_cover1, iv_image1 });
				new ImageDownloadTask().execute(new Object[] { image_cover2, iv_image2 });
				new ImageDownloadTask().execute(new Object[] { image_cover3, iv_image3 });
				new ImageDownloadTask().execute(new Object[] { image_cover4, iv_image4 });
				new ImageDownloadTask().execute(new Object[] { image_cover5, iv_image5 });
				new ImageDownloadTask().execute(new Object[] { image_cover6, iv_image6 });
			}
		} catch (IOException e) {
			// Network failures are only logged; the screen keeps the intent's text and no covers.
			e.printStackTrace();
		} catch (JSONException e) {
			// A missing key or badly formed body shows this toast instead.
			Toast.makeText(getApplicationContext(), "JSON解析出错", Toast.LENGTH_LONG)
					.show();
		}
		
		
	}

	// 从网络获取图片
	public static Bitmap returnBitMap(String url) {
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream yields null for data that is not a decodable image, and that null is
			// returned as is.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("调用了onSaveInstanceState()");
		// Keeps the favorite flag for the restore step in onCreate.
		outState.putBoolean("code", code);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attached on every resume; each new listener replaces the previous one.
		iv_actionbar_star.setOnClickListener(new ActionbarStarOnClickListener());// 收藏按钮事件
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 再判断是否按下的是返回健 */
		boolean flag = false;
		// Only the first press counts; auto-repeated back events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 此处是在播放视频的情况下
			if ((ll_show != null) && (ll_show.getVisibility() == View.VISIBLE)) {
				ll_show.setVisibility(View.GONE);
				mSunMenu.setVisibility(View.VISIBLE);
				mMainLayout.setVisibility(View.VISIBLE);
				wb_playshow.stopPlayback();
			}

			else
				finish();
			// The key is consumed in both branches, so the default back behaviour never runs for
			// it.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/** 设置一个相应的MenuItem */
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Ends the whole app process, not just this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class CommentDetailOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The login check looks only at whether a "token" key exists in preferences; any
			// stored value passes.
			SharedPreferences sp = getSharedPreferences("config",
					MODE_PRIVATE);
			if (!sp.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecommendItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent token_null = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivity(token_null);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

				// Returns after showing the dialog; the comment screen opens only when a token
				// exists.
				return;
			} else {
				Intent intent = new Intent(getApplicationContext(),
						CommentDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	class CancelOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// share_view and dialog are set by ActionbarShareOnClickListener, so this relies on
			// the share dialog having been opened first.
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}
	}
	
	View share_view;
	Dialog dialog;
	class ShareFacebookOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Title and description are joined by a newline and URL-encoded; for example "A B" and
			// "C" become "A+B%0AC". UTF-8 is always supported, so the raw fallback is not reached
			// in practice.
			String content = title+"\n"+description;
			String contentUTF = content;
			try {
				contentUTF = URLEncoder.encode(content, "UTF-8");
				System.out
				.println("searchUTF--------------->" + contentUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// image_thumb is inserted unencoded as the shared link, while the text goes in
			// encoded.
			String url = "https://www.facebook.com/sharer.php?u="+image_thumb+"&t="+contentUTF;
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			facebookIntent.setData(Uri.parse(url));
			startActivity(facebookIntent);
			share_view.setVisibility(View.GONE);
			// Closes the share sheet after handing the URL to the browser or app that handles
			// ACTION_VIEW.
			dialog.dismiss();
		}
		
	}
	
	class ShareTwitterOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Same encoding as the Facebook handler; only the text is sent, with no link
			// parameter.
			String content = title+"\n"+description;
			String contentUTF = content;
			try {
				contentUTF = URLEncoder.encode(content, "UTF-8");
				System.out
				.println("searchUTF--------------->" + contentUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = "http://twitter.com/intent/tweet?source=webclient&text="+contentUTF;
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			twitterIntent.setData(Uri.parse(url));
			startActivity(twitterIntent);
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}
		
	}
	
	
	class ShareSinaOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			// Same encoding as the other share handlers, with image_thumb as the url parameter.
			String content = title+"\n"+description;
			String contentUTF = content;
			try {
				contentUTF = URLEncoder.encode(content, "UTF-8");
				System.out
				.println("searchUTF--------------->" + contentUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = "http://service.weibo.com/share/share.php?url="+image_thumb+"&title="+contentUTF;
			Intent sinaintent = new Intent(Intent.ACTION_VIEW);
			sinaintent.setData(Uri.parse(url));
			startActivity(sinaintent);
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}
	}

	class ActionbarShareOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new view and dialog are created on every tap and overwrite the fields, so cancel
			// and share always act on the latest one.
			share_view = getLayoutInflater().inflate(R.layout.socialshare,
					null);
			dialog = new Dialog(RecommendItemListActivity.this,
					R.style.common_dialog);
			dialog.setContentView(share_view);
			dialog.show();
			
			// 对话框铺满宽度并贴底显示
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams dlp = dialogWindow.getAttributes();
			dlp.width = WindowManager.LayoutParams.FILL_PARENT;
			dlp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(dlp);
			
			Button share_sina,share_twitter,share_facebook,cancel;
			share_sina = (Button) share_view.findViewById(R.id.share_sina);
			share_twitter = (Button) share_view.findViewById(R.id.share_twitter);
			share_facebook = (Button) share_view.findViewById(R.id.share_facebook);
			cancel = (Button) share_view.findViewById(R.id.cancel);
			share_sina.setOnClickListener(new ShareSinaOnClickListener());
			share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
			share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
			cancel.setOnClickListener(new CancelOnClickListener());
		}
	}

	class ActionbarStarOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences sp = getSharedPreferences("config",
					MODE_PRIVATE);
			// Same login gate as the comment buttons: without a "token" key, the user is offered
			// the login screen and nothing is toggled.
			if (!sp.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecommendItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent token_null = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivity(token_null);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

				return;
			} else {
				// The dialog is shown and dismissed within this same call, since the request below
				// completes before dismiss runs.
				final ProgressDialog prodlg = new ProgressDialog(
						RecommendItemListActivity.this);
				prodlg.setMessage("wating...");
				prodlg.show();
				System.out.println("is_watched------------>" + is_watched);
				System.out.println("type------------>" + type);
				System.out.println("id------------>" + id);

				HttpClient httpclient = new DefaultHttpClient();
				// The toggle endpoint flips state on the server; token and type come from the
				// intent and id from the fetch, and any of them missing is sent as the text
				// "null".
				HttpPost httppost = new HttpPost(
						"http://203.0.113.10/index.php/api/tooglewatchitem?&"
								+ "token=" + token + "&item_type=" + type
								+ "&item_id=" + id);
				try {
					HttpResponse response = httpclient.execute(httppost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent()));
						for (String s = reader.readLine(); s != null; s = reader
								.readLine()) {
							builder.append(s);
						}
						JSONTokener jsonParser = new JSONTokener(
								builder.toString());
						JSONObject jsonObject = (JSONObject) jsonParser
								.nextValue();
						// The server's code is taken as the new favorite state rather than
						// negating the local one, so a stale field cannot drift from the server.
						code = jsonObject.getBoolean("code");
						final String message = jsonObject
								.getString("message");

						SharedPreferences.Editor editor = sp.edit();// 获取编辑器
						// Written under the same "code" + rid key that onCreate reads, so
						// reopening this episode shows the matching star.
						editor.putBoolean("code" + recommend_id, code);
						editor.putString("message", message);
						editor.commit();
						if (code) {
							iv_actionbar_star.setImageResource(R.drawable.actionbar_star_starred);
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();

						} else {
							iv_actionbar_star
									.setImageResource(R.drawable.actionbar_star);

							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					// Any failure, JSON included, is only logged; if it happens after code is
					// assigned, the field can differ from preferences until the next toggle.
					e.printStackTrace();

				}
				// Reached on success and on failure, so the progress dialog never stays open.
				prodlg.dismiss();
			}
		}
	}

	String stream_url;
	VideoView wb_playshow;

	// 视频播放
	// 播放按钮监听
	class PlayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a stream URL from the fetch, the tap is ignored and the layout is left
			// unchanged.
			if ((stream_url == null) || (stream_url.equals("")))
				return;

			mSunMenu.setVisibility(View.GONE);
			mMainLayout.setVisibility(View.GONE);
			/**
			 * 获得唯一标识符
			 * */
			final TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null result into the text "null", so hashCode below
			// never sees null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device-ID
			// hash in the upper 32 bits and OR in the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			final String uniqueId = deviceUuid.toString();
			System.out.println("uniqueId----------->" + uniqueId);
			ll_show = (FrameLayout) findViewById(R.id.ll_show);

			wb_playshow = (VideoView) findViewById(R.id.playshow);
			ll_show.setVisibility(View.VISIBLE);
			final ProgressDialog prodlg = new ProgressDialog(
					RecommendItemListActivity.this);
			prodlg.setMessage("wating...");
			prodlg.show();
			// Plays the derived ".mp4" address, not stream_url itself.
			wb_playshow.setVideoURI(Uri.parse(video));
			wb_playshow.setMediaController(new MediaController(
					RecommendItemListActivity.this));
			wb_playshow.requestFocus();

			wb_playshow
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							// The spinner stays up until the player has buffered enough to start,
							// then playback begins automatically.
							prodlg.dismiss();
							mediaPlayer.start();
						}
					});
			wb_playshow
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							// On completion the overlay is hidden and playback stopped, and the
							// activity then finishes rather than returning to the detail view.
							if ((ll_show != null)
									&& (ll_show.getVisibility() == View.VISIBLE)) {
								ll_show.setVisibility(View.GONE);
								wb_playshow.stopPlayback();
							}
							finish();
						}
					});

			// 发送http请求
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://203.0.113.10/index.php//api/setView?episode_id="
							+ id + "&device_id=" + uniqueId);
			try {
				HttpResponse response = httpclient.execute(httppost);
				int statusCode = response.getStatusLine().getStatusCode();
				// The outcome is only printed; playback continues whether or not the view was
				// recorded.
				if (HttpStatus.SC_OK == statusCode) {
					System.out.println("存入观看历史提交数据成功");
				} else {
					System.out.println("存入观看历史提交数据失败");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class commentOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences sp = getSharedPreferences("config",
					MODE_PRIVATE);
			// Same login gate as the favorite and comment-detail handlers: only the presence of a
			// "token" key is checked.
			if (!sp.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecommendItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent token_null = new Intent(
										getApplicationContext(),
										LoginActivity.class);
								startActivity(token_null);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				Intent commentIntent = new Intent(getApplicationContext(),
						ActionbarCommentActivity.class);
				// Opens the comment screen with no extras, so it receives no episode id from here.
				startActivity(commentIntent);
			}
		}
	}
}
