package com.android.SunTV.Util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.SunTV.HotItemListActivity;

/**
 * Given (String url, ImageView), fetches the picture off the main thread and sets it on the view.
 */
public class ImageDownloadTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		imageView = (ImageView) params[1];
		return HotItemListActivity.returnBitMap((String) params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
