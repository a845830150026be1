/*
 * Checks the three lists on the home flipper: the recommended list on page 0 by likes, the latest
 * list on page 1 by update time, and the hot list on page 2 by views. Each click test reads the
 * intent the app started and what it stored in the "con" preferences. The error test has the
 * server fail two calls and expects only those two lists to stay without an adapter.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.android.SunTV.bean.Hot;
import com.android.SunTV.bean.Progama2Item;
import com.android.SunTV.bean.Recommend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeListsTest extends AppTest {

	/**
	 * The "con" preferences, where a row click stores the chosen item's id and title; read after
	 * the click.
	 */
	private static SharedPreferences con() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("con", Context.MODE_PRIVATE);
	}

	@Test
	public void recommendedListIsMostLikedFirstAndOpensTheRecommendDetail() {
		ListView list = homePage(startApp(), 0, R.id.recommendList);
		assertEquals(5, list.getCount());
		// Adjacent rows may tie on likes because of >=, while the latest list below uses a strict
		// > and so fails on two equal times.
		for (int i = 1; i < list.getCount(); i++) {
			assertTrue(((Recommend) list.getItemAtPosition(i - 1)).getLikeCount() >= ((Recommend) list.getItemAtPosition(i)).getLikeCount());
		}
		// Row 1 is the second-most-liked item; every extra is a string, even likeCount "20".
		clickRow(list, 1);
		Intent intent = nextStarted();
		assertEquals(RecommendItemListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13", intent.getStringExtra("rid"));
		assertEquals("Sunrise Kitchen 3: Dumplings", intent.getStringExtra("title"));
		assertEquals("20", intent.getStringExtra("likeCount"));
		assertEquals("2013-05-15 20:30:00", intent.getStringExtra("updated_at"));
		assertTrue(intent.getStringExtra("image_thumb").endsWith("/13.png"));
		assertEquals("13", con().getString("id", null));
		assertEquals("Sunrise Kitchen 3: Dumplings", con().getString("title", null));
	}

	@Test
	public void latestListIsNewestFirstAndOpensTheItemDetail() {
		ListView list = homePage(startApp(), 1, R.id.newList);
		assertEquals(5, list.getCount());
		for (int i = 1; i < list.getCount(); i++) {
			// updated_at is compared as text, which gives time order for the fixed-width
			// "yyyy-MM-dd HH:mm:ss" form shown above.
			assertTrue(((Progama2Item) list.getItemAtPosition(i - 1)).getUpdated_at().compareTo(((Progama2Item) list.getItemAtPosition(i)).getUpdated_at()) > 0);
		}
		clickRow(list, 0);
		Intent intent = nextStarted();
		assertEquals(HotItemListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("22", intent.getStringExtra("hid"));
		assertEquals("City Nights 2: Last train", intent.getStringExtra("title"));
		assertEquals("episode", intent.getStringExtra("type"));
		assertEquals(0, intent.getIntExtra("position", -1));
		assertEquals("22", con().getString("id", null));
	}

	@Test
	public void hotListIsMostViewedFirstAndAPlayedEpisodeMovesUp() throws Exception {
		// Nine views of episode 13 are recorded before the app starts, so the hot list it loads
		// puts 13 ahead of 12.
		for (int i = 0; i < 9; i++) {
			api("setView?episode_id=13&device_id=d1");
		}
		ListView list = homePage(startApp(), 2, R.id.hotList);
		// getId is compared as an int here, while the intent carries hid as the string "12".
		assertEquals(13, ((Hot) list.getItemAtPosition(0)).getId());
		assertEquals(12, ((Hot) list.getItemAtPosition(1)).getId());
		clickRow(list, 1);
		Intent intent = nextStarted();
		assertEquals(HotItemListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("hid"));
		assertEquals(1, intent.getIntExtra("position", -1));
	}

	@Test
	public void listsStayEmptyWhenTheServerAnswersAnError() {
		server.fail("recommend", 500);
		server.fail("latest", 503);
		MainActivity1 app = startApp();
		// A null adapter means none was set at all, not an empty list; the hot list still loads
		// its 5 rows.
		assertNull(homePage(app, 0, R.id.recommendList).getAdapter());
		assertNull(homePage(app, 1, R.id.newList).getAdapter());
		assertEquals(5, homePage(app, 2, R.id.hotList).getCount());
	}
}
