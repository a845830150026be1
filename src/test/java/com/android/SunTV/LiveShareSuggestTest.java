/*
 * Covers the live tab, the share pages, LiveTab's static stream check and timeout helpers, and the
 * search suggestions provider. The live test drives the video's prepared callback by hand and
 * checks the fullscreen flag on the host window going on and off. The suggestion test saves two
 * queries a second apart and reads them back through the provider's query URI.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LiveShareSuggestTest extends AppTest {

	@Test
	public void liveTabPlaysTheStreamFullScreenAndBackReturnsHome() {
		MainActivity1 app = startApp();
		LiveTab live = (LiveTab) tab(app, 2);
		// The flag is checked on the window of MainActivity1, the tab host, not on the tab's own
		// activity.
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		VideoView video = (VideoView) live.findViewById(R.id.videoview);
		assertEquals("rtsp://203.0.113.20:1935/live/ts.stream", shadowOf(video).getVideoURIString());
		// The progress dialog must show until the video is prepared.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The prepared callback gets a MediaPlayer whose start does nothing, so no playback
		// happens; the dialog must then be gone.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public void start() {
			}
		});
		assertFalse(progress.isShowing());
		// After back, the host must be on tab 0 with the fullscreen bit cleared.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(0, app.getTabHost().getCurrentTab());
		assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void sharePagesOpenTheirSitesWithTheContent() {
		// The expected URLs show the content form-encoded (spaces as +, the newline as %0A) and
		// the image passed as given.
		Intent intent = new Intent().putExtra("content", "Fish soup\nwith ginger").putExtra("image", "http://pic/1.png");
		ShareSinaActivity sina = Robolectric.buildActivity(ShareSinaActivity.class, intent).setup().get();
		assertEquals("http://service.weibo.com/share/share.php?url=http://pic/1.png&title=Fish+soup%0Awith+ginger",
				shadowOf((WebView) sina.findViewById(R.id.sharesina_webview)).getLastLoadedUrl());
		ShareFaceBookActivity facebook = Robolectric.buildActivity(ShareFaceBookActivity.class, intent).setup().get();
		assertEquals("https://www.facebook.com/sharer.php?u=http://pic/1.png&t=Fish+soup%0Awith+ginger",
				shadowOf((WebView) facebook.findViewById(R.id.wv_sharefacebook)).getLastLoadedUrl());
		ShareEmailActivity email = Robolectric.buildActivity(ShareEmailActivity.class, intent).setup().get();
		// The email page's text is the first child of the first view under the content root.
		android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) email.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(email.getString(R.string.share_email), ((android.widget.TextView) page.getChildAt(0)).getText().toString());
	}

	@Test
	public void streamChecksTellAnsweringFromRefusedAndTheTimeOutCanBeCancelled() throws Exception {
		assertTrue(LiveTab.checkUrlStatus("http://203.0.113.30:10080/streamHD.m3u8"));
		int closed;
		// Port 0 lets the system pick a free port; closing the socket at once leaves a port that
		// should refuse connections, so the check must answer false.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertFalse(LiveTab.checkUrlStatus("http://127.0.0.1:" + closed + "/streamHD.m3u8"));

		final List<Integer> got = new ArrayList<Integer>();
		// Messages reach this handler only when settle idles the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		ProgressDialog progress = new ProgressDialog(startApp());
		progress.show();
		LiveTab.timeOut(handler);
		// Cancelling closes the dialog and stops the pending timeout, so nothing arrives after 5.3
		// s.
		LiveTab.timeCancel(progress);
		assertFalse(progress.isShowing());
		Thread.sleep(5300);
		settle();
		assertTrue(got.isEmpty());
		// Without a cancel the timeout sends what 1; the test relies on its delay being under 5.3
		// s.
		LiveTab.timeOut(handler);
		Thread.sleep(5300);
		settle();
		assertEquals(1, (int) got.get(0));
	}

	@Test
	public void savedQueriesComeBackAsSuggestionsLatestFirstAndNarrowedByTheWord() throws Exception {
		SearchRecentSuggestions recent = new SearchRecentSuggestions(RuntimeEnvironment.getApplication(),
				SearchSuggestionSampleProvider.AUTHORITY, SearchSuggestionSampleProvider.MODE);
		// The sleep and the one-second idle put the two saves at different times, so "latest
		// first" can be checked.
		recent.saveRecentQuery("kitchen", null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		recent.saveRecentQuery("city nights", null);
		// Gives the second save time to land before the provider is queried.
		Thread.sleep(300);
		assertEquals("[city nights, kitchen]", suggestions("").toString());
		// The typed word narrows the list: "kit" keeps only "kitchen", while an empty word keeps
		// both.
		assertEquals("[kitchen]", suggestions("kit").toString());
	}

	private static List<String> suggestions(String typed) {
		// The typed word goes in as the selection argument, and each row's suggest_text_1 column
		// is read.
		Uri uri = Uri.parse("content://" + SearchSuggestionSampleProvider.AUTHORITY + "/search_suggest_query");
		List<String> found = new ArrayList<String>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, new String[] {typed}, null)) {
			while (c.moveToNext()) {
				found.add(c.getString(c.getColumnIndex("suggest_text_1")));
			}
		}
		return found;
	}
}
