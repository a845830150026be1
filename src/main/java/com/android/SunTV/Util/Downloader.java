package com.android.SunTV.Util;

import android.content.Context;
import android.os.Handler;

public class Downloader {
	public Downloader(Context context, Handler handler) {
	}

	public void download(String path, int threadCount) throws Exception {
	}

	public void pause() {
	}

	public void resume() {
	}
}
