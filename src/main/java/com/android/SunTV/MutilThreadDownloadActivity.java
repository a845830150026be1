/*
 * Shows a two-tab download screen. On creation it restores one episode's title, counts and Base64
 * thumbnail from the "download" preferences, then posts the stored id to the episode API to read
 * its stream_url. It then builds one download row for each unfinished path from InfoDao, or a
 * single fixed path when there are none. Each row gets a MyListener that starts a Downloader at
 * once and receives progress through a Handler. When the reported done count equals the file
 * length, the row moves from the downloading tab to the downloaded tab. rootLinearLayout must be
 * set before createDownload runs, since every row is added to it.
 */
package com.android.SunTV;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.SunTV.Util.Downloader;
import com.android.SunTV.dao.InfoDao;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MutilThreadDownloadActivity extends Activity {
    View downloadding;
    View downloaded;
    /**
     * title, tabs and tabIds are read by the same index, so they must stay the same length. Index
     * 0 pairs the downloaded label with R.id.tab1, and index 1 pairs the downloading label with
     * R.id.tab2.
     */
    String[] title = {"已下载", "正在下载"};
    /**
     * Holds only null until onCreate, whose loop fills each slot with an inflated indicator view;
     * the downloaded and downloadding fields themselves are not assigned by that loop.
     */
    View[] tabs = {downloaded,downloadding};
    int[] tabIds = {R.id.tab1, R.id.tab2};
    LinearLayout tab1;
    ByteArrayInputStream bais;
    LinearLayout ll2;
    SharedPreferences preferences; 
    String id;
    String stream_url;
    String image_thumb;
	String comment_count;
	String like_count;
	String dislike_count;
	String dltitle;
	String storedPreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadlayout);
		
		TabHost tabHost = (TabHost)this.findViewById(R.id.tabhost);
		tabHost.setup();
		for(int i = 0;i < tabs.length;i++)
		{
			tabs[i] = LayoutInflater.from(this).inflate(R.layout.tabmini,null);
			TextView tv = (TextView)tabs[i].findViewById(R.id.tab_label);
			tv.setText(title[i]);
			tabHost.addTab(tabHost.newTabSpec(title[i]).setIndicator(tabs[i])
						   .setContent(tabIds[i]));
		}
		// Index 1 opens the downloading tab first.
		tabHost.setCurrentTab(1);
		tab1 = (LinearLayout)findViewById(R.id.tab1);
		ll2 = (LinearLayout)findViewById(R.id.linearlayout2);


		// 获取 preference 中的数据
		preferences = getSharedPreferences("download", MODE_PRIVATE);
		// Values are read only when an id was saved; otherwise these fields and bais stay null.
		if (preferences.contains("id")) {
			id = preferences.getString("id", "");
			dltitle = preferences.getString("title", "");
			comment_count = preferences.getString("commentCount", "");
			like_count = preferences.getString("likeCount", "");
			dislike_count = preferences.getString("dislikeCount", "");
			image_thumb = preferences.getString("image_thumb", "");
			

			// image_thumb holds the thumbnail as Base64 text; decoding yields the raw image bytes
			// that createDownload turns into a Drawable.
			byte[] imagebyte = Base64.decode(image_thumb.getBytes(), Base64.DEFAULT);
			bais =new  ByteArrayInputStream(imagebyte);
		}
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost  = new HttpPost("http://203.0.113.10/index.php/api/episode?id="+id);
			try
			{
				HttpResponse response = httpclient.execute(httppost);			
				int statusCode = response.getStatusLine().getStatusCode();		
				if (HttpStatus.SC_OK == statusCode) {					
					StringBuilder sb = new StringBuilder();					
					// Lines are joined without their line breaks, which the JSON tokenizer does
					// not need.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));														
					String line = reader.readLine();					
					while (line != null) {						
						sb.append(line);						
						line = reader.readLine();					
					}
					
					JSONTokener jsonParser = new JSONTokener(sb.toString());
					// The body must be a JSON object carrying a stream_url string; any status
					// other than 200 leaves stream_url null and shows no message.
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					stream_url = jsonObject.getString("stream_url");
					System.out.println("stream_url:"+stream_url);								
				}
				
			} catch (IOException e) {			
				e.printStackTrace();		
			}
			catch(JSONException e)
			{
				Toast.makeText(getApplicationContext(), "JSON解析出错", Toast.LENGTH_LONG).show();
			}
       
			// Assigned before the rows are created, because createDownload adds each row to this
			// container.
			rootLinearLayout = (LinearLayout) this.findViewById(R.id.tab2_context);
			//创建下载项
			 List<String> list = new InfoDao(this).queryUndone();
			 System.out.println("list:"+list);
			 if(!list.isEmpty()){
			  for(String string : list)  
			  {  
	             createDownload(string);
			  }
			 }
			 else{
	        String path = "http://180.96.38.11/youku/6776820E4E340819143C323E9A/03000801004E640B1B997704E9D2A7BA1E7B9D-6CAB-79A9-E635-3B92A92B3500.mp4";
	        createDownload(path);
			 }
	}

	private LinearLayout rootLinearLayout;

	/**
	 * 创建下载项布局
	 */
	private void createDownload(String path) {
		System.out.println("进入到createDownload方法中");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.download_list_item,null);
		// 获取下载项布局的引用
		LinearLayout linearLayout1 = (LinearLayout) layout.getChildAt(0);
		ImageView iv = (ImageView) linearLayout1.getChildAt(0);//下载项的图片
		LinearLayout linearLayout2 = (LinearLayout)linearLayout1.getChildAt(1);
		TextView tv_name = (TextView) linearLayout2.getChildAt(0);//文件名称
		ProgressBar mProgressBar = (ProgressBar) linearLayout2.getChildAt(1);//文件下载进度
		TextView tv = (TextView) linearLayout2.getChildAt(2);//下载百分比
		LinearLayout linear3=(LinearLayout) linearLayout2.getChildAt(3);
		TextView like_num_tv=(TextView) linear3.getChildAt(1);//点赞数
		TextView dislike_num_tv=(TextView) linear3.getChildAt(3);//踩
		TextView comments_num_tv=(TextView) linear3.getChildAt(6);//评论
		Button bt = (Button) linearLayout1.getChildAt(2);
		
		 iv.setImageDrawable(Drawable.createFromStream(bais, "product_image") );
		// 处理获取数据
		tv_name.setText(dltitle);
		like_num_tv.setText(like_count);
		dislike_num_tv.setText(dislike_count);
		comments_num_tv.setText(comment_count);
		// Building MyListener starts the download. If it fails, the listener rethrows as
		// RuntimeException, which is caught here, so the row is never added.
		try {
			bt.setOnClickListener(new MyListener(iv,tv_name, mProgressBar, tv, path));
			rootLinearLayout.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 暂停按钮的监听
	 */
	private final class MyListener implements View.OnClickListener {
		private int fileLen;// 下载文件的大小
		private String name;//下载文件的名称
		private Downloader downloader;// 下载器
		private ProgressBar progressBar;
		private TextView tv;
		private ImageView image;
		private TextView title;
		public MyListener(ImageView iv,TextView tv_name, ProgressBar mProgressBar, TextView tv,
				String path) {
			this.image = iv;
			this.title = tv_name;
			this.progressBar = mProgressBar;
			this.tv = tv;
			// Keeps the text after the last slash, e.g. "v/a.mp4" gives "a.mp4"; a path without a
			// slash is kept whole, since lastIndexOf returns -1 and the substring starts at 0.
			this.name = path.substring(path.lastIndexOf("/") + 1);
			// handler is a field initializer, so it already exists when this constructor body
			// passes it to the Downloader.
			downloader = new Downloader(getApplicationContext(), handler);
			try {
				downloader.download(path,1);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "下载过程中出现异常", Toast.LENGTH_SHORT).show();
				throw new RuntimeException(e);  // 重新抛出异常
			}
		}

		/**
		 * Created on the thread that builds the listener, here the UI thread, so handleMessage may
		 * touch the views. what 0 carries the total length and what 1 the bytes done so far.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 获取下载的文件总长度
				case 0:
					fileLen = msg.getData().getInt("fileLen");
					progressBar.setMax(fileLen);
					break;
				// 获取已经下载的文件长度
				case 1:
					int done = msg.getData().getInt("done");
					// Assumes a what 0 message has already set fileLen. The product is taken as
					// long so large files do not overflow int: done 30,000,000 of 60,000,000 gives
					// 3,000,000,000 / 60,000,000 = 50%.
					tv.setText((int) (done * 100L / fileLen) + "%");// 设置百分比
					progressBar.setProgress(done);
					if(done==fileLen)
					{
						Toast.makeText(getApplicationContext(), name+" 下载完成", Toast.LENGTH_SHORT).show();
						// progressBar's third ancestor is the whole row. It must leave
						// rootLinearLayout before tab1.addView, since a view that still has a
						// parent cannot be added to another.
						rootLinearLayout.removeView((View)progressBar.getParent().getParent().getParent());
						LinearLayout ll = (LinearLayout) progressBar.getParent();
						LinearLayout downloadview = (LinearLayout) progressBar.getParent().getParent().getParent();
						TextView sucsessDownload = new TextView(MutilThreadDownloadActivity.this);
						sucsessDownload.setText("下载完成"); 
						progressBar.setVisibility(View.GONE);
						 tv.setVisibility(View.GONE);
						ll.addView(sucsessDownload);
						tab1.addView(downloadview);
					}

					break;
				}
			}
		};

		// 开始和暂停按钮的监听
		@Override
		public void onClick(View v) {
			// 获取 ”开始“按钮的引用
			Button bt = (Button) v;
			// The button text is the state: "||" means running, so a click pauses and shows ▶; any
			// other text resumes and shows "||".
			if ("||".equals(bt.getText())) {
				downloader.pause();
				bt.setText("▶");
			} else {
				downloader.resume();
				bt.setText("||");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
