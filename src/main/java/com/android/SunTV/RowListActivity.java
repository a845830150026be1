/*
 * Subclasses only fill in the abstract hooks; the constructor fixes the layout, list id, next
 * screen and id key. onCreate then runs in order: preferences and token, the image loader, the
 * request, parsing into list, and finally the adapter and click listener. list is the shared
 * state: parseFromJson sets it, the adapter reads its size and items, and putExtras overrides
 * index into it by position. The list view is wired only on a 200 answer; any other status, or an
 * IOException, leaves the layout with a list that has no adapter.
 */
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

import com.google.gson.Gson;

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
 * The list screens whose rows are recommendlist rows, in the form of the app's other list
 * screens: onCreate posts the call, parseFromJson turns the answer into beans of type T, the
 * adapter binds them through a holder, and a row click opens the next screen with the row's
 * values in a Bundle and writes the item into the "con" preferences. Each screen gives its
 * layout, list, call, bean type, next screen and the key under which that screen reads the id.
 */
abstract class RowListActivity<T> extends Activity {
	/**
	 * The token is read in onCreate and read again on each row click, so the extras carry the
	 * newest value.
	 */
	String token;
	/**
	 * The loader is made in onCreate; AllViewHolder.show uses it to load each row's thumbnail from
	 * its URL.
	 */
	FinalBitmap fb;
	/**
	 * list is null until parseFromJson runs. The adapter and the putExtras overrides read it by
	 * position.
	 */
	ArrayList<T> list;
	ListView listview;
	MyListViewAdapter adapter;
	/**
	 * getView sets this field on every call, so it names only the holder of the row bound last.
	 */
	AllViewHolder holder;
	SharedPreferences preferences;
	private final int layout;
	private final int listId;
	private final Class<? extends Activity> next;
	/**
	 * This is the extra key for the row id, for example "pid" for ProgamaListItemActivity, which
	 * reads it back in its call().
	 */
	private final String idKey;

	RowListActivity(int layout, int listId, Class<? extends Activity> next, String idKey) {
		this.layout = layout;
		this.listId = listId;
		this.next = next;
		this.idKey = idKey;
	}

	/** The API call with its values. */
	abstract String call();

	/** The type of the list that the call answers, from a TypeToken. */
	abstract Type listType();

	/** Shows the item in the row that holder holds. */
	abstract void bind(AllViewHolder holder, T item);

	/** Adds what the next screen reads beyond the row's values. */
	void putExtras(Bundle bundle, View row, int position) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, and before those that
		// subclasses make after super, such as ProgamaListItemActivity's header.
		setContentView(layout);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		token = preferences.getString("token", "");
		fb = new FinalBitmap(getApplicationContext()).init();
		HttpClient httpclient = new DefaultHttpClient();
		// call() is appended to the API base; for example, "hot?page=1&limit=20" becomes
		// .../api/hot?page=1&limit=20. Nothing is encoded here, so call() must return a ready path
		// and query.
		HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/" + call());
		try {
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// readLine drops line breaks, which JSON does not need between tokens.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					sb.append(line);
				}
				parseFromJson(sb.toString());
				listview = (ListView) findViewById(listId);
				// A hint of 0 keeps the list from drawing an opaque colour behind the rows while
				// scrolling, so the layout's background shows through.
				listview.setCacheColorHint(0);
				adapter = new MyListViewAdapter(this);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new RowClickListener());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gson reads the body into the subclass's list type, for example ArrayList<Hot> for
	 * HotActivity. It stores the result in list before returning it.
	 */
	public List parseFromJson(String jsonData) {
		Gson gson = new Gson();
		list = gson.fromJson(jsonData, listType());
		return list;
	}

	class MyListViewAdapter extends BaseAdapter {
		Context context;
		LayoutInflater myInflater;

		public MyListViewAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(context);
		}

		/**
		 * This reads list on each call, so the count follows whatever parseFromJson left there.
		 */
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The position serves as the item id. The click listener reads the real id from the row's
		 * id text view instead.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views are looked up once, then
			// stored as the view's tag, so later binds skip findViewById.
			if (convertView == null) {
				// Every subclass uses this one row layout, which is why the click listener finds
				// the same view ids whichever screen it runs in.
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
			// bind runs for new and recycled rows alike. Each shown subclass calls show, which
			// overwrites all nine views, so nothing from the previous item stays.
			bind(holder, list.get(position));
			return convertView;
		}
	}

	class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// read now: a login since this list loaded counts
			token = preferences.getString("token", "");
			Intent intent = new Intent(getApplicationContext(), next);
			Bundle bundle = new Bundle();
			// The values come from the row's text views, so numbers travel as the text that show
			// wrote; for example, a like count of 12 arrives as "12", not as an int.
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
			// Only the id key differs between screens; every other key is the same for all of
			// them.
			bundle.putString(idKey, _id);
			bundle.putString("title", title);
			bundle.putString("description", description);
			bundle.putString("updated_at", updated_at);
			bundle.putString("likeCount", like_count);
			bundle.putString("dislikeCount", dislike_count);
			bundle.putString("commentCount", comment_count);
			bundle.putString("type", type);
			bundle.putString("token", token);
			// Subclasses add their extras last, so any key they reuse replaces the one set above.
			putExtras(bundle, view, position);
			intent.putExtras(bundle);
			startActivity(intent);
			// The "con" entry is what ActionbarCommentActivity and CommentDetailActivity read as
			// the current item, and each click overwrites it.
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
			// commit writes synchronously and returns only after the values are stored.
			editor.commit();
		}
	}

	/**
	 * AllViewHolder keeps the nine views of one recommendlist row. They are found once per
	 * inflated row and kept in the row's tag.
	 */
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

		/**
		 * Numbers become text by joining them with an empty string; for example, 12 becomes "12".
		 * fb.display loads image_thumb into the thumbnail view.
		 */
		void show(int id, String type, String title, String description, String updated_at, int likeCount,
				int dislikeCount, int commentCount, String image_thumb) {
			// The id is also put into a view, because the click listener reads it back from there.
			tv_id.setText(id + "");
			tv_type.setText(type);
			tv_title.setText(title);
			tv_description.setText(description);
			tv_updated_at.setText(updated_at);
			tv_likeCount.setText(likeCount + "");
			tv_dislikeCount.setText(dislikeCount + "");
			tv_commentCount.setText(commentCount + "");
			fb.display(iv_image_thumb, image_thumb);
		}
	}
}
