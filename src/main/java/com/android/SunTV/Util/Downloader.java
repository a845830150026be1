package com.android.SunTV.Util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.SunTV.dao.InfoDao;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a file with several threads, each fetching its part with a Range request into one
 * local file in the app's storage. It sends the handler the file's length (what 0, "fileLen")
 * and the bytes done so far (what 1, "done"); each thread's progress is kept through InfoDao, so
 * a paused or interrupted download goes on from it, and the records go when the file is whole.
 */
public class Downloader {
	private Context context;
	private Handler handler;
	private String path;
	private int threadCount;
	/** Counts the runs: pause and each new run end the threads of the run before. */
	private volatile int run;

	public Downloader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Starts the download on threads and returns at once. */
	public void download(String path, int threadCount) throws Exception {
		this.path = path;
		this.threadCount = threadCount;
		final int myRun = ++run;
		new Thread("download") {
			public void run() {
				try {
					split(myRun);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Stops the threads; what they have done stays recorded. */
	public void pause() {
		run++;
	}

	/** Goes on from the recorded progress. */
	public void resume() {
		try {
			download(path, threadCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The local file of a path: its name, in the app's storage. */
	public static File localFile(Context context, String path) {
		return new File(context.getFilesDir(), path.substring(path.lastIndexOf("/") + 1));
	}

	private void split(int myRun) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		final int fileLen = conn.getContentLength();
		conn.disconnect();
		send(0, "fileLen", fileLen);
		File file = localFile(context, path);
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(fileLen);
		raf.close();
		InfoDao dao = new InfoDao(context);
		final AtomicInteger total = new AtomicInteger();
		final AtomicInteger running = new AtomicInteger(threadCount);
		int block = (fileLen + threadCount - 1) / threadCount;
		int[] done = new int[threadCount];
		for (int i = 0; i < threadCount; i++) {
			Integer recorded = dao.query(path, i);
			if (recorded == null) {
				dao.insert(path, i, 0);
			}
			done[i] = recorded == null ? 0 : recorded;
			total.addAndGet(done[i]);
		}
		send(1, "done", total.get());
		for (int i = 0; i < threadCount; i++) {
			new PartThread(myRun, i, i * block + done[i], Math.min(fileLen, (i + 1) * block) - 1, done[i], total, running, fileLen, file, dao).start();
		}
	}

	private void send(int what, String key, int value) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private final class PartThread extends Thread {
		private final int myRun, thid, begin, end, fileLen;
		private int done;
		private final AtomicInteger total, running;
		private final File file;
		private final InfoDao dao;

		PartThread(int myRun, int thid, int begin, int end, int done, AtomicInteger total, AtomicInteger running, int fileLen, File file, InfoDao dao) {
			super("download part " + thid);
			this.myRun = myRun;
			this.thid = thid;
			this.begin = begin;
			this.end = end;
			this.done = done;
			this.total = total;
			this.running = running;
			this.fileLen = fileLen;
			this.file = file;
			this.dao = dao;
		}

		public void run() {
			try {
				if (begin <= end) {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Range", "bytes=" + begin + "-" + end);
					InputStream in = conn.getInputStream();
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					raf.seek(begin);
					byte[] buffer = new byte[8192];
					for (int len = in.read(buffer); len != -1 && myRun == run; len = in.read(buffer)) {
						raf.write(buffer, 0, len);
						done += len;
						dao.update(path, thid, done);
						send(1, "done", total.addAndGet(len));
					}
					raf.close();
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (running.decrementAndGet() == 0) {
				if (total.get() == fileLen) {
					dao.deleteAll(path);
				}
				dao.close();
			}
		}
	}
}
