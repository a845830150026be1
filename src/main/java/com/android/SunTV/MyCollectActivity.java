/*
 * Loads the user's starred items and shows them in a list. onCreate reads the token from the
 * "config" preferences, posts it to the starred API for up to 100 items, and parses the JSON array
 * with Gson into mycollectlist. Only on a 200 response does it bind MyListViewAdapter to the
 * ListView. The adapter fills each row from mycollectlist and loads thumbnails through
 * FinalBitmap. The click listener reads the values back out of the tapped row's TextViews, passes
 * them to HotItemListActivity in a Bundle and also saves them in the "con" preferences. Every
 * getView call rewrites the shared mycollect and holder fields.
 */
package com.android.SunTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.SunTV.bean.MyCollect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyCollectActivity extends Activity {
	MyCollect mycollect;
	String token;	
	/**
	 * Must be initialized before the adapter's first getView, which calls display on it.
	 */
	private FinalBitmap fb;
	/**
	 * Filled by parseFromJson and read by the adapter's getCount, getItem and getView, so it must
	 * be set before the adapter is attached.
	 */
	ArrayList<MyCollect> mycollectlist;		
	ListView mycollectlistview;
	MyListViewAdapter adapter;		
	AllViewHolder holder;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mycollect);
		ImageView backbutton = (ImageView)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new BackOnClickListener());						
		preferences = getSharedPreferences("config",MODE_PRIVATE);		
		// An empty string is used when no token was saved.
		token=preferences.getString("token","");		
		fb = new FinalBitmap(getApplicationContext()).init();//初始化FinalBitmap模块			
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/starred?page=1&limit=100&token="+token);
		try {
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status leaves the ListView without an adapter, so the screen shows no rows
			// and no message.
			if (HttpStatus.SC_OK == statusCode) {
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
								
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				// Parsing comes before creating the adapter so that getCount sees the filled list.
				this.parseFromJson(sb.toString());
				mycollectlistview =(ListView)findViewById(R.id.mycollectlist);				
			     mycollectlistview.setCacheColorHint(0);//防止拉动出现背景变黑色(cacheColorHint)
			     adapter = new MyListViewAdapter(this);//创建ListView适配器
			     mycollectlistview.setAdapter(adapter);//为ListView绑定适配器
			     mycollectlistview.setOnItemClickListener(new HotItemClickListener());
						
		
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}	
	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MyCollectActivity.this.finish();
		}
	}
	/**
	 * The anonymous TypeToken subclass keeps the generic type ArrayList<MyCollect>, which erasure
	 * would otherwise drop, so Gson builds MyCollect objects rather than maps. The result is
	 * stored in mycollectlist as well as returned.
	 */
	public List parseFromJson(String jsonData) {
        Type listType = new TypeToken<ArrayList<MyCollect>>(){}.getType();
        Gson gson = new Gson();
        mycollectlist = gson.fromJson(jsonData, listType);
        return mycollectlist;
    }
	 /**
	  * Downloads and decodes an image synchronously on the calling thread; returns null when the
	  * connection throws IOException or the data cannot be decoded.
	  */
	 public static Bitmap returnBitMap(String url) {
		    Log.i("returnBitMap", "url=" + url);
			URL myFileUrl = null;
			Bitmap bitmap = null;

			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode as a bitmap.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}
	 	 
	/**
	 * BaseAdapter管理ListView数据
	 */
	class MyListViewAdapter extends BaseAdapter{
		Context context;
		LayoutInflater myInflater;
		public MyListViewAdapter(Context context){this.context = context;myInflater = LayoutInflater.from(context);}
		public int getCount() {return mycollectlist.size();}
		public Object getItem(int position) {return mycollectlist.get(position);}
		/**
		 * Row ids are positions, so the id passed to onItemClick always equals position.
		 */
		public long getItemId(int position) {return position;}		
		public View getView(int position, View convertView, ViewGroup parent) {
			mycollect = mycollectlist.get(position);//根据位置获取相对应的收藏项			
			// A recycled row already carries its AllViewHolder as the tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView==null){//判断否已经初始化
				convertView = myInflater.inflate(R.layout.setting_mycollectlist, null);//得到列表项布局
				holder = new AllViewHolder();
				holder.tv_id = (TextView)convertView.findViewById(R.id.item_id);
				holder.tv_type = (TextView)convertView.findViewById(R.id.item_type);
				holder.tv_title = (TextView)convertView.findViewById(R.id.title);
				holder.tv_description = (TextView)convertView.findViewById(R.id.content);
				holder.tv_updated_at = (TextView)convertView.findViewById(R.id.update_time);
				holder.tv_likeCount = (TextView)convertView.findViewById(R.id.like_number);	
				holder.tv_dislikeCount = (TextView)convertView.findViewById(R.id.dislike_number);
				holder.tv_commentCount = (TextView)convertView.findViewById(R.id.comment_number);
				holder.iv_image_thumb = (ImageView)convertView.findViewById(R.id.image);				
				convertView.setTag(holder);//给convertView添加一个tag
			}
			else{	
				holder = (AllViewHolder)convertView.getTag();//转换回AllViewHolder
			}		
			// Numbers are joined with "" to become strings; passing an int to setText would be
			// read as a string resource id.
			holder.tv_id.setText(mycollect.getId()+"");
			holder.tv_type.setText(mycollect.getType());
			holder.tv_title.setText(mycollect.getTitle());
			holder.tv_description.setText(mycollect.getDescription());
			holder.tv_updated_at.setText(mycollect.getUpdated_at());
			holder.tv_likeCount.setText(mycollect.getLikeCount()+"");
			holder.tv_dislikeCount.setText(mycollect.getDislikeCount()+"");
			holder.tv_commentCount.setText(mycollect.getCommentCount()+"");
			// FinalBitmap fetches the image at the thumbnail URL into this row's ImageView.
			fb.display(holder.iv_image_thumb,mycollect.getImage_thumb());					
			return convertView;
		}
	}	
	class HotItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	  System.out.println("position------>"+position); 
        	  System.out.println("id------>"+id);         	     
       
			  Intent hot2detail_intent = new Intent(getApplicationContext(), HotItemListActivity.class);
			  Bundle bundle1 = new Bundle();         	     
			  
			//把控件找出来用于提取数据，为下面putString()赋值
			TextView tv_id =(TextView)view.findViewById(R.id.item_id);
			TextView tv_type =(TextView)view.findViewById(R.id.item_type);
			TextView tv_title =(TextView)view.findViewById(R.id.title);
			TextView tv_description =(TextView)view.findViewById(R.id.content);
			TextView tv_updated_at =(TextView)view.findViewById(R.id.update_time);    		   
			TextView tv_likeCount=(TextView)view.findViewById(R.id.like_number);
			TextView tv_dislikeCount=(TextView)view.findViewById(R.id.dislike_number);
			TextView tv_commentCount=(TextView)view.findViewById(R.id.comment_number);  		  		  
			
			String _id = tv_id.getText().toString();
			String title = tv_title.getText().toString();
			String description = tv_description.getText().toString();
			String updated_at = tv_updated_at.getText().toString();
			String like_count = tv_likeCount.getText().toString();
			String dislike_count = tv_dislikeCount.getText().toString();
			String comment_count = tv_commentCount.getText().toString();
			String type =tv_type.getText().toString();		
			System.out.println("bundle从服务器端取数据绑定进行数据传递");
			//把数据放在bundle里面，为传递数据至第二个视图做准备；      
			bundle1.putString("hid",_id);
			bundle1.putString("title", title);
			bundle1.putString("description", description);      		              		     
			bundle1.putString("updated_at", updated_at);
			bundle1.putString("likeCount", like_count);
			bundle1.putString("dislikeCount", dislike_count);
			bundle1.putString("commentCount", comment_count);      		              		     
			bundle1.putString("type", type);
			bundle1.putString("token", token); 
			// position is the index into mycollectlist and equals the id argument, because
			// getItemId returns position.
			bundle1.putInt("position", position);
			hot2detail_intent.putExtras(bundle1);         		               		     
			MyCollectActivity.this.startActivity(hot2detail_intent);
	        // The preferences copy leaves out description and position; commit writes
	        // synchronously before returning.
	        SharedPreferences shp = getSharedPreferences("con", MODE_PRIVATE);
	        SharedPreferences.Editor editor = shp.edit();
	        editor.putString("id",_id);
	        editor.putString("title",title);        
	        editor.putString("updated_at",updated_at);
	        editor.putString("comment_count",comment_count);
	        editor.putString("like_count",like_count);          
	        editor.putString("dislike_count" ,dislike_count);
	        editor.putString("type", type);
	        editor.putString("token", token);
	        editor.commit();
        }

    }
	 
	 /**
	  * Caches one row's views so rebinding a recycled row skips the lookups; it is stored as the
	  * row view's tag.
	  */
	 class AllViewHolder
	 {
	      TextView tv_id;
	      TextView tv_type;
	      TextView tv_title;
	      TextView tv_description;	   
	      TextView tv_updated_at;
	      TextView tv_dislikeCount;
	      TextView tv_commentCount;	      
	      TextView tv_likeCount;		    	   
	      ImageView iv_image_thumb;
	 }
}
