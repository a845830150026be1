/*
 * Tests MutilThreadDownloadActivity and Downloader against the video that ApiServer serves.
 * server.throttle slows the sending so a download can be watched part way and paused. A running
 * row sits under tab2_context and moves to tab1 when done. InfoDao keeps each thread's byte count
 * while a download is unfinished, and assertWhole checks the saved file byte by byte against
 * ApiServer.videoByte.
 */
package com.android.SunTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.android.SunTV.Util.Downloader;
import com.android.SunTV.dao.InfoDao;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class DownloadTest extends AppTest {
	/**
	 * The URL the screen starts downloading when it opens; its last segment is the file name used
	 * in the completion toast.
	 */
	private static final String PATH = "http://180.96.38.11/youku/6776820E4E340819143C323E9A/03000801004E640B1B997704E9D2A7BA1E7B9D-6CAB-79A9-E635-3B92A92B3500.mp4";

	/**
	 * Runs up to 800 rounds of idling the main looper and sleeping 10 ms (about 8 s), stops as
	 * soon as the condition holds, and then asserts it, so a timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The local file holds exactly the bytes that the server sent for the path. */
	private static void assertWhole(String path) throws Exception {
		byte[] expected = new byte[ApiServer.VIDEO_LENGTH];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = ApiServer.videoByte(path.substring(path.indexOf('/', 7)), i);
		}
		assertArrayEquals(expected, Files.readAllBytes(Downloader.localFile(RuntimeEnvironment.getApplication(), path).toPath()));
	}

	/**
	 * setup runs create, start and resume, and opening the screen starts its download.
	 */
	private static ActivityController<MutilThreadDownloadActivity> openScreen() {
		return Robolectric.buildActivity(MutilThreadDownloadActivity.class).setup();
	}

	/**
	 * Tab 1 reads the finished rows in R.id.tab1, any other value reads the running rows in
	 * tab2_context; answers the first row or null when there is none.
	 */
	private static LinearLayout row(MutilThreadDownloadActivity screen, int tab) {
		LinearLayout rows = (LinearLayout) screen.findViewById(tab == 1 ? R.id.tab1 : R.id.tab2_context);
		return rows.getChildCount() == 0 ? null : (LinearLayout) rows.getChildAt(0);
	}

	/**
	 * Walks the row's views by child index: the bar is child 1 of child 1 of the row's first
	 * child, and the button is child 2 of that first child, so a change to the row layout breaks
	 * these helpers.
	 */
	private static ProgressBar bar(LinearLayout row) {
		return (ProgressBar) ((LinearLayout) ((LinearLayout) row.getChildAt(0)).getChildAt(1)).getChildAt(1);
	}

	private static Button button(LinearLayout row) {
		return (Button) ((LinearLayout) row.getChildAt(0)).getChildAt(2);
	}

	@Test
	public void downloadFillsTheBarAndMovesTheRowToTheDownloadedTab() throws Exception {
		// A slow server keeps the row in the running tab long enough to check it, with the pause
		// label on its button.
		server.throttle(200);
		MutilThreadDownloadActivity screen = openScreen().get();
		assertEquals(1, ((TabHost) screen.findViewById(R.id.tabhost)).getCurrentTab());
		LinearLayout row = row(screen, 2);
		assertEquals("||", button(row).getText().toString());
		server.throttle(0);
		waitFor(() -> row(screen, 1) != null);
		// The same row view moves to the finished tab, and the bar counts bytes, so its progress
		// equals the video length.
		assertEquals(row, row(screen, 1));
		assertEquals(ApiServer.VIDEO_LENGTH, bar(row).getProgress());
		assertEquals(PATH.substring(PATH.lastIndexOf('/') + 1) + " 下载完成", ShadowToast.getTextOfLatestToast());
		assertWhole(PATH);
		// On completion every thread record for the path is deleted.
		assertTrue(new InfoDao(screen).queryUndone().isEmpty());
	}

	@Test
	public void pauseStopsTheCountAndResumeFinishesFromThere() throws Exception {
		server.throttle(20);
		MutilThreadDownloadActivity screen = openScreen().get();
		LinearLayout row = row(screen, 2);
		// The pause click comes only after some bytes arrive, so the pause happens part way.
		waitFor(() -> bar(row).getProgress() > 0);
		click(button(row));
		assertEquals("▶", button(row).getText().toString());
		// The first wait lets a chunk already in flight land; the second must then see no change
		// in progress.
		Thread.sleep(100);
		settle();
		int stopped = bar(row).getProgress();
		Thread.sleep(300);
		settle();
		assertEquals(stopped, bar(row).getProgress());
		assertTrue(stopped < ApiServer.VIDEO_LENGTH);
		// Resuming with no throttle must write the remaining bytes at the right offsets, which
		// assertWhole checks.
		server.throttle(0);
		click(button(row));
		assertEquals("||", button(row).getText().toString());
		waitFor(() -> row(screen, 1) != null);
		assertWhole(PATH);
	}

	@Test
	public void aDownloadLeftPartWayIsListedAgainAndFinishesFromItsRecords() throws Exception {
		server.throttle(20);
		ActivityController<MutilThreadDownloadActivity> first = openScreen();
		waitFor(() -> bar(row(first.get(), 2)).getProgress() > 0);
		click(button(row(first.get(), 2)));
		// The paused download's screen is destroyed, and the short sleep lets its threads save
		// their records.
		first.pause().stop().destroy();
		Thread.sleep(100);
		InfoDao dao = new InfoDao(RuntimeEnvironment.getApplication());
		assertEquals(java.util.Collections.singletonList(PATH), dao.queryUndone());
		// query returns an Integer; a missing record would fail the test here on unboxing.
		int recorded = dao.query(PATH, 0);
		assertTrue(recorded > 0 && recorded < ApiServer.VIDEO_LENGTH);

		server.throttle(0);
		// A new screen lists the unfinished path again, resumes from the saved counts, and clears
		// the records when done.
		MutilThreadDownloadActivity again = openScreen().get();
		waitFor(() -> row(again, 1) != null);
		assertWhole(PATH);
		assertTrue(dao.queryUndone().isEmpty());
	}

	@Test
	public void severalThreadsJoinTheirPartsInOrder() throws Exception {
		String path = "http://203.0.113.10/media/video/22.mp4";
		final int[] last = {0};
		// Keeps the "done" value of the latest what == 1 message; it reaches the video length once
		// all threads have finished.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					last[0] = msg.getData().getInt("done");
				}
			}
		};
		// Three threads each fetch a part of the same file, and assertWhole checks that the parts
		// are joined in the right order.
		new Downloader(RuntimeEnvironment.getApplication(), handler).download(path, 3);
		waitFor(() -> last[0] == ApiServer.VIDEO_LENGTH);
		assertWhole(path);
		assertTrue(new InfoDao(RuntimeEnvironment.getApplication()).queryUndone().isEmpty());
	}
}
