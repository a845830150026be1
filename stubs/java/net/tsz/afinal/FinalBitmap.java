/*
 * STAND-IN for the afinal library's FinalBitmap, which no registry here serves: only the members
 * the app calls. display fetches the picture at the URL on a background thread and sets it on the
 * view from the main thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class FinalBitmap {
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	public FinalBitmap(Context context) {
	}

	public FinalBitmap init() {
		return this;
	}

	public void display(final ImageView imageView, final String url) {
		new Thread() {
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					mainThread.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
