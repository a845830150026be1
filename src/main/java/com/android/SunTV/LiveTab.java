/*
 * Plays a live video stream full screen inside a parent tab activity. Playback starts only once
 * the player reports it is prepared, and the waiting dialog is closed at that point. Playback
 * stops on pause and on the back key. The back key also returns the parent tab host to its first
 * tab and restores the normal window. Static helpers probe a URL and run one shared five-second
 * timer that posts message 1 to a caller's handler.
 */
package com.android.SunTV;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTab extends Activity{
	VideoView videoview;
	private ProgressDialog prodlg;
	/**
	 * Static, so one pending timeout is shared by all callers; timeOut cancels any earlier timer
	 * before it schedules a new one.
	 */
	static Timer outtime = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		getParent().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.livelayout);
		System.out.println("LiveTab --------->onCreate");
		// Dismissed only by the prepared listener set in PlayRtspStream.
		prodlg = new ProgressDialog(this);
		prodlg.setMessage("wating...");
		prodlg.show();
		videoview = (VideoView) findViewById(R.id.videoview);
		//播放流
		PlayRtspStream("http://203.0.113.30:10080/streamHD.m3u8");
	}
	/*
	 * 监听back键
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
         // Only the first press is taken here; held-key repeats fall through to the default
         // handling.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {    
            //back keyCode
             if (videoview.isPlaying()) {
            	System.out.println("LiveTab --------->onKeyDown: videoview.stopPlayback()");
             	videoview.stopPlayback();
             	videoview.destroyDrawingCache();
         	}
             //回到tab主界面
             TabHost th = (TabHost)getParent().findViewById(android.R.id.tabhost);
 			 // Switching to tab 0 takes the place of the default back action, which would finish
 			 // this activity; returning true below suppresses that default.
 			 th.setCurrentTab(0);
 			 // Attributes are read from this window but applied to the parent's with the
 			 // full-screen bit cleared, undoing what onCreate and onResume set.
 			 WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
 		     attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
 		     getParent().getWindow().setAttributes(attrs);
 		     getParent().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            return true;  
         }
         return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if (videoview.isPlaying()) {
			System.out.println("LiveTab --------->videoview.stopPlayback()");
			videoview.stopPlayback();
			videoview.destroyDrawingCache();
		}
	}

	@Override
	protected void onStop() {
		System.out.println("LiveTab --------->onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println("LiveTab --------->onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to the tab, so full screen is applied again and
		// this URI replaces the one onCreate set.
		getParent().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onResume();
		//播放流
		PlayRtspStream("rtsp://203.0.113.20:1935/live/ts.stream");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("LiveTab --------->onRestoreInstanceState");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("LiveTab --------->onSaveInstanceState");
	}
	/*
	 * 此处播放rtsp、http协议流
	 */
	@SuppressWarnings("deprecation")
	private void PlayRtspStream(String url) {
		// Preparation is asynchronous, and start waits for the prepared callback. Each call
		// attaches a new MediaController and replaces the previous listener.
		videoview.setVideoURI(Uri.parse(url));
		videoview.requestFocus(); 
		final MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				System.out.println("LiveTab --------->setPlaybackSpeed");
				// Both calls share one try, so a throw from dismiss skips start.
				try {
					prodlg.dismiss();
					mediaPlayer.start();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/*
	 * 做rtsp/http链接检测
	 */
	public static boolean checkUrlStatus(String strurl) {
		// Returns true if connect succeeds or times out. Returns false on other I/O errors or on a
		// URL the constructor rejects, such as one whose scheme has no handler. The response
		// status is never read.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strurl);
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestMethod("GET");  
				conn.setConnectTimeout(3000);  
				conn.setReadTimeout(5000);
				conn.connect();
			}catch (SocketTimeoutException e) {
				// SocketTimeoutException is a subclass of IOException, so it must be caught first
				// to reach this branch.
				System.out.println("网络超时，请稍后");
				return true;
			} catch (IOException e) {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		if (conn != null) {
			conn.disconnect();
		}
		return true;
	}
	/*
	 * 做rtsp/http链接超时检测
	 */
	public static void internetTimeOut(final ProgressDialog progress,final Activity activity) {
		// The handler binds to the calling thread's looper. On message 1, the value timeOut's task
		// sends, it cancels the timer, dismisses the dialog and shows a timeout toast.
		@SuppressWarnings("unused")
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: timeCancel(progress);
				Toast.makeText(activity.getApplicationContext(), "连接超时，请检查网络...", Toast.LENGTH_LONG).show();
			}
		}
	};
	}
	/**
	 * With no pending timer it only dismisses the dialog; a null dialog is skipped, and errors
	 * from cancel are ignored.
	 */
	public static void timeCancel(ProgressDialog progress) {
		if (outtime != null) {
			try {
				outtime.cancel();
			}catch(Exception e) {
			}
			outtime = null;
		}
		if (progress != null) {
			progress.dismiss();
		}
	}
	/**
	 * After 5000 ms the task runs on the timer's own thread and hands message 1 to the handler's
	 * thread.
	 */
	public static void timeOut(final Handler handler) {
		if(outtime != null) {
			try {
				outtime.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			outtime = null;
		}
		outtime = new Timer();
		outtime.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 5000);
	}
}
