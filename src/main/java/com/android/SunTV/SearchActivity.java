/*
 * Runs a keyword search against a remote API and lists the results. Clicking the search button
 * URL-encodes the typed text and posts it to the search endpoint. The whole reply is read into one
 * string and parsed with Gson into the shared searchlist field. The adapter then reads that same
 * list to build each row, downloading each thumbnail as the row is drawn. Tapping a row copies the
 * row's visible text into a Bundle, opens a detail screen chosen by the row's type, and stores the
 * same values in the "con" preferences file.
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.SunTV.bean.Search;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SearchActivity extends Activity {

	AutoCompleteTextView autotv_search;
	SharedPreferences preferences;
	/**
	 * Holds the query text after URL encoding; it is a field, so it keeps the previous click's
	 * value if encoding throws.
	 */
	String searchUTF;
	/**
	 * Item of the row most recently bound in getView; it is shared rather than local, so it refers
	 * to the last position drawn.
	 */
	Search search;
	/**
	 * Parsed results, written by parseFromJson and read by every adapter method, so it must be
	 * filled before the adapter is attached.
	 */
	ArrayList<Search> searchlist;
	ListView searchlistview;
	MyListViewAdapter adapter;
	/**
	 * Holder of the row last bound; reassigned on every getView call.
	 */
	AllViewHolder holder;
	/**
	 * Read once in onCreate and passed on to the detail screen and to the "con" preferences when a
	 * row is tapped.
	 */
	String token;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		// The empty-string default means a missing token is read as "" rather than null.
		token = preferences.getString("token", "");

		autotv_search = (AutoCompleteTextView) findViewById(R.id.searchText);

		Button ibtn_search = (Button) findViewById(R.id.search);
		ibtn_search.setOnClickListener(new SearchOnClickListener());
	}

	/**
	 * Deserializes a JSON array into Search objects through Gson with a TypeToken, which keeps the
	 * element type that a raw List.class would lose. Stores the result in searchlist as well as
	 * returning it; the click handler relies only on that side effect.
	 */
	public List parseFromJson(String jsonData) {
		// Json的解析类对象
		// 将JSon字符串转换为json的Array 
		Type listType = new TypeToken<ArrayList<Search>>() {}
		.getType();
		Gson gson = new Gson();
		searchlist = gson.fromJson(jsonData, listType);
		return searchlist;
	}

	/**
	 * Opens an HTTP connection to the URL, decodes the response body with BitmapFactory and
	 * returns the image. Returns null if the URL is malformed, if any I/O step throws, or if the
	 * stream can't be decoded.
	 */
	public static Bitmap returnBitMap(String url){
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap=null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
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

	/**
	 * Performs the request on the thread that delivers the click and fills the list only on HTTP
	 * 200; any other status or an IOException leaves the list view as it was.
	 */
	class SearchOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String search_content = autotv_search.getText().toString();
			System.out.println("search_content----------->"+search_content);
			try {
				// Encoding turns spaces into '+' and non-ASCII text into %XX UTF-8 bytes, so "sun
				// tv" becomes "sun+tv" and can sit in the query string.
				searchUTF = URLEncoder.encode(search_content,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			System.out.println(searchUTF);
			HttpClient httpclient = new DefaultHttpClient();
			// The keyword and page 1 travel in the query string; the POST carries no body.
			HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/search/?keyword="+searchUTF+"&page=1");
			try {
				HttpResponse response = httpclient.execute(httppost);
				int statusCode = response.getStatusLine().getStatusCode();
				if(HttpStatus.SC_OK == statusCode){
					StringBuilder builder = new StringBuilder();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					// Lines are joined without separators, since readLine drops the line breaks
					// and the JSON parse doesn't need them.
					for (String s= bufferedReader.readLine(); s!=null; s=bufferedReader.readLine()) {
						builder.append(s);
					}
					// The return value is ignored; the call matters because it fills searchlist,
					// which the adapter created below reads.
					parseFromJson(builder.toString());

					searchlistview = (ListView) findViewById(R.id.searchlistview);
					// Cache color hint 0 (transparent) stops the list from painting a solid
					// background while scrolling.
					searchlistview.setCacheColorHint(0);
					// A new adapter is made on each successful search, so the list shows only the
					// latest results.
					adapter = new MyListViewAdapter(getApplicationContext());
					searchlistview.setAdapter(adapter);
					searchlistview.setOnItemClickListener(new HotItemClickListener());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the outer searchlist directly instead of holding its own copy, so its count and items
	 * follow whatever the last parse stored.
	 */
	class MyListViewAdapter extends BaseAdapter{
		Context context;
		LayoutInflater myInflater; 

		public MyListViewAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return searchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; HotItemClickListener only logs that id.
			return position;
		}

		/**
		 * Reuses convertView when one is given; otherwise it inflates recommendlist and caches the
		 * child views in an AllViewHolder tag, so later binds skip findViewById. Each bind fills
		 * every field from the item at position and fetches the thumbnail synchronously through
		 * returnBitMap.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			//把相应的position位置的已解析出来的java类对象获得
			search = searchlist.get(position);
			if (convertView == null)
			{
				convertView = myInflater.inflate(R.layout.recommendlist, null);

				holder = new AllViewHolder();

				//初始化
				holder.tv_id= (TextView)convertView.findViewById(R.id.recommend_id);
				holder.tv_type= (TextView)convertView.findViewById(R.id.recommend_type);
				holder.tv_title= (TextView)convertView.findViewById(R.id.title);
				holder.tv_description= (TextView)convertView.findViewById(R.id.content);
				holder.tv_updated_at= (TextView)convertView.findViewById(R.id.update_time);
				holder.tv_likeCount= (TextView)convertView.findViewById(R.id.like_number);
				holder.tv_dislikeCount= (TextView)convertView.findViewById(R.id.dislike_number);
				holder.tv_commentCount= (TextView)convertView.findViewById(R.id.comment_number);
				holder.iv_image_thumb = (ImageView)convertView.findViewById(R.id.image);

				//设置Tag
				convertView.setTag(holder);

			}
			else
			{
				holder = (AllViewHolder)convertView.getTag();
			}
			holder.tv_id.setText(search.getId());
			holder.tv_type.setText(search.getType());
			holder.tv_title.setText(search.getTitle());
			holder.tv_description.setText(search.getBrief_description());
			holder.tv_updated_at.setText(search.getUpdated_at());
			// Each count is concatenated to "" so that setText gets its string form, e.g. 12
			// becomes "12".
			holder.tv_likeCount.setText(""+search.getLikeCount());
			holder.tv_dislikeCount.setText(""+search.getDislikeCount());
			holder.tv_commentCount.setText(""+search.getCommentCount());
			holder.iv_image_thumb.setImageBitmap(returnBitMap(search.getImage_thumb()));
			System.out.println("search.getImage_thumb()----------------->"+search.getImage_thumb());

			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	class AllViewHolder{

		TextView tv_id;
		TextView tv_type;
		TextView tv_title;
		TextView tv_description;
		TextView tv_updated_at;
		TextView tv_likeCount;
		TextView tv_dislikeCount;
		TextView tv_commentCount;
		ImageView iv_image_thumb;

	}

	/**
	 * Builds the detail screen's extras from the tapped row's TextViews rather than from
	 * searchlist, so it passes exactly what the row shows.
	 */
	class HotItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("position------>"+position);
			System.out.println("id------>"+id);
			Bundle bundle = new Bundle();
			Intent intent;
			TextView tv_id = (TextView) view.findViewById(R.id.recommend_id);
			TextView tv_type = (TextView) view.findViewById(R.id.recommend_type);
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			TextView tv_description = (TextView) view.findViewById(R.id.content);
			TextView tv_updated_at = (TextView) view.findViewById(R.id.update_time);
			TextView tv_likeCount= (TextView)view.findViewById(R.id.like_number);
			TextView tv_dislikeCount= (TextView)view.findViewById(R.id.dislike_number);
			TextView tv_commentCount= (TextView)view.findViewById(R.id.comment_number);
			ImageView iv_image_thumb = (ImageView)view.findViewById(R.id.image);
			System.out.println("tv_id------>"+tv_id.getText().toString());
			System.out.println("tv_type------>"+tv_type.getText().toString());

			String _id = tv_id.getText().toString();
			String title = tv_title.getText().toString();
			String description = tv_description.getText().toString();
			String updated_at = tv_updated_at.getText().toString();
			String like_count = tv_likeCount.getText().toString();
			String dislike_count = tv_dislikeCount.getText().toString();
			String comment_count = tv_commentCount.getText().toString();
			String type = tv_type.getText().toString();

			System.out.println("bundle从服务器端取数据绑定进行数据传递");
			bundle.putString("hid", _id);
			bundle.putString("title", title);
			bundle.putString("description", description);
			bundle.putString("updated_at", updated_at);
			bundle.putString("likeCount", like_count);
			bundle.putString("dislikeCount", dislike_count);
			bundle.putString("commentCount", comment_count);
			bundle.putString("type", type);
			bundle.putString("token", token);
			bundle.putInt("position", position);

			// The drawing cache must be on before getDrawingCache can return the thumbnail; it is
			// switched off again once the activity has been started.
			iv_image_thumb.setDrawingCacheEnabled(true);
			// A row whose type text is "show" opens ProgamaListItemActivity with an extra "pid"
			// and a copy of the thumbnail; every other type opens HotItemListActivity without an
			// image.
			if(tv_type.getText().toString().equals("show")){
				intent = new Intent(getApplicationContext(), ProgamaListItemActivity.class);

				// createBitmap makes a copy because the cache bitmap belongs to the view and is
				// released when caching is disabled below.
				Bitmap thumbnail = Bitmap.createBitmap(iv_image_thumb.getDrawingCache());

				bundle.putString("pid", _id);
				intent.putExtra("image_thumb", thumbnail);
			}else {
				intent = new Intent(getApplicationContext(), HotItemListActivity.class);
			}

			intent.putExtras(bundle);
			startActivity(intent);
			iv_image_thumb.setDrawingCacheEnabled(false);


			// Overwrites the previous tap's values in the "con" preferences; commit writes them
			// synchronously.
			SharedPreferences shp = getSharedPreferences("con",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = shp.edit();
			editor.putString("id", _id);
			editor.putString("title", title);
			editor.putString("updated_at", updated_at);
			editor.putString("comment_count", comment_count);
			editor.putString("like_count", like_count);
			editor.putString("dislike_count", dislike_count);
			editor.putString("type", type);
			editor.putString("token", token);
			editor.commit();
		}

	}
}
