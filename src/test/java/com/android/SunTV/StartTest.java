/*
 * Checks the app's start and the home screen's paging. The start test expects five tabs and four
 * flipper pages, each with an activity that is not destroyed. The paging tests expect each page
 * button to show its page and highlight itself, the search button to show page 3, and flings to
 * turn pages with wrap-around. swipe feeds the home activity's touch handler a down event, three
 * moves and an up event.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void appStartsWithFiveTabsAndTheHomePageInFront() {
		MainActivity1 app = startApp();
		assertEquals(5, app.getTabWidget().getTabCount());
		MainActivity home = (MainActivity) app.getLocalActivityManager().getCurrentActivity();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper1);
		assertEquals(4, flipper.getChildCount());
		for (int page = 0; page < 4; page++) {
			// Each page hosts an activity's content; the context of its first child is that
			// activity.
			ViewGroup content = (ViewGroup) flipper.getChildAt(page).findViewById(android.R.id.content);
			assertFalse(((Activity) content.getChildAt(0).getContext()).isDestroyed());
		}
		Class<?>[] tabs = {MainActivity.class, ProgamaActivity.class, LiveTab.class, CommentTab.class, SettingsTab.class};
		// Visits tabs 4 down to 0, each started by setCurrentTab, ending back on the home tab.
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals(tabs[i], tab(app, i).getClass());
		}
	}

	@Test
	public void buttonsShowTheirPageAndHighlightTheirButton() {
		MainActivity home = (MainActivity) startApp().getLocalActivityManager().getCurrentActivity();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper1);
		Button[] buttons = {home.findViewById(R.id.text1), home.findViewById(R.id.text2), home.findViewById(R.id.text3)};
		// The order 1, 2, 0 makes every button both gain and lose the highlight: white and bold
		// when chosen, grey 102 and normal otherwise; a null typeface counts as normal.
		for (int page : new int[] {1, 2, 0}) {
			click(buttons[page]);
			assertEquals(page, flipper.getDisplayedChild());
			for (int b = 0; b < 3; b++) {
				assertEquals(b == page ? Color.WHITE : Color.rgb(102, 102, 102), buttons[b].getCurrentTextColor());
				Typeface typeface = buttons[b].getTypeface();
				assertEquals(b == page ? Typeface.BOLD : Typeface.NORMAL, typeface == null ? Typeface.NORMAL : typeface.getStyle());
			}
		}
		// Search shows page 3 but leaves the last highlight, button 0, as it was.
		click(home.findViewById(R.id.search));
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(Color.WHITE, buttons[0].getCurrentTextColor());
	}

	@Test
	public void longFastFlingsTurnPagesWrappingAndOthersDoNothing() {
		MainActivity home = (MainActivity) startApp().getLocalActivityManager().getCurrentActivity();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper1);
		// A 150 px move to the left in 100 ms turns to the next page, 0 to 1, and highlights the
		// second button.
		swipe(home, 300, 150, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(Color.WHITE, ((Button) home.findViewById(R.id.text2)).getCurrentTextColor());
		assertEquals(Color.rgb(102, 102, 102), ((Button) home.findViewById(R.id.text1)).getCurrentTextColor());
		swipe(home, 100, 250, 100);
		// Two moves to the right go from 1 to 0 and then wrap to 3; the next move to the left
		// wraps from 3 back to 0.
		swipe(home, 100, 250, 100);
		assertEquals(3, flipper.getDisplayedChild());
		swipe(home, 300, 150, 100);
		assertEquals(0, flipper.getDisplayedChild());
		// An 80 px move, and a 150 px move over 2 s, both leave the page as it was.
		swipe(home, 300, 220, 100);
		swipe(home, 300, 150, 2000);
		assertEquals(0, flipper.getDisplayedChild());
	}

	/** A finger moving from x to toX over the given milliseconds, as the flipper's touch listener gets it. */
	private static void swipe(MainActivity home, float x, float toX, long millis) {
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.viewFlipper1);
		long t = SystemClock.uptimeMillis();
		home.onTouch(flipper, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		for (int step = 1; step <= 4; step++) {
			// Quarter steps, e.g. 300 to 150 gives 262.5, 225, 187.5, 150; each event's time
			// advances by millis/4, and y stays at 200.
			float at = x + (toX - x) * step / 4;
			int action = step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			home.onTouch(flipper, MotionEvent.obtain(t, t + millis * step / 4, action, at, 200, 0));
		}
		settle();
	}
}
