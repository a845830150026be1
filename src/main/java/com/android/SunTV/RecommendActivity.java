/*
 * RecommendActivity gives RowListActivity the recommend call, its bean list type, and "rid" as the
 * id key for RecommendItemListActivity.
 */
package com.android.SunTV;

import android.os.Bundle;
import android.view.View;

import com.android.SunTV.bean.Recommend;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Page 0 of the home flipper: the recommended episodes, most liked first. A row opens
 * RecommendItemListActivity.
 */
public class RecommendActivity extends RowListActivity<Recommend> {

	public RecommendActivity() {
		super(R.layout.recommendlayout, R.id.recommendList, RecommendItemListActivity.class, "rid");
	}

	String call() {
		return "recommend?page=1&limit=20";
	}

	Type listType() {
		return new TypeToken<ArrayList<Recommend>>() {}.getType();
	}

	void bind(AllViewHolder holder, Recommend item) {
		holder.show(item.getId(), item.getType(), item.getTitle(), item.getDescription(), item.getUpdated_at(),
				item.getLikeCount(), item.getDislikeCount(), item.getCommentCount(), item.getImage_thumb());
	}

	void putExtras(Bundle bundle, View row, int position) {
		// This passes the thumbnail's URL rather than the drawn image. position indexes list in
		// the same order the adapter shows the rows.
		bundle.putString("image_thumb", list.get(position).getImage_thumb());
	}
}
