/*
 * NewActivity gives RowListActivity the latest call, its bean list type, and the same next screen
 * and id key "hid" that HotActivity uses.
 */
package com.android.SunTV;

import android.os.Bundle;
import android.view.View;

import com.android.SunTV.bean.Progama2Item;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Page 1 of the home flipper: the latest episodes, newest first. A row opens
 * HotItemListActivity.
 */
public class NewActivity extends RowListActivity<Progama2Item> {

	public NewActivity() {
		super(R.layout.newlayout, R.id.newList, HotItemListActivity.class, "hid");
	}

	String call() {
		return "latest?page=1&limit=20";
	}

	Type listType() {
		return new TypeToken<ArrayList<Progama2Item>>() {}.getType();
	}

	void bind(AllViewHolder holder, Progama2Item item) {
		holder.show(item.getId(), item.getType(), item.getTitle(), item.getDescription(), item.getUpdated_at(),
				item.getLikeCount(), item.getDislikeCount(), item.getCommentCount(), item.getImage_thumb());
	}

	/**
	 * Beyond the row's values, the next screen gets the row's index, counted from 0 in the order
	 * the latest call returned the episodes.
	 */
	void putExtras(Bundle bundle, View row, int position) {
		bundle.putInt("position", position);
	}
}
