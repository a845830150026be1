/*
 * Checks the search page, page 3 of the home flipper, and the programmes tab. A search result
 * opens a show screen or an episode screen, depending on which row is clicked. A show screen lists
 * its episodes in id order, and a show without episodes lists none.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.android.SunTV.bean.Progama2Item;
import com.android.SunTV.bean.Search;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the bitmaps the screens build real ones, so the non-null bitmap checks can
 * pass.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgamaAndSearchTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsMatchesAndOpensAShowOrAnEpisode() {
		MainActivity1 app = startApp();
		// The home search button shows page 3; the results list's context is the search activity
		// hosted there.
		click(app.getLocalActivityManager().getCurrentActivity().findViewById(R.id.search));
		ListView results = homePage(app, 3, R.id.searchlistview);
		Activity search = (Activity) results.getContext();
		((TextView) search.findViewById(R.id.searchText)).setText("NIGHT");
		click(search.findViewById(R.id.search));
		assertEquals(3, results.getCount());
		assertEquals("City Nights", ((Search) results.getItemAtPosition(0)).getTitle());
		// Row 0 is a show: it opens the show screen with pid "2" and the thumbnail as a Bitmap
		// extra; row 2 is an episode with hid "22".
		clickRow(results, 0);
		Intent show = nextStarted();
		assertEquals(ProgamaListItemActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("2", show.getStringExtra("pid"));
		assertNotNull((Bitmap) show.getParcelableExtra("image_thumb"));
		clickRow(results, 2);
		Intent episode = nextStarted();
		assertEquals(HotItemListActivity.class.getName(), episode.getComponent().getClassName());
		assertEquals("22", episode.getStringExtra("hid"));
		((TextView) search.findViewById(R.id.searchText)).setText("");
		click(search.findViewById(R.id.search));
		// An empty search leaves the list with no rows.
		assertEquals(0, results.getCount());
	}

	@Test
	public void programmesTabListsShowsWhoseEpisodesOpenUnderTheShowTitle() {
		ListView shows = (ListView) tab(startApp(), 1).findViewById(R.id.progamaList);
		assertEquals(3, shows.getCount());
		clickRow(shows, 0);
		ProgamaListItemActivity show = follow(ProgamaListItemActivity.class);
		assertEquals("Sunrise Kitchen", text(show, R.id.title_detail));
		assertEquals("A cooking show from the coast.", text(show, R.id.content_detail));
		assertNotNull(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) show.findViewById(R.id.programalistitem_image)).getDrawable()).getBitmap());
		ListView episodes = (ListView) show.findViewById(R.id.progamaitem_listview);
		assertEquals(3, episodes.getCount());
		for (int i = 0; i < 3; i++) {
			// Episodes of the first show come in id order, 11 to 13.
			assertEquals(11 + i, ((Progama2Item) episodes.getItemAtPosition(i)).getId());
		}
		clickRow(episodes, 2);
		ProgamaItemListActivity detail = follow(ProgamaItemListActivity.class);
		// Row 2 is episode 13, passed as the string pmid; its screen shows both the show's and the
		// episode's title.
		assertEquals("13", detail.getIntent().getStringExtra("pmid"));
		assertEquals("Sunrise Kitchen", text(detail, R.id.progama_title));
		assertEquals("Sunrise Kitchen 3: Dumplings", text(detail, R.id.progamaitem_title));
		click(show.findViewById(R.id.backbutton));
		assertEquals(true, show.isFinishing());
	}

	@Test
	public void aShowWithoutEpisodesListsNothing() {
		ListView shows = (ListView) tab(startApp(), 1).findViewById(R.id.progamaList);
		// Row 2 is "Quiet Hills", a show with no episodes.
		clickRow(shows, 2);
		ProgamaListItemActivity show = follow(ProgamaListItemActivity.class);
		assertEquals("Quiet Hills", text(show, R.id.title_detail));
		assertEquals(0, ((ListView) show.findViewById(R.id.progamaitem_listview)).getCount());
	}
}
