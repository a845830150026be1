package com.android.SunTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.SunTV.bean.Recommend;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Page 0 of the home flipper: the recommended episodes, most liked first. A row opens
 * RecommendItemListActivity.
 */
public class RecommendActivity extends Activity {
	Recommend recommend;
	String token;
	private FinalBitmap fb;
	ArrayList<Recommend> recommendlist;
	ListView recommendlistview;
	MyListViewAdapter adapter;
	AllViewHolder holder;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendlayout);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		token = preferences.getString("token", "");
		fb = new FinalBitmap(getApplicationContext()).init();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/recommend?page=1&limit=20");
		try {
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					sb.append(line);
				}
				parseFromJson(sb.toString());
				recommendlistview = (ListView) findViewById(R.id.recommendList);
				recommendlistview.setCacheColorHint(0);
				adapter = new MyListViewAdapter(this);
				recommendlistview.setAdapter(adapter);
				recommendlistview.setOnItemClickListener(new RecommendItemClickListener());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List parseFromJson(String jsonData) {
		Type ListType = new TypeToken<ArrayList<Recommend>>() {}.getType();
		Gson gson = new Gson();
		recommendlist = gson.fromJson(jsonData, ListType);
		return recommendlist;
	}

	class MyListViewAdapter extends BaseAdapter {
		Context context;
		LayoutInflater myInflater;

		public MyListViewAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return recommendlist.size();
		}

		public Object getItem(int position) {
			return recommendlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			recommend = recommendlist.get(position);
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.recommendlist, null);
				holder = new AllViewHolder();
				holder.tv_id = (TextView) convertView.findViewById(R.id.recommend_id);
				holder.tv_type = (TextView) convertView.findViewById(R.id.recommend_type);
				holder.tv_title = (TextView) convertView.findViewById(R.id.title);
				holder.tv_description = (TextView) convertView.findViewById(R.id.content);
				holder.tv_updated_at = (TextView) convertView.findViewById(R.id.update_time);
				holder.tv_likeCount = (TextView) convertView.findViewById(R.id.like_number);
				holder.tv_dislikeCount = (TextView) convertView.findViewById(R.id.dislike_number);
				holder.tv_commentCount = (TextView) convertView.findViewById(R.id.comment_number);
				holder.iv_image_thumb = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (AllViewHolder) convertView.getTag();
			}
			holder.tv_id.setText(recommend.getId() + "");
			holder.tv_type.setText(recommend.getType());
			holder.tv_title.setText(recommend.getTitle());
			holder.tv_description.setText(recommend.getDescription());
			holder.tv_updated_at.setText(recommend.getUpdated_at());
			holder.tv_likeCount.setText(recommend.getLikeCount() + "");
			holder.tv_dislikeCount.setText(recommend.getDislikeCount() + "");
			holder.tv_commentCount.setText(recommend.getCommentCount() + "");
			fb.display(holder.iv_image_thumb, recommend.getImage_thumb());
			return convertView;
		}
	}

	class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// read now: a login since this list loaded counts
			token = preferences.getString("token", "");
			Intent intent = new Intent(getApplicationContext(), RecommendItemListActivity.class);
			Bundle bundle = new Bundle();
			TextView tv_id = (TextView) view.findViewById(R.id.recommend_id);
			TextView tv_type = (TextView) view.findViewById(R.id.recommend_type);
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			TextView tv_description = (TextView) view.findViewById(R.id.content);
			TextView tv_updated_at = (TextView) view.findViewById(R.id.update_time);
			TextView tv_likeCount = (TextView) view.findViewById(R.id.like_number);
			TextView tv_dislikeCount = (TextView) view.findViewById(R.id.dislike_number);
			TextView tv_commentCount = (TextView) view.findViewById(R.id.comment_number);
			String _id = tv_id.getText().toString();
			String title = tv_title.getText().toString();
			String description = tv_description.getText().toString();
			String updated_at = tv_updated_at.getText().toString();
			String like_count = tv_likeCount.getText().toString();
			String dislike_count = tv_dislikeCount.getText().toString();
			String comment_count = tv_commentCount.getText().toString();
			String type = tv_type.getText().toString();
			bundle.putString("rid", _id);
			bundle.putString("image_thumb", recommendlist.get(position).getImage_thumb());
			bundle.putString("title", title);
			bundle.putString("description", description);
			bundle.putString("updated_at", updated_at);
			bundle.putString("likeCount", like_count);
			bundle.putString("dislikeCount", dislike_count);
			bundle.putString("commentCount", comment_count);
			bundle.putString("type", type);
			bundle.putString("token", token);
			intent.putExtras(bundle);
			startActivity(intent);
			SharedPreferences shp = getSharedPreferences("con", MODE_PRIVATE);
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

	class AllViewHolder {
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
}
