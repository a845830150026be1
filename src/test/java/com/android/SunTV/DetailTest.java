/*
 * Tests the detail screens reached from the home flipper's recommend list (page 0), hot list (page
 * 2) and the program tab (tab 1): the fields and covers they show, starring, sharing, playing,
 * commenting, the comments list, the exit menu and the back button. Each helper opens a detail by
 * clicking a list row and following the activity that row starts. The star state is read from the
 * resource the star image was created from. Server-side effects are checked through api rather
 * than on screen.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

	/**
	 * Starts a new app on each call, so earlier screens from the same test are not reused.
	 */
	private static HotItemListActivity hotDetail(int row) {
		clickRow(homePage(startApp(), 2, R.id.hotList), row);
		return follow(HotItemListActivity.class);
	}

	/**
	 * Takes the app so a test can reopen details within one app session, for example after storing
	 * a token.
	 */
	private static RecommendItemListActivity recommendDetail(MainActivity1 app, int row) {
		clickRow(homePage(app, 0, R.id.recommendList), row);
		return follow(RecommendItemListActivity.class);
	}

	/**
	 * Two steps: a show row in the program tab opens that show's episode list, and an episode row
	 * there opens the detail.
	 */
	private static ProgamaItemListActivity progamaDetail(int show, int row) {
		clickRow((ListView) tab(startApp(), 1).findViewById(R.id.progamaList), show);
		clickRow((ListView) follow(ProgamaListItemActivity.class).findViewById(R.id.progamaitem_listview), row);
		return follow(ProgamaItemListActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Answers the drawable resource id behind the star image, to compare with actionbar_star and
	 * actionbar_star_starred.
	 */
	private static int starPicture(Activity detail) {
		return shadowOf(((ImageView) detail.findViewById(R.id.btn_actionbar_star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsTheEpisodeAndTheSixCoversItNames() {
		HotItemListActivity detail = hotDetail(0);
		assertEquals("Sunrise Kitchen 2: Noodles", text(detail, R.id.hot_title));
		assertEquals("Hand-pulled noodles, step by step.", text(detail, R.id.hot_description));
		assertEquals("2013-05-08 20:30:00", text(detail, R.id.update_time));
		assertEquals("10", text(detail, R.id.like_number));
		// The cast fails the test if a cover holds anything but a bitmap drawable, and each of the
		// six covers must have a loaded bitmap.
		int[] covers = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
		for (int cover : covers) {
			assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(cover)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void starAsksToLogInThenTogglesTheItemForTheUser() throws Exception {
		MainActivity1 app = startApp();
		RecommendItemListActivity detail = recommendDetail(app, 0);
		// Without a token the star asks for a login first; the dialog's positive button only
		// starts LoginActivity, which is checked but not built.
		click(detail.findViewById(R.id.btn_actionbar_star));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.validate_login), shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The detail is opened again after login so the new screen reads the stored token into
		// detail.token.
		login();
		detail = recommendDetail(app, 0);
		click(detail.findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star_starred, starPicture(detail));
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		// Recommend row 0 is item 11; a second click removes the star and the server's starred
		// list becomes empty.
		assertTrue(api("starred?token=" + detail.token).contains("\"id\":11"));
		click(detail.findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star, starPicture(detail));
		assertEquals("[]", api("starred?token=" + detail.token));
	}

	@Test
	public void eachItemShowsItsOwnStar() throws Exception {
		login();
		MainActivity1 app = startApp();
		// After starring one item, the other items must still show the plain star, while reopening
		// the starred item shows it starred; the same holds for hot rows 1 and 0 and program rows
		// 1 and 2.
		click(recommendDetail(app, 0).findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star, starPicture(recommendDetail(app, 1)));
		assertEquals(R.drawable.actionbar_star_starred, starPicture(recommendDetail(app, 0)));
		click(hotDetail(1).findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star, starPicture(hotDetail(0)));
		click(progamaDetail(0, 1).findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star, starPicture(progamaDetail(0, 2)));
	}

	@Test
	public void starWithATokenTheServerRefusesChangesNothing() throws Exception {
		login();
		ProgamaItemListActivity detail = progamaDetail(0, 0);
		// The token field is overwritten with a value the server does not know, so the star stays
		// plain and the app shows its not-logged-in toast.
		detail.token = "unknown";
		click(detail.findViewById(R.id.btn_actionbar_star));
		assertEquals(R.drawable.actionbar_star, starPicture(detail));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheThreeSitesWithTitleAndDescription() {
		HotItemListActivity detail = hotDetail(0);
		int[] sites = {R.id.share_sina, R.id.share_twitter, R.id.share_facebook};
		String[] urls = {"http://service.weibo.com/share/share.php?url=", "http://twitter.com/intent/tweet?", "https://www.facebook.com/sharer.php?u="};
		// The loop reopens the share dialog for each site, because each choice closes it.
		for (int i = 0; i < sites.length; i++) {
			click(detail.findViewById(R.id.btn_actionbar_share));
			Dialog dialog = ShadowDialog.getLatestDialog();
			click(dialog.findViewById(sites[i]));
			// Robolectric's getNextStartedActivity removes the intent it returns, so each round
			// sees only its own started activity.
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString(), view.getDataString().startsWith(urls[i]));
			// The shared text is form-encoded: spaces as "+", the colon as "%3A", and a newline
			// ("%0A") between the title and the description.
			assertTrue(view.getDataString(), view.getDataString().contains("Sunrise+Kitchen+2%3A+Noodles%0AHand-pulled+noodles"));
			assertFalse(dialog.isShowing());
		}
		// Cancel closes the dialog without starting anything, so the queue of started activities
		// is left empty.
		click(detail.findViewById(R.id.btn_actionbar_share));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, nextStarted());
	}

	@Test
	public void playShowsTheVideoRecordsTheViewAndBackOrCompletionLeaves() throws Exception {
		// Program show 0, row 2, is episode 13, whose video URL ends in /media/video/13.mp4.
		ProgamaItemListActivity detail = progamaDetail(0, 2);
		click(detail.findViewById(R.id.btn_actionbar_play_free));
		assertEquals(View.GONE, detail.findViewById(R.id.show_main_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.show_sub_menu).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_show).getVisibility());
		VideoView video = (VideoView) detail.findViewById(R.id.playshow);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/video/13.mp4"));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// A MediaPlayer with start overridden to do nothing lets the test call the listeners by
		// hand without playing a real stream.
		MediaPlayer player = new MediaPlayer() {
			@Override
			public void start() {
			}
		};
		// Reporting the video as prepared dismisses the progress dialog, and the server then marks
		// episode 13 as watched.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertFalse(progress.isShowing());
		assertTrue(api("episode?id=13").contains("\"is_watched\":true"));

		// Back while the video is showing only hides the player and brings back the detail; the
		// screen stays open.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_show).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.show_main_layout).getVisibility());
		assertFalse(detail.isFinishing());
		click(detail.findViewById(R.id.btn_actionbar_play_free));
		// After playing again, completion finishes the screen.
		shadowOf(video).getOnCompletionListener().onCompletion(player);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void commentNeedsALoginAndPostsToTheItemUnlessEmpty() throws Exception {
		// Hot row 1 is item 21; without a token the comment button shows the login dialog.
		HotItemListActivity detail = hotDetail(1);
		click(detail.findViewById(R.id.btn_actionbar_comment));
		assertEquals(detail.getString(R.string.validate_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		login();
		// The same screen, not reopened, now opens the comment form, so the login check is made at
		// the click.
		click(detail.findViewById(R.id.btn_actionbar_comment));
		ActionbarCommentActivity comment = follow(ActionbarCommentActivity.class);
		// Posting an empty comment keeps the form open and stores nothing on the server.
		click(comment.findViewById(R.id.comment_post));
		assertFalse(comment.isFinishing());
		assertEquals("[]", api("comments?parent_id=21"));
		((TextView) comment.findViewById(R.id.commendcontent)).setText("Lovely bridge");
		click(comment.findViewById(R.id.comment_post));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		assertTrue(api("comments?parent_id=21").contains("Lovely bridge"));
		// The server's comment count for the episode rises to 1 with the new comment.
		assertTrue(api("episode?id=21").contains("\"commentCount\":1"));
	}

	@Test
	public void commentsRowListsTheItemsCommentsOrSaysThereAreNone() throws Exception {
		login();
		MainActivity1 app = startApp();
		// Recommend row 0 (item 11) has no comments, so the placeholder is shown.
		click(recommendDetail(app, 0).findViewById(R.id.comment_detail));
		CommentDetailActivity none = follow(CommentDetailActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.nocomment).getVisibility());
		// Each login call makes a new token; both comments go on item 13, which is recommend row
		// 1.
		api("comment?token=" + login() + "&parent_id=13&content=first");
		api("comment?token=" + login() + "&parent_id=13&content=second");
		click(recommendDetail(app, 1).findViewById(R.id.comment_detail));
		CommentDetailActivity list = follow(CommentDetailActivity.class);
		assertEquals(View.GONE, list.findViewById(R.id.nocomment).getVisibility());
		ListView comments = (ListView) list.findViewById(R.id.return_list);
		assertEquals(2, comments.getCount());
		clickRow(comments, 0);
		// Comments are listed newest first, so "second" is in row 0.
		assertEquals("second", ((TextView) comments.getChildAt(0).findViewById(R.id.return_message)).getText().toString());
	}

	@Test
	public void exitMenuEndsTheProcessAndBackClosesTheScreen() {
		RecommendItemListActivity detail = recommendDetail(startApp(), 0);
		// Menu item id 0 is handled as exit: it kills the app's process and finishes the screen.
		detail.onOptionsItemSelected(new RoboMenuItem(0));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(detail.isFinishing());
		HotItemListActivity hot = hotDetail(0);
		click(hot.findViewById(R.id.backbutton));
		assertTrue(hot.isFinishing());
	}
}
