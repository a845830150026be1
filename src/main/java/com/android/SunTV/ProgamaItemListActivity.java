/*
 * Shows one programme episode whose text fields arrive as Intent extras, then in onCreate fetches
 * the episode record from the server to load six cover images and work out a playable video
 * address. Playing hides the main layout and menu behind a VideoView overlay and reports the view
 * to the server; the back key or the end of the video leaves that mode. The star toggles a
 * favourite on the server and caches the answer in the "config" preferences under "code" plus the
 * item id. The share dialog, once opened, supplies the dialog and share_view fields that the share
 * and cancel listeners dismiss, so those listeners expect it to have been opened first.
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
import android.content.res.Configuration;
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
import android.view.View.OnClickListener;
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

public class ProgamaItemListActivity extends Activity{
	ImageView iv_actionbar_star,iv_actionbar_share,iv_comment,iv_back;
	LinearLayout bt_play;
	FrameLayout ll_show;
	VideoView wb_playshow;
	private View mMainLayout;
	private View mSunMenu;
	/**
	 * Most of these come from the launching Intent's extras in onCreate; id is filled only from
	 * the server response, so it stays null if that fetch fails.
	 */
	String image_thumb,progama_title,title,description,updated_at,likeCount,dislikeCount,commentCount,progamaitem_id,id;
    ImageDownloadTask imagetask ;
    Dialog dialog;
    View share_view;
    int p;
    /**
     * Favourite flag: read from preferences, then replaced by the saved instance value after a
     * rotation, then by the server's answer on each star toggle.
     */
    Boolean code;
    SharedPreferences sp;
    /**
     * stream_url comes from the episode response; video is the same address with its last
     * extension replaced by ".mp4".
     */
    String stream_url,video;
    String progamaitem_type;//节目item的类型
    /**
     * Sent only in the favourite request; the login checks in the listeners test whether a "token"
     * key exists in preferences, not this field.
     */
    String token;
    Boolean is_watched;
    private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progamalist_item_detail);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// The key is per item, e.g. pmid "42" reads "code42", so each episode keeps its own
		// favourite state.
		code = sp.getBoolean("code" + getIntent().getExtras().getString("pmid"), false);
		iv_actionbar_star = (ImageView) findViewById(R.id.btn_actionbar_star);
		// The icon is chosen here from preferences, before any saved instance state is read below.
		if(code){
			iv_actionbar_star.setImageResource(R.drawable.actionbar_star_starred);
		}else{
			iv_actionbar_star.setImageResource(R.drawable.actionbar_star);	
		}
		// After a rotation the saved flag replaces the preference value in code, but the star icon
		// was already drawn from the preference value above.
		if(savedInstanceState !=null){
			code = savedInstanceState.getBoolean("code");
			System.out.println("onCreate: temp = "+code);
		}
		//播放视频时要隐藏的主布局和子菜单
		mMainLayout = findViewById(R.id.show_main_layout);
		mSunMenu = findViewById(R.id.show_sub_menu);
		
        //分享。。。
        iv_actionbar_share = (ImageView) findViewById(R.id.btn_actionbar_share);
        // Opens a bottom share dialog built from its own layout; see
        // ActionbarShareOnClickListener.
        iv_actionbar_share.setOnClickListener(new ActionbarShareOnClickListener());
        //点击评论跳至评论列表界面
        iv_comment = (ImageView) findViewById(R.id.btn_actionbar_comment);
    	iv_comment.setOnClickListener(new commentOnClickListener());
    	
    	//播放视频
    	ImageView iv_play = (ImageView) findViewById(R.id.btn_actionbar_play_free);
    	// Ignores clicks until the episode fetch has set a non-empty stream_url.
    	iv_play.setOnClickListener(new PlayOnClickListener());
     	//返回
        iv_back = (ImageView) findViewById(R.id.backbutton);
        iv_back.setOnClickListener(new BackOnClickListener());
    	//控件初始化
        TextView tv_progama_title = (TextView) findViewById(R.id.progama_title);
        TextView tv_progamaitem_title = (TextView) findViewById(R.id.progamaitem_title);
        TextView tv_progamaitem_description = (TextView) findViewById(R.id.progamaitem_description);
        	// Lets a long description scroll inside its fixed-size TextView instead of being cut
        	// off.
        	tv_progamaitem_description.setMovementMethod(ScrollingMovementMethod.getInstance());  //让textview可以滚动
        TextView tv_programaitem_updatedtime = (TextView) findViewById(R.id.update_time);
        TextView tv_like_number = (TextView) findViewById(R.id.like_number);
        TextView tv_dislike_number = (TextView) findViewById(R.id.dislike_number);
        TextView tv_comment_number = (TextView) findViewById(R.id.comment_number);
        ImageView iv_image1 = (ImageView) findViewById(R.id.image1);
        ImageView iv_image2 = (ImageView) findViewById(R.id.image2);
        ImageView iv_image3 = (ImageView) findViewById(R.id.image3);
        ImageView iv_image4 = (ImageView) findViewById(R.id.image4);
        ImageView iv_image5 = (ImageView) findViewById(R.id.image5);
        ImageView iv_image6 = (ImageView) findViewById(R.id.image6);
        //分享页面里的控件
        Button share_sina = (Button)findViewById(R.id.share_sina);
        Button share_twitter = (Button)findViewById(R.id.share_twitter);
        Button share_facebook = (Button)findViewById(R.id.share_facebook);
        Button cancel = (Button)findViewById(R.id.cancel);
        //对各个按钮绑定事件监听
        share_sina.setOnClickListener(new ShareSinaOnClickListener());
        share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
        share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
        cancel.setOnClickListener(new CancelOnClickListener());
        //点击评论跳至评论详情界面
        LinearLayout ll_commentdetail = (LinearLayout) findViewById(R.id.comment_detail);
        // Goes to the comment detail screen, gated by the same login check as the comment icon.
        ll_commentdetail.setOnClickListener(new CommentDetailOnClick());
        
        //接受上一个activity传入的参数
        Bundle bundle = getIntent().getExtras();
	        // getString gives null for any extra the caller did not put, and that null flows into
	        // the TextViews and share texts below.
	        image_thumb = bundle.getString("image_thumb");
	        progama_title = bundle.getString("progama_title");
	    	title = bundle.getString("title");
	    	description = bundle.getString("description");
	    	updated_at = bundle.getString("updated_at");
	    	likeCount = bundle.getString("likeCount");
	    	dislikeCount = bundle.getString("dislikeCount");
	    	commentCount = bundle.getString("commentCount");
	    	progamaitem_id = bundle.getString("pmid");
	    	progamaitem_type = bundle.getString("type");
	    	token = bundle.getString("token");
	    	
	   System.out.println("ProgamaItemListActivity---id:"+progamaitem_id);
		   
        //从前一个listview获取的信息后在这个页面显示
        tv_progama_title.setText(progama_title);
        tv_progamaitem_title.setText(title);
        tv_progamaitem_description.setText(description);
		tv_programaitem_updatedtime.setText(updated_at);
		// Concatenating with "" shows a missing count as the text "null" rather than passing null
		// to setText.
		tv_like_number.setText(""+likeCount);
		tv_dislike_number.setText(""+dislikeCount);
		tv_comment_number.setText(""+commentCount);
		
		//通过url获取json数据
	     // 实例化一个http对象,并指定请求的地址
	        HttpClient httpclient = new DefaultHttpClient();
	        // The request runs synchronously here, so onCreate does not return until the server
	        // answers or the connection fails; the id is appended unencoded.
	        HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/episode?id="+progamaitem_id);
	        try {
	         // 开始执行请求
	        HttpResponse response = httpclient.execute(httppost);
	        int statusCode = response.getStatusLine().getStatusCode();
	            //如果返回200则说明请求成功，否则未成功
	            if(HttpStatus.SC_OK == statusCode){
	           // 取出结果
	            StringBuilder builder = new StringBuilder();
	            BufferedReader bufferedReader = new BufferedReader(
	            new InputStreamReader(response.getEntity().getContent()));
	             
	            // readLine drops line breaks; joining the lines without them still yields valid
	            // JSON text for the tokenizer.
	            for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
	            {
	              builder.append(s);
	            }
	 
	            //实例化JSON对象
	            JSONObject jsonObject = (JSONObject) new JSONTokener(builder.toString()).nextValue();
	            //取出所需数据
	            jsonObject.getString("title");
	            jsonObject.getString("description");
	            // id is assigned before stream_url, so a set stream_url implies id is set too,
	            // which the play listener relies on.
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
	            jsonObject.getString("image_thumb");
	            jsonObject.getString("updated_at");
	            jsonObject.getString("type");
	            jsonObject.getInt("is_purchased");
	            
	            stream_url = jsonObject.getString("stream_url");
	            video = stream_url.substring(0, stream_url.lastIndexOf("."))+".mp4";
	            is_watched = jsonObject.getBoolean("is_watched");
	            jsonObject.getJSONArray("advertisements");
	            jsonObject.getInt("is_VIP");
	            jsonObject.getString("commentCount");
	            jsonObject.getString("likeCount");
	            jsonObject.getString("dislikeCount");
	            
	            //加载图片 
	            new ImageDownloadTask().execute(image_cover1,iv_image1);
	            new ImageDownloadTask().execute(image_cover2, iv_image2);
	            new ImageDownloadTask().execute(image_cover3, iv_image3);
	            new ImageDownloadTask().execute(image_cover4, iv_image4);
	            new ImageDownloadTask().execute(image_cover5, iv_image5);
	            new ImageDownloadTask().execute(image_cover6, iv_image6);

        }
       } 
      catch (IOException e) {
          e.printStackTrace();
      } 
      catch (JSONException e) {
          // Tells the user the episode data could not be parsed; fields read before the failing
          // key keep their values.
          Toast.makeText(getApplicationContext(), "JSON解析出错", Toast.LENGTH_LONG).show();
      }
	}
	//从url地址获得图片
     public static Bitmap returnBitMap(String url)
    {
        Log.i("returnBitMap","url="+url);
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try
        {
            myFileUrl = new URL(url);
        } 
              catch (MalformedURLException e)
              {
                  e.printStackTrace();
                  // Returns the still-null bitmap at once, since no connection can be opened
                  // without a URL.
                  return bitmap;
              }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only after a successful decode path; an exception thrown
            // earlier skips this and falls to the catch.
            is.close();
        } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }

         return bitmap;
     }
     
  //屏幕切换时保存收藏状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	System.out.println("调用了onSaveInstanceState()");
    	// Keeps the favourite flag across a rotation; onCreate reads it back from the Bundle.
    	outState.putBoolean("code", code);
    	super.onSaveInstanceState(outState);
    }
    public void onResume(){
    	super.onResume();
        // Set on every resume; setOnClickListener replaces the previous listener, so the star
        // never has more than one.
        iv_actionbar_star.setOnClickListener(new ActionbarStarOnClickListener());
    }
    //播放视频时按返回键应该为退出播放模式，而不是退出页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back press counts; repeats from a held key and all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
            // ll_show stays null until play is first clicked, so before that back simply closes
            // the screen.
            if(ll_show!=null&&ll_show.getVisibility()==View.VISIBLE){
            	ll_show.setVisibility(View.GONE);
            	mSunMenu.setVisibility(View.VISIBLE);
            	mMainLayout.setVisibility(View.VISIBLE);
            	// Stops the stream so audio does not keep playing behind the restored layout.
            	wb_playshow.stopPlayback();
            }else{
            	finish();
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }	  
    
  //创建菜单  
    public boolean onCreateOptionsMenu(Menu menu) {  
        // Item id 0 is the value onOptionsItemSelected switches on.
        menu.add(0, 0, 0, "退出"); 
        return super.onCreateOptionsMenu(menu);  
    }  
    //菜单响应功能  
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {  
        case 0:
        	// Ends the whole app process rather than just this screen.
        	android.os.Process.killProcess(android.os.Process.myPid());
        	ProgamaItemListActivity.this.finish();
            break;  
        }   
        return super.onOptionsItemSelected(item);   
    } 
  //按屏幕尺寸调整视频大小
    private void changeVideoSize(int fullWidth, int fullHeigth) {
        // Resizes only while playing; measured sizes before layout would be zero and make the
        // scale zero.
        if ( wb_playshow.isPlaying() ){
        	int mVideoWidth=wb_playshow.getMeasuredWidth();
        	int mVideoHeight=wb_playshow.getMeasuredHeight();
            float xScale = (float) mVideoWidth/fullWidth;
            float yScale = (float) mVideoHeight/fullHeigth;
            // The larger ratio makes the video fit inside the screen, e.g. video 1280x720 on an
            // 800x1280 screen gives xScale 1.6, yScale 0.5625, scale 1.6, so the new size is
            // 800x450.
            float scale = Math.max(xScale, yScale);

            // ceil rounds up, so a fractional result such as 449.2 becomes 450 instead of leaving
            // a one-pixel gap.
            mVideoWidth = (int)Math.ceil(mVideoWidth/scale);
            mVideoHeight = (int)Math.ceil(mVideoHeight/scale);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
              // Centres the scaled video in the FrameLayout, leaving equal bands on both sides of
              // the short dimension.
              layoutParams.gravity = Gravity.CENTER;
        	wb_playshow.setLayoutParams(layoutParams);
        }
    }
    //监听屏幕的变化
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
      //这里可以就两种状态分别处理
        if(ll_show!=null&&ll_show.getVisibility()==View.VISIBLE){
            final View view = getWindow().getDecorView();
            // The decor view may still report the old orientation's size here, so the checks below
            // swap W and H when they disagree with newConfig.
            int W = view.getWidth();
            int H = view.getHeight();
            if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)  {
                // In landscape the wider side is passed as width, e.g. a stale 720x1280 becomes
                // changeVideoSize(1280, 720).
                if(W<H)changeVideoSize(H, W);
                else changeVideoSize(W, H);
            } else {
                if(W>H)changeVideoSize(H, W);
                else changeVideoSize(W, H);
            }
        }
	}
    //播放按钮
    class PlayOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
	            // Empty or null means the episode fetch did not finish, so the click does nothing.
	            if(stream_url!=null&&!stream_url.equals("")){
	        	mSunMenu.setVisibility(View.GONE);
	        	mMainLayout.setVisibility(View.GONE);
	        	//创建UUID用来作为device_id存入观看任务表单
	            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
	            // Prefixing "" turns a null from either getter into the text "null", so hashCode
	            // below never meets null.
	            String tmDevice = "" + tm.getDeviceId();
	            String tmSerial = "" + tm.getSimSerialNumber();  
	            String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	            // Builds a device id from hashes: the Android id hash as the high 64 bits, the
	            // device id hash shifted left 32 bits OR the SIM serial hash as the low 64 bits;
	            // the same phone and SIM give the same string.
	            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	            String uniqueId = deviceUuid.toString();
	            System.out.println("uniqueId----------->"+uniqueId);
	        	// The overlay is shown over the now-hidden main layout; onKeyDown and
	        	// onConfigurationChanged use these fields from here on.
	        	ll_show = (FrameLayout) findViewById(R.id.ll_show);
	        	wb_playshow = (VideoView)findViewById(R.id.playshow);
	        	ll_show.setVisibility(View.VISIBLE);
	            // Stays up until onPrepared fires, covering the time the stream takes to buffer.
	            final ProgressDialog prodlg = new ProgressDialog(ProgamaItemListActivity.this);
	            prodlg.setMessage("wating...");
	            prodlg.show();
	        	// Plays the .mp4 address derived from stream_url, not stream_url itself.
	        	wb_playshow.setVideoURI(Uri.parse(video));
	        	wb_playshow.setMediaController(new MediaController(ProgamaItemListActivity.this));
	        	 wb_playshow.requestFocus();
	        	wb_playshow.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
	        		 @Override
	        		 public void onPrepared(MediaPlayer mediaPlayer) {
	        		     prodlg.dismiss();
	        		     // Playback starts only once the player is prepared; there is no start()
	        		     // call before this.
	        		     mediaPlayer.start();
	        		 }
	        		});
	        	wb_playshow.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	        		 @Override
	        		 public void onCompletion(MediaPlayer mediaPlayer) {
	        		     // Hides the overlay and stops playback, then closes the whole screen
	        		     // rather than returning to the details.
	        		     if(ll_show!=null&&ll_show.getVisibility()==View.VISIBLE){
	        		            	ll_show.setVisibility(View.GONE);
	        		            	wb_playshow.stopPlayback();
	        		            }
	        		     ProgamaItemListActivity.this.finish();
	        		 }
	        		});
	        	 
	        	//将此次播放记录存入服务器
	     	        HttpClient httpclient = new DefaultHttpClient();
	     	        // Reports this view with the episode id and the device id; the request is sent
	     	        // while the video is still loading.
	     	        HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/setView?episode_id="+id+"&device_id="+uniqueId);
	     	        
	     	        // Runs synchronously in the click handler; the outcome is only printed, and
	     	        // playback goes ahead either way.
	     	        try {
			     	         // 开始执行请求
			     	        HttpResponse response = httpclient.execute(httppost);
			     	        int statusCode = response.getStatusLine().getStatusCode();
			     	            //如果返回200则说明请求成功，否则未成功
			     	            if(HttpStatus.SC_OK == statusCode){
			     	            	System.out.println("存入观看历史提交数据成功");
			     	            }else{
			     	            	 System.out.println("存入观看历史提交数据失败");
			     	            }
	     	        } catch (IOException e) {
	     	             e.printStackTrace();
	     	        } 
	            }
        }
    }
    //点击评论icon给出提示对话框，并跳至commentActivity
    class commentOnClickListener implements OnClickListener {
    	public void onClick(View v) {
    		// A local preferences handle over the same "config" file as the field sp.
    		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
    		// Only the key's presence counts as logged in; its value is not checked.
    		if(!sp.contains("token")){
    			AlertDialog.Builder builder = new AlertDialog.Builder(ProgamaItemListActivity.this);
    			builder.setTitle(R.string.titile);
    			builder.setMessage(R.string.validate_login);
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    					Intent token_null = new Intent(getApplicationContext(),LoginActivity.class);
    					// Sends the user to login; this screen stays underneath, so returning to
    					// it shows the same episode.
    					startActivity(token_null);
    				}
    			});
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    				}
    			});
    			AlertDialog alertdialog = builder.create();
    			alertdialog.show();
    		}else{
    			Intent commentIntent = new Intent(ProgamaItemListActivity.this.getApplicationContext(),ActionbarCommentActivity.class);
    			Bundle bundle = new Bundle();
    			// Passes the episode id from the server as the comment parent; it is null if the
    			// fetch failed.
    			bundle.putString("parent_id", id);
    			commentIntent.putExtras(bundle);
    			startActivity(commentIntent);
    		}
    	}
    }
    /**
     * Same login gate as the comment icon; when logged in it opens the comment detail screen with
     * no extras.
     */
    class CommentDetailOnClick implements OnClickListener {
    	public void onClick(View v) {
    		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
    		if(!sp.contains("token")){
    			AlertDialog.Builder builder = new AlertDialog.Builder(ProgamaItemListActivity.this);
    			builder.setTitle(R.string.titile);
    			builder.setMessage(R.string.validate_login);
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    					Intent token_null = new Intent(getApplicationContext(),LoginActivity.class);
    					startActivity(token_null);
    				}
    			});
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    				}
    			});
    			AlertDialog alertdialog = builder.create();
    			alertdialog.show();
    		}else{
	    		Intent intent = new Intent(getApplicationContext(),CommentDetailActivity.class);
	    		startActivity(intent);
    		}
    	}
    }
    //对返回icon进行监听，设置退出事件
    class BackOnClickListener implements OnClickListener {
    	public void onClick(View v) {
    		// Closes this screen only, unlike the menu item, which ends the process.
    		ProgamaItemListActivity.this.finish();
    	}
    }
  //对分享icon进行监听，设置分享事件
    class ActionbarShareOnClickListener implements OnClickListener {
    	public void onClick(View v) {
	    // Each click inflates a new view and dialog and overwrites share_view and dialog, so the
	    // share and cancel listeners always act on the latest dialog.
	    share_view = getLayoutInflater().inflate(R.layout.socialshare, null);
    	 dialog = new Dialog(ProgamaItemListActivity.this,R.style.common_dialog);
    	dialog.setContentView(share_view);
    	dialog.show();  	
    	Window window = dialog.getWindow();
    	// Removing the decor padding together with the full width lets the dialog span the screen
    	// edge to edge.
    	window.getDecorView().setPadding(0, 0, 0, 0);
       WindowManager.LayoutParams lp =window.getAttributes();
       lp.width = WindowManager.LayoutParams.FILL_PARENT;
       // Anchors the dialog to the bottom of the screen as a sheet.
       lp.gravity = Gravity.BOTTOM;
       window.setAttributes(lp);
       // These buttons belong to the dialog's own view, distinct from the same ids looked up in
       // the activity layout in onCreate.
       Button share_sina = (Button)share_view.findViewById(R.id.share_sina);
       Button share_twitter = (Button)share_view.findViewById(R.id.share_twitter);
       Button share_facebook = (Button)share_view.findViewById(R.id.share_facebook);
       Button cancel = (Button)share_view.findViewById(R.id.cancel);
       share_sina.setOnClickListener(new ShareSinaOnClickListener());
       share_twitter.setOnClickListener(new ShareTwitterOnClickListener());
       share_facebook.setOnClickListener(new ShareFacebookOnClickListener());
       cancel.setOnClickListener(new CancelOnClickListener());
    	}   
    }  
  //对star icon进行监听，设置收藏事件
    class ActionbarStarOnClickListener implements OnClickListener {
    	public void onClick(View v){
    		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
    		// Without a "token" key the star offers login instead of toggling.
    		if(!sp.contains("token")){

    			AlertDialog.Builder builder = new AlertDialog.Builder(ProgamaItemListActivity.this);
    			builder.setTitle(R.string.titile);
    			builder.setMessage(R.string.validate_login);
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    					Intent token_null = new Intent(getApplicationContext(),LoginActivity.class);
    					startActivity(token_null);
    				}
    			});
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int which) {
    					dialog.dismiss();
    				}
    			});
    			AlertDialog alertdialog = builder.create();
    			alertdialog.show();
    		}else{
	    	         //实例化一个http对象,并指定请求的地址
	    	        HttpClient httpclient = new DefaultHttpClient();
	    	        // The server toggles the favourite and returns the new state; the token, type
	    	        // and id are appended without encoding, and a null one is sent as "null".
	    	        HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/tooglewatchitem?&token="+token+"&item_type="+progamaitem_type+"&item_id="+progamaitem_id);
	    	        try {
	    	         // 开始执行请求
	    	        HttpResponse response = httpclient.execute(httppost);
	    	        int statusCode = response.getStatusLine().getStatusCode();
	    	            //如果返回200则说明请求成功，否则未成功
	    	            if(HttpStatus.SC_OK == statusCode){
	    	           // 取出结果
	    	            StringBuilder builder = new StringBuilder();
	    	            BufferedReader bufferedReader = new BufferedReader(
	    	            new InputStreamReader(response.getEntity().getContent()));
	    	             
	    	            for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
	    	            {
	    	              builder.append(s);
	    	            }
	    	 
	    	            //实例化JSON对象
	    	            JSONObject jsonObject = (JSONObject) new JSONTokener(builder.toString()).nextValue();
	    	            //取出所需数据
	    	            code = jsonObject.getBoolean("code");
	    	            String message = jsonObject.getString("message");
	    	            //将json获取的数据存入Preferences中
	    
	    	        SharedPreferences.Editor editor = ProgamaItemListActivity.this.sp.edit();
	    	        // The per-item key matches the one onCreate reads; "message" is a single
	    	        // shared key overwritten by every toggle.
	    	        editor.putBoolean("code" + progamaitem_id, code);
	    	        editor.putString("message", message);
	    			editor.commit();
	    			// The icon and toast follow the server's state, not the previous local value.
	    			if(code){
	    				iv_actionbar_star.setImageResource(R.drawable.actionbar_star_starred);
	    				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	    			}else{
	    				iv_actionbar_star.setImageResource(R.drawable.actionbar_star);
	    				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	    			}
	    	        
	            	}
	        	}catch (Exception e) {
	            	e.printStackTrace();
	        	}
    		}   
           
    	}
    }
  //对点击sina icon进行监听，设置分享到sina的事件
    class ShareSinaOnClickListener implements OnClickListener {
    	public void onClick(View v) {
	       	// Shares the episode title and description on two lines.
	       	String title = ProgamaItemListActivity.this.title+"\n"+ProgamaItemListActivity.this.description;
	       	String url=image_thumb;
	    	String searchUTF = title;  
	        try {  
	                // UTF-8 percent-encoding makes the text safe as a query value, e.g. "a b"
	                // becomes "a+b" and the newline "%0A".
	                searchUTF = URLEncoder.encode(title, "UTF-8");  
	                System.out.println("searchUTF--------------->"+searchUTF);
	        } catch (UnsupportedEncodingException e) {  
	          e.printStackTrace();  
	        }  
	        // Shares the thumbnail address as the link, unencoded, with the encoded title;
	        // ACTION_VIEW opens it in whatever app handles http links.
	        String sinaurl = "http://service.weibo.com/share/share.php?url="+url+"&title="+searchUTF;
	        Intent sinaintent = new Intent(Intent.ACTION_VIEW);
       	  	sinaintent.setData(Uri.parse(sinaurl));
       	  	startActivity(sinaintent);
       	  	// Hides the dialog's content and then dismisses the dialog, as every share button does
       	  	// after starting its Intent.
       	  	share_view.setVisibility(View.GONE);
       	  	dialog.dismiss();
    	}
    }
  //对点击Twitter icon进行监听，设置分享到Twitter的事件
    class ShareTwitterOnClickListener implements OnClickListener {
    	public void onClick(View v) {
       	String title = ProgamaItemListActivity.this.title+"\n"+ProgamaItemListActivity.this.description;
	    String url=image_thumb;		   
	    String searchUTF = title;  
	    try {  
	            searchUTF = URLEncoder.encode(title, "UTF-8");  
	            System.out.println("searchUTF--------------->"+searchUTF);
	    } catch (UnsupportedEncodingException e) {  
	      e.printStackTrace();  
	    }  
	    // The tweet carries only the encoded title and description; the thumbnail address is not
	    // included.
	    String twitterurl = "http://twitter.com/intent/tweet?source=webclient&text="+searchUTF;
	    Intent twitterintent = new Intent(Intent.ACTION_VIEW);
       	twitterintent.setData(Uri.parse(twitterurl));
       	startActivity(twitterintent);
       	share_view.setVisibility(View.GONE);
       	dialog.dismiss();
    	}
    }
  //对点击facebook icon进行监听，设置分享到facebook的事件
    class ShareFacebookOnClickListener implements OnClickListener {
    	public void onClick(View v) {

       	String title = ProgamaItemListActivity.this.title+"\n"+ProgamaItemListActivity.this.description;
	    String searchUTF = title;  
	        try {  
	                searchUTF = URLEncoder.encode(title, "UTF-8");  
	                System.out.println("searchUTF--------------->"+searchUTF);
	        } catch (UnsupportedEncodingException e) {  
	          e.printStackTrace();  
	        }  
	        String url=image_thumb;		
	        // Facebook's sharer takes the thumbnail address as u and the encoded text as t.
	        String facebookurl = "https://www.facebook.com/sharer.php?u="+url+"&t="+searchUTF;
	        Intent facebookintent = new Intent(Intent.ACTION_VIEW);
       	  	facebookintent.setData(Uri.parse(facebookurl));
       	startActivity(facebookintent);
       	share_view.setVisibility(View.GONE);
       	dialog.dismiss();
    	}
    }
  //对点击cancel icon进行监听，设置cancel的事件
    class CancelOnClickListener implements OnClickListener {
    	public void onClick(View v) {	
    		// Closes the share dialog without sharing; it needs the dialog opened by the share
    		// icon first.
    		share_view.setVisibility(View.GONE);
    		dialog.dismiss();
    	}
    }
    

}
