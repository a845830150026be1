/*
 * Shows one episode's details from the launching intent's extras, then fetches the full episode
 * record from the server inside onCreate to load six cover images and derive the playable video
 * address. The action-bar listeners share the activity's fields. The star toggles a watch-list
 * entry on the server and mirrors the result in the "config" preferences. Play hides the detail
 * layouts, plays the video inline and reports a view. Share opens a bottom dialog whose buttons
 * launch share pages. Comment actions and the star first check for a stored token and offer the
 * login screen when it is missing.
 */
package com.android.SunTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HotItemListActivity extends Activity {
	/**
	 * Text shown on the detail screen, copied from the intent extras in onCreate; title and
	 * description also make up every share message.
	 */
	String hot_title,title,description,updated_at;
	String likeCount, dislikeCount, commentCount;
	ImageView iv_back,iv_comment,iv_actionbar_star,iv_actionbar_share;
	/**
	 * hot_id comes from the "hid" extra and drives the episode request, the star toggle and the
	 * per-episode preference key; image_thumb comes from the server response and becomes the
	 * shared link.
	 */
	String hot_id ,image_thumb;
	LinearLayout bt_play;
	VideoView wb_playshow;
	View share_view;
	/**
	 * id, stream_url and video are set only when the episode request succeeds and parses, while
	 * type and token come from the extras; until then stream_url is null and play does nothing.
	 */
	String id ,type,stream_url,video,token;

	FrameLayout ll_show;
	/**
	 * Created by the share button each time it is tapped; the share and cancel listeners dismiss
	 * it and hide share_view.
	 */
	Dialog dialog;
	/**
	 * Starred state: seeded from preferences, possibly replaced by saved instance state, and
	 * overwritten by each successful toggle response.
	 */
	Boolean code;
	SharedPreferences sp ;
	Boolean is_watched;
	private long exitTime = 0L;
	
	
	/**
	 * 主界面
	 */
	private View mMainLayout;

	/**
	 * 子菜单
	 */
	private View mSunMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotlist_item_detail);
		sp=getSharedPreferences("config", MODE_PRIVATE);
		// The key joins "code" with the episode id, so hid "42" reads "code42" and each episode
		// keeps its own flag; a missing key means not starred. The launching intent must carry
		// extras, because getExtras() is dereferenced directly.
		code=sp.getBoolean("code" + getIntent().getExtras().getString("hid"), false);
		iv_actionbar_star=(ImageView)findViewById(R.id.btn_actionbar_star);
		if(code){iv_actionbar_star.setImageResource(R.drawable.actionbar_star_starred);}
		else{iv_actionbar_star.setImageResource(R.drawable.actionbar_star);}
		
		// The restored flag replaces code after the icon was already chosen from preferences, so
		// the icon keeps showing the stored value.
		if(savedInstanceState !=null){
			code=savedInstanceState.getBoolean("code");
			System.out.println("onCreate: temp = "+code);
		}
		
		// 开始时是主界面
		mMainLayout = findViewById(R.id.show_main_layout);
		// 开始时是子菜单
		mSunMenu = findViewById(R.id.show_sub_menu);
		
		iv_actionbar_share=(ImageView) findViewById(R.id.btn_actionbar_share);
		iv_actionbar_share.setOnClickListener(new ActionbarShareOnClickListener());
		iv_comment= (ImageView)findViewById(R.id.btn_actionbar_comment);
		iv_comment.setOnClickListener(new commentOnClickListener());
		ImageView iv_play=(ImageView)findViewById(R.id.btn_actionbar_play_free);
		iv_play.setOnClickListener(new PlayOnClickListener());
		
		iv_back=(ImageView)findViewById(R.id.backbutton);
		iv_back.setOnClickListener(new BackOnClickListener());
		
		TextView tv_hot_title=(TextView)findViewById(R.id.hot_title);
		TextView tv_hot_description=(TextView)findViewById(R.id.hot_description);
		tv_hot_description.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView tv_hot_updatedtime=(TextView)findViewById(R.id.update_time);
		TextView tv_like_number=(TextView)findViewById(R.id.like_number);
		TextView tv_dislike_number=(TextView)findViewById(R.id.dislike_number);
		TextView tv_comment_number=(TextView)findViewById(R.id.comment_number);
		ImageView iv_image1 = (ImageView) findViewById(R.id.image1);
		ImageView iv_image2 = (ImageView) findViewById(R.id.image2);
		ImageView iv_image3 = (ImageView) findViewById(R.id.image3);
		ImageView iv_image4 = (ImageView) findViewById(R.id.image4);
		ImageView iv_image5 = (ImageView) findViewById(R.id.image5);
		ImageView iv_image6 = (ImageView) findViewById(R.id.image6);
        // These buttons are looked up in the activity layout; the share dialog later wires its own
        // copies from its inflated view.
        Button share_sina=(Button)findViewById(R.id.share_sina);
        Button share_twitter=(Button)findViewById(R.id.share_twitter);
        Button share_facebook=(Button)findViewById(R.id.share_facebook);
        Button cancel=(Button)findViewById(R.id.cancel);
        
		share_sina.setOnClickListener(new ShareSinaOnClickListener());
		share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
		share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
		cancel.setOnClickListener(new CancelOnClickListener());
		
		LinearLayout ll_commentdetail = (LinearLayout) findViewById(R.id.comment_detail);
		ll_commentdetail.setOnClickListener(new CommentDetailOnClick());
		Bundle bundle = getIntent().getExtras();
		hot_title = bundle.getString("hot_title");
		title=bundle.getString("title");
		description=bundle.getString("description");
		updated_at=bundle.getString("updated_at");
		likeCount=bundle.getString("likeCount");
		dislikeCount=bundle.getString("dislikeCount");
		commentCount=bundle.getString("commentCount");
		hot_id=bundle.getString("hid");
		type=bundle.getString("type");
		token=bundle.getString("token");//token值
		bundle.getInt("position"); 
		
		System.out.println("HotItemListActivity---id:"+hot_id);
		tv_hot_title.setText(title);
		tv_hot_description.setText(description);
		tv_hot_updatedtime.setText(updated_at);
		// Concatenating with "" turns a missing extra into the visible text "null" rather than
		// throwing.
		tv_like_number.setText(""+likeCount);
		tv_dislike_number.setText(""+dislikeCount);
		tv_comment_number.setText(""+commentCount);
		
		//发送post请求
		HttpClient httpclient = new DefaultHttpClient();
		
		// The request runs on the calling thread inside onCreate, so the screen waits until the
		// response is read or the call fails; hot_id is appended without encoding.
		HttpPost httppost  = new HttpPost(
				"http://203.0.113.1/index.php/api/episode?id=" + hot_id);
		try{
	            HttpResponse response = httpclient.execute(httppost);
	            int statusCode = response.getStatusLine().getStatusCode();
	            // Any status other than 200 skips parsing, leaving id, stream_url and video null.
	            if (HttpStatus.SC_OK == statusCode) {
	            	//接收服务器返回的JSON串
	                StringBuilder builder = new StringBuilder();
	                BufferedReader bufferedReader = new BufferedReader(
	                		new InputStreamReader(response.getEntity().getContent()));
	                // Lines are joined without separators, which JSON tolerates because line
	                // breaks are only whitespace between tokens.
	                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
	                        .readLine()) {
	                    builder.append(s);
	                }
	                //在JsonTokener中解析JSON
	                JSONObject jsonObject;
	                JSONTokener jsonParser = new JSONTokener(builder.toString());
	                // nextValue parses the first value in the text; a top-level JSON object is
	                // expected here.
	                jsonObject = (JSONObject) jsonParser.nextValue();
	                
	               
					// getString throws JSONException when a key is absent, so even calls whose
					// results are dropped require that key; the first missing key jumps to the
					// toast and skips the image loads.
					jsonObject.getString("title");
					jsonObject.getString("description");
					id = jsonObject.getString("id");
					jsonObject.getString("view_count");
					String image_cover1 = jsonObject.getString("image_cover1");
					String image_cover2 = jsonObject.getString("image_cover2");
					String image_cover3 = jsonObject.getString("image_cover3");
					String image_cover4 = jsonObject.getString("image_cover4");
					String image_cover5 = jsonObject.getString("image_cover5");
					String image_cover6 = jsonObject.getString("image_cover6");
					
					jsonObject.getString("image_cover1_full");
					jsonObject.getString("image_cover2_full");
					jsonObject.getString("image_cover3_full");
					jsonObject.getString("image_cover4_full");
					jsonObject.getString("image_cover5_full");
					jsonObject.getString("image_cover6_full");
					
			        image_thumb = jsonObject.getString("image_thumb");
					jsonObject.getString("updated_at");
					jsonObject.getString("type");
					jsonObject.getInt("is_purchased");
					stream_url =jsonObject.getString("stream_url");
					video=stream_url.substring(0, stream_url.lastIndexOf("."))+".mp4";
					is_watched=jsonObject.getBoolean("is_watched");
					jsonObject.getJSONArray("advertisements");
					
						
					jsonObject.getInt("is_VIP");
					jsonObject.getString("commentCount");
					jsonObject.getString("likeCount");
					jsonObject.getString("dislikeCount");
					System.out.println("image_cover1:"+image_cover1);
					System.out.println("image_cover2:"+image_cover2);
					System.out.println("image_cover3:"+image_cover3);
					System.out.println("image_cover4:"+image_cover4);
					System.out.println("image_cover5:"+image_cover5);
					System.out.println("image_cover6:"+image_cover6);
					
			        // Each cover URL goes with its matching ImageView to its own
			        // ImageDownloadTask, pairing cover1 with image1 through cover6 with image6.
			        new ImageDownloadTask().execute(image_cover1,iv_image1);
			        new ImageDownloadTask().execute(image_cover2,iv_image2);
			        new ImageDownloadTask().execute(image_cover3,iv_image3);
			        new ImageDownloadTask().execute(image_cover4,iv_image4);
			        new ImageDownloadTask().execute(image_cover5,iv_image5);
			        new ImageDownloadTask().execute(image_cover6,iv_image6);
               
	            }
	        } catch(IOException e){
	            // A network failure is only logged, so the covers stay as laid out and the fields
	            // set from the response stay null.
	            e.printStackTrace();
	        } catch (JSONException e) {
	        	Toast.makeText(this.getApplicationContext(), "JSON解析出错", Toast.LENGTH_LONG).show();
			}
	}
	/**
	 * Opens a connection to the given address and decodes the response body into a bitmap. It
	 * returns null when the URL is malformed or the read fails, and BitmapFactory also yields null
	 * for data it cannot decode.
	 */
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
		   HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
		   conn.setDoInput(true);  
		   conn.connect();  
		   InputStream is = conn.getInputStream();  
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
		// Stores the starred flag so that onCreate can read it back from the bundle when the
		// activity is recreated.
		outState.putBoolean("code", code);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The star listener is attached here rather than in onCreate, so each resume installs a
		// fresh one and the star only responds once the activity has resumed.
		iv_actionbar_star.setOnClickListener(new ActionbarStarOnClickListener());
	}
	/**
	 * Toggles the episode's watch-list entry. Without a stored token it offers the login screen.
	 * Otherwise it posts the toggle and stores the server's answer as the new starred state.
	 */
	class ActionbarStarOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SharedPreferences shareinf = getSharedPreferences("config", MODE_PRIVATE);
			// Only the presence of a "token" preference is checked; the request itself sends the
			// token taken from the intent extras.
			if (!shareinf.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HotItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//设置你的操作事项
						dialog.dismiss();
						Intent token_null=new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(token_null);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else{

				System.out.println("type------------>" + type);
				System.out.println("id------------>" + hot_id);

				HttpClient httpclient = new DefaultHttpClient();
				// The query is assembled by plain concatenation, so token, type and hot_id are
				// sent unencoded.
				HttpPost httppost = new HttpPost(
						"http://203.0.113.1/index.php/api/tooglewatchitem?&token=" + token
						+ "&item_type=" + type + "&item_id=" + hot_id);
				try{
					HttpResponse response = httpclient.execute(httppost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						StringBuilder builder = new StringBuilder();
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
								.readLine()) {
							builder.append(s);
						}
						JSONObject jsonObject;
						JSONTokener jsonParser = new JSONTokener(builder.toString());
						jsonObject = (JSONObject) jsonParser.nextValue();


						// The server's boolean is taken as the new state instead of flipping the
						// old one, so screen and preferences follow the server even when several
						// taps overlap.
						code = jsonObject.getBoolean("code");
						String message = jsonObject.getString("message");

						SharedPreferences.Editor editor = sp.edit();
						// The flag goes under the per-episode key that onCreate reads, while
						// "message" is a single shared key overwritten by every toggle; commit
						// writes synchronously before the icon changes.
						editor.putBoolean("code" + hot_id, code);
						editor.putString("message", message);
						editor.commit();

						if(code){
							iv_actionbar_star.setImageResource(R.drawable.actionbar_star_starred);
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	
						}else{
							iv_actionbar_star.setImageResource(R.drawable.actionbar_star);
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * Starts inline playback of the derived video address and reports the view to the server with
	 * a device identifier.
	 */
	class PlayOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Without a stream address (the episode request failed or returned an empty one) the
			// click does nothing and the layouts stay visible.
			if(stream_url==null||stream_url.equals(""))   return;

			// Both detail layouts are hidden so the player frame fills the screen; the back key
			// restores them.
			mSunMenu.setVisibility(View.GONE);
			mMainLayout.setVisibility(View.GONE);
			
            // device
            TelephonyManager tm = (TelephonyManager) 
                getBaseContext().
                getSystemService(TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing with "" turns a null device id, SIM serial or Android id into "null", so
            // the hashCode calls below never see null.
            tmDevice = "" + tm.getDeviceId();

            tmSerial = "" + tm.getSimSerialNumber();

            androidId = "" + Settings.Secure.getString(getContentResolver(),              
                          Settings.Secure.ANDROID_ID);

            // The UUID takes the Android id's hash as its high 64 bits and packs the device-id
            // hash into the upper half and the SIM-serial hash into the lower half of its low 64
            // bits, giving a stable string for the same device and SIM.
            UUID deviceUuid = 
                        new UUID(androidId.hashCode(), 
                            ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
            String uniqueId = deviceUuid.toString();
            System.out.println("uniqueId----------->"+ uniqueId);
			
			System.out.println("id----------->"+id);
			
			
			
			ll_show=(FrameLayout) findViewById(R.id.ll_show);
			wb_playshow=(VideoView) findViewById(R.id.playshow);
			ll_show.setVisibility(View.VISIBLE);
			// The progress dialog stays up until the player reports it is prepared; the listener
			// below dismisses it and starts playback.
			final ProgressDialog prodlg = new ProgressDialog(HotItemListActivity.this);
			prodlg.setMessage("wating...");
			prodlg.show();
			wb_playshow.setVideoURI(Uri.parse(video));
			wb_playshow.setMediaController(new MediaController(HotItemListActivity.this));
			wb_playshow.requestFocus();
			wb_playshow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mediaplayer) {
					prodlg.dismiss();
					mediaplayer.start();
				}
			});
			// When playback ends the player frame is hidden and stopped if still visible, and the
			// activity finishes in either case.
			wb_playshow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mediaplayer) {
					if (ll_show != null && ll_show.getVisibility() == View.VISIBLE) {
						ll_show.setVisibility(View.GONE);
						wb_playshow.stopPlayback();
					}
					finish();
				}
			});
			
			///---------------调取统计观看次数函数------------------///
			HttpClient httpclient = new DefaultHttpClient();
			// The view is reported as soon as playback is requested, not after it completes;
			// episode id and device id are appended unencoded, and the result is only logged.
			HttpPost httppost = new HttpPost(
					"http://203.0.113.1/index.php//api/setView?" +
					"episode_id="+id+"&"+
					"device_id="+uniqueId);
			
				
			HttpResponse response;
			try {
				response = httpclient.execute(httppost);
				int statusCode = response.getStatusLine().getStatusCode();
				if(HttpStatus.SC_OK == statusCode){
					System.out.println("存入观看历史提交数据成功");
				}
				else {
					System.out.println("存入观看历史提交数据失败");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held back key act once; returning true consumes
		// the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			// While the player is showing, back returns to the detail screen and stops playback
			// instead of leaving the activity.
			if (ll_show != null && ll_show.getVisibility() == View.VISIBLE) {
				ll_show.setVisibility(View.GONE);
				mSunMenu.setVisibility(View.VISIBLE);
				mMainLayout.setVisibility(View.VISIBLE);
				wb_playshow.stopPlayback();
			}else{
				finish();
			}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single item with id 0, which onOptionsItemSelected matches to end the process.
        menu.add(0, 0, 0, "退出");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            // 完全退出应用程序
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	/**
	 * Opens the comment screen for signed-in users and offers the login screen otherwise, using
	 * the same token check as the star.
	 */
	class commentOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SharedPreferences shareinf = getSharedPreferences("config", MODE_PRIVATE);
			if (!shareinf.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HotItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//设置你的操作事项
						dialog.dismiss();
						Intent token_null=new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(token_null);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else{

				// The intent carries no extras, so the comment screen receives no episode id from
				// here.
				Intent commentIntent=new Intent(getApplicationContext(),ActionbarCommentActivity.class);
				startActivity(commentIntent);
			}
		}

	}
	/**
	 * share_view and dialog are set only by the share button, so this listener depends on the
	 * share dialog having been opened first.
	 */
	class CancelOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}

	}
	class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	
	/**
	 * Opens the comment list for signed-in users and offers the login screen otherwise.
	 */
	class CommentDetailOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			SharedPreferences shareinf = getSharedPreferences("config", MODE_PRIVATE);
			if (!shareinf.contains("token")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HotItemListActivity.this);
				builder.setTitle(R.string.titile);
				builder.setMessage(R.string.validate_login);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//设置你的操作事项
						dialog.dismiss();
						Intent token_null=new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(token_null);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else{

				Intent intent=new Intent(getApplicationContext(),CommentDetailActivity.class);
				startActivity(intent);
			}
		}
	}


	class ShareSinaOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Title and description are joined with a newline and URL-encoded, so "A b" and "C"
			// become "A+b%0AC"; if encoding fails, the raw text is used.
			String searchUTF=title+"\n"+description;
			String imgUrl=image_thumb;

			try {
				searchUTF=URLEncoder.encode(searchUTF, "UTF-8");//处理特殊字符
				System.out.println("searchUTF--------------->"+searchUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The thumbnail address is appended as the url parameter without encoding, next to the
			// encoded title.
			String url="http://service.weibo.com/share/share.php?url="+imgUrl+"&title="+searchUTF;
			Intent sinaintent = new Intent(Intent.ACTION_VIEW);
			sinaintent.setData(Uri.parse(url));
			startActivity(sinaintent);
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}

	}
	
	class ShareTwitterOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String searchUTF=title+"\n"+description;
			String imgUrl=image_thumb;
			try {
				searchUTF=URLEncoder.encode(searchUTF, "UTF-8");//处理特殊字符
				System.out.println("searchUTF--------------->"+searchUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// put it together with a template for the Twitter API call
			
			String url="http://twitter.com/intent/tweet?source=webclient&text="+searchUTF;
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			twitterIntent.setData(Uri.parse(url));
			startActivity(twitterIntent);
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
		}

	}
	
	class ActionbarShareOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A new view and dialog are inflated on every tap and replace the fields the share and
			// cancel listeners use, so those listeners always close the most recent dialog.
			share_view = getLayoutInflater ().inflate (R.layout.socialshare, null);
			dialog = new Dialog(HotItemListActivity.this,R.style.common_dialog);

			dialog.setContentView(share_view);
			dialog.show();
			// The window is adjusted after show(): zero decor padding, full width and bottom
			// gravity make the dialog sit as a strip along the bottom edge.
			Window window = dialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			// These buttons come from the inflated dialog view, not the activity layout, so they
			// need listeners of their own.
			Button share_sina=(Button)share_view.findViewById(R.id.share_sina);
			Button share_twitter=(Button)share_view.findViewById(R.id.share_twitter);
			Button share_facebook=(Button)share_view.findViewById(R.id.share_facebook);
			Button cancel=(Button)share_view.findViewById(R.id.cancel);

			share_sina.setOnClickListener(new ShareSinaOnClickListener());
			share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
			share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
			cancel.setOnClickListener(new CancelOnClickListener());
		}

	}
	class ShareFacebookOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String searchUTF=title+"\n"+description;
			String imgUrl=image_thumb;
			try {
				searchUTF=URLEncoder.encode(searchUTF, "UTF-8");//处理特殊字符
				System.out.println("searchUTF--------------->"+searchUTF);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// put it together with a template for the Facebook API call
			String url="https://www.facebook.com/sharer.php?u="+imgUrl+"&t="+searchUTF;
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			facebookIntent.setData(Uri.parse(url));
			startActivity(facebookIntent);
			share_view.setVisibility(View.GONE);
			dialog.dismiss();
			
		}

	}

	}
