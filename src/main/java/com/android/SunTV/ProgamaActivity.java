/*
 * ProgamaActivity gives RowListActivity the shows call, its bean list type, and "pid" as the id
 * key that ProgamaListItemActivity reads in its own call().
 */
package com.android.SunTV;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.SunTV.bean.Progama;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The programmes tab: the shows. A row opens ProgamaListItemActivity, the show's episodes, with
 * the row's thumbnail, as SearchActivity opens a show.
 */
public class ProgamaActivity extends RowListActivity<Progama> {

	public ProgamaActivity() {
		super(R.layout.progamalayout, R.id.progamaList, ProgamaListItemActivity.class, "pid");
	}

	String call() {
		return "shows?page=1&limit=20";
	}

	Type listType() {
		return new TypeToken<ArrayList<Progama>>() {}.getType();
	}

	void bind(AllViewHolder holder, Progama item) {
		holder.show(item.getId(), item.getType(), item.getTitle(), item.getDescription(), item.getUpdated_at(),
				item.getLikeCount(), item.getDislikeCount(), item.getCommentCount(), item.getImage_thumb());
	}

	void putExtras(Bundle bundle, View row, int position) {
		// This copies the thumbnail as it is drawn right now. Enabling the drawing cache renders
		// the view, createBitmap copies that cache, and disabling it afterwards drops the cache,
		// so the copy has to be made before the disable. The bitmap travels as a Parcelable extra.
		ImageView iv_image_thumb = (ImageView) row.findViewById(R.id.image);
		iv_image_thumb.setDrawingCacheEnabled(true);
		bundle.putParcelable("image_thumb", Bitmap.createBitmap(iv_image_thumb.getDrawingCache()));
		iv_image_thumb.setDrawingCacheEnabled(false);
	}
}
