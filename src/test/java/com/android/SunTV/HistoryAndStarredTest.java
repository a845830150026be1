/*
 * Tests the watch-history and starred screens opened from the settings tab. Playing or starring
 * hot-list items from the home page records them on the server, and each screen must then list
 * those items' ids newest first and open the hot detail for a clicked row. For history the tests
 * also go through batch delete: the manager button or menu item 0 shows the checkboxes, and menu
 * item 1 deletes the ticked rows. A server error status for either list must leave the screen with
 * no adapter.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.SunTV.bean.Hot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class HistoryAndStarredTest extends AppTest {

	/** Opens row i of the hot list, as the home page shows it, and presses a button there. */
	private static void onHotDetail(MainActivity1 app, int row, int button) {
		// Hot rows 0, 1, 2 and 3 are items 12, 21, 11 and 22.
		clickRow(homePage(app, 2, R.id.hotList), row);
		click(follow(HotItemListActivity.class).findViewById(button));
	}

	/**
	 * Clicks a settings-tab entry and follows the screen it must start.
	 */
	private static <T extends Activity> T fromSettings(MainActivity1 app, int entry, Class<T> screen) {
		click(tab(app, 4).findViewById(entry));
		return follow(screen);
	}

	/**
	 * Measuring and laying out the list at 480 by 4000 makes it create row views, without which
	 * getChildAt answers null.
	 */
	private static ListView laidOut(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static void tick(ListView list, int row) {
		laidOut(list).getChildAt(row).findViewById(R.id.checkBox).performClick();
	}

	/**
	 * Reads the items the adapter holds, not the views, so it also counts rows not laid out.
	 */
	private static int[] ids(ListView list) {
		int[] ids = new int[list.getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Hot) list.getItemAtPosition(i)).getId();
		}
		return ids;
	}

	@Test
	public void historyListsThePlayedEpisodesLatestFirstAndOpensThem() {
		MainActivity1 app = startApp();
		onHotDetail(app, 0, R.id.btn_actionbar_play_free);
		onHotDetail(app, 1, R.id.btn_actionbar_play_free);
		LookHistoryActivity history = fromSettings(app, R.id.layout_top2, LookHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lookhistorylist);
		// Item 21 was played last and is listed first.
		assertEquals("[21, 12]", java.util.Arrays.toString(ids(list)));
		clickRow(list, 1);
		Intent intent = nextStarted();
		assertEquals(HotItemListActivity.class.getName(), intent.getComponent().getClassName());
		// The id is passed as text, and the clicked item's title is stored in the "con"
		// preferences instead of the intent.
		assertEquals("12", intent.getStringExtra("hid"));
		assertEquals("2013-05-08 20:30:00", intent.getStringExtra("updated_at"));
		assertEquals("Sunrise Kitchen 2: Noodles", RuntimeEnvironment.getApplication().getSharedPreferences("con", 0).getString("title", null));
		click(history.findViewById(R.id.backbutton));
		assertTrue(history.isFinishing());
	}

	@Test
	public void batchDeleteRemovesTheTickedRowsFromTheScreen() {
		MainActivity1 app = startApp();
		for (int row = 0; row < 3; row++) {
			onHotDetail(app, row, R.id.btn_actionbar_play_free);
		}
		LookHistoryActivity history = fromSettings(app, R.id.layout_top2, LookHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lookhistorylist);
		assertEquals("[11, 21, 12]", java.util.Arrays.toString(ids(list)));
		// With nothing ticked, delete removes nothing.
		history.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(3, list.getCount());

		click(history.findViewById(R.id.manager));
		// The manager button shows the checkboxes; a second press hides them again.
		assertEquals(View.VISIBLE, laidOut(list).getChildAt(0).findViewById(R.id.checkBox).getVisibility());
		tick(list, 0);
		click(history.findViewById(R.id.manager));
		assertEquals(View.INVISIBLE, laidOut(list).getChildAt(0).findViewById(R.id.checkBox).getVisibility());
		// A row ticked before leaving manage mode is not deleted.
		history.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(3, list.getCount());

		// Menu item 0 shows the checkboxes again; rows 0 and 2 (items 11 and 12) are ticked.
		history.onOptionsItemSelected(new RoboMenuItem(0));
		tick(list, 0);
		tick(list, 2);
		history.onOptionsItemSelected(new RoboMenuItem(1));
		settle();
		assertEquals("[21]", java.util.Arrays.toString(ids(list)));
		// After the delete the screen lays out one row, and its visible id text matches the
		// remaining item.
		assertEquals(1, laidOut(list).getChildCount());
		assertEquals("21", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.item_id)).getText().toString());
		tick(list, 0);
		history.onOptionsItemSelected(new RoboMenuItem(1));
		// Deleting the last row leaves the list empty.
		assertEquals(0, list.getCount());
	}

	@Test
	public void starredListsTheUsersStarsAndOpensThem() throws Exception {
		login();
		MainActivity1 app = startApp();
		onHotDetail(app, 0, R.id.btn_actionbar_star);
		onHotDetail(app, 3, R.id.btn_actionbar_star);
		MyCollectActivity starred = fromSettings(app, R.id.layout_center2, MyCollectActivity.class);
		ListView list = (ListView) starred.findViewById(R.id.mycollectlist);
		// Items 12 and 22 were starred in that order and are listed newest first.
		assertEquals("[22, 12]", java.util.Arrays.toString(ids(list)));
		clickRow(list, 0);
		Intent intent = nextStarted();
		assertEquals(HotItemListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("22", intent.getStringExtra("hid"));
		// This screen passes the title in the intent itself.
		assertEquals("City Nights 2: Last train", intent.getStringExtra("title"));
	}

	@Test
	public void anErrorStatusLeavesTheScreensEmpty() throws Exception {
		login();
		// Status 500 for the history and starred calls means neither list gets an adapter.
		server.fail("history", 500);
		server.fail("starred", 500);
		MainActivity1 app = startApp();
		LookHistoryActivity history = fromSettings(app, R.id.layout_top2, LookHistoryActivity.class);
		assertNull(((ListView) history.findViewById(R.id.lookhistorylist)).getAdapter());
		// Both menu items must run without failing on a list that has no adapter.
		history.onOptionsItemSelected(new RoboMenuItem(0));
		history.onOptionsItemSelected(new RoboMenuItem(1));
		assertNull(((ListView) fromSettings(app, R.id.layout_center2, MyCollectActivity.class).findViewById(R.id.mycollectlist)).getAdapter());
	}
}
