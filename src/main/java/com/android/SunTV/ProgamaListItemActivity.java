/*
 * The show's id arrives under "pid" from ProgamaActivity or SearchActivity, and call() reads it to
 * build the episodes request. onCreate lets RowListActivity set the layout and fill the list
 * first, then fills the header from the same extras. putExtras passes the show's title on as
 * "progama_title", because the base class's "title" extra now carries the clicked episode's own
 * title.
 */
package com.android.SunTV;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.SunTV.bean.Progama2Item;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One show: its thumbnail, title and description from the extras, and its episodes in order. An
 * episode opens ProgamaItemListActivity under the show's title.
 */
public class ProgamaListItemActivity extends RowListActivity<Progama2Item> {

	public ProgamaListItemActivity() {
		super(R.layout.progamalistitem, R.id.progamaitem_listview, ProgamaItemListActivity.class, "pmid");
	}

	String call() {
		// This is called from the base onCreate, so the pid extra must be in the intent before the
		// list is requested.
		return "episodes?show_id=" + getIntent().getExtras().getString("pid");
	}

	Type listType() {
		return new TypeToken<ArrayList<Progama2Item>>() {}.getType();
	}

	void bind(AllViewHolder holder, Progama2Item item) {
		holder.show(item.getId(), item.getType(), item.getTitle(), item.getDescription(), item.getUpdated_at(),
				item.getLikeCount(), item.getDislikeCount(), item.getCommentCount(), item.getImage_thumb());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first: it calls setContentView, and the findViewById calls
		// below need that layout.
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		((ImageView) findViewById(R.id.programalistitem_image)).setImageBitmap((Bitmap) bundle.getParcelable("image_thumb"));
		((TextView) findViewById(R.id.title_detail)).setText(bundle.getString("title"));
		((TextView) findViewById(R.id.content_detail)).setText(bundle.getString("description"));
		ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	void putExtras(Bundle bundle, View row, int position) {
		bundle.putString("progama_title", getIntent().getExtras().getString("title"));
		// This is the episode's thumbnail URL, taken from the loaded list at the clicked position.
		// ProgamaActivity passes a drawn bitmap under the same key instead.
		bundle.putString("image_thumb", list.get(position).getImage_thumb());
	}
}
