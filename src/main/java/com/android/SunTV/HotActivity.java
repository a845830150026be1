/*
 * HotActivity gives RowListActivity the hot call, its bean list type, and "hid" as the key under
 * which the row's id reaches HotItemListActivity.
 */
package com.android.SunTV;

import android.os.Bundle;
import android.view.View;

import com.android.SunTV.bean.Hot;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Page 2 of the home flipper: the hot episodes, most viewed first. A row opens
 * HotItemListActivity.
 */
public class HotActivity extends RowListActivity<Hot> {

	public HotActivity() {
		super(R.layout.hotlayout, R.id.hotList, HotItemListActivity.class, "hid");
	}

	String call() {
		return "hot?page=1&limit=20";
	}

	Type listType() {
		return new TypeToken<ArrayList<Hot>>() {}.getType();
	}

	void bind(AllViewHolder holder, Hot item) {
		holder.show(item.getId(), item.getType(), item.getTitle(), item.getDescription(), item.getUpdated_at(),
				item.getLikeCount(), item.getDislikeCount(), item.getCommentCount(), item.getImage_thumb());
	}

	/**
	 * Beyond the row's values, the next screen gets the row's index in the list, counted from 0 in
	 * the order the server returned.
	 */
	void putExtras(Bundle bundle, View row, int position) {
		bundle.putInt("position", position);
	}
}
