/*
 * Keeps the screens as a back stack of activity controllers, with the launcher at the bottom and
 * the front screen on top. After each step, settle drains the main looper, pops finished screens
 * and resumes the one beneath, opens each activity the app started, and records a dialog that is
 * showing. Steps find views by depth-first search over shown views only, starting from the
 * dialog's window when one is showing, else from the front screen's window. Key and menu steps go
 * to the innermost activity of the tab or page in front.
 */
package com.android.SunTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/**
 * The app's start, as the README runs it: starts the stand-in server of stubs/ and points the
 * SOCKS setting at it, then starts the launcher activity that the manifest declares under
 * Robolectric (the host), prints the texts that the screen shows and writes a screenshot to
 * target/start.png. -Dsteps="step;step;..." then acts as a person would, printing each screen:
 * tab:N, click:TEXT (a view showing that text, or @id), row:N (of the list shown), type:ID=TEXT,
 * back, menu:TITLE, open:ACTIVITY (started by its own intent), wait:MILLISECONDS. -Dthrottle=N
 * makes the server pause N ms after each 8 KiB of a video, as over a slow network. Activities that the app starts come to the front as Android would start them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Index 0 is the launcher; only the last entry is left resumed, since open pauses and stops
	 * the one before.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * Set by settle; when not null, root starts from the dialog instead of the front screen.
	 */
	private Dialog shownDialog;

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		server.throttle(Integer.getInteger("throttle", 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(launch);
		System.out.println("== " + screens.get(0).get().getClass().getSimpleName() + " on the stand-in server at " + server.base());
		// With no steps, split yields one empty entry, which is skipped; each step is trimmed, run
		// and then settled.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("== " + step.trim());
				act(step.trim());
				settle();
			}
		}
		View screen = root();
		System.out.println("== " + front().getClass().getSimpleName() + " shows:");
		printTexts(screen);
		// Sized from the root's layout; createBitmap rejects a zero width or height.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	private void open(Intent intent) throws Exception {
		// Only intents naming a component can be opened here; settle prints the others instead.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!screens.isEmpty()) {
			// Pauses and stops the covered screen, as Android does when a new activity comes in
			// front.
			screens.get(screens.size() - 1).pause().stop();
		}
		screens.add(Robolectric.buildActivity(type, intent).setup());
		settle();
	}

	private void act(String step) throws Exception {
		// The text after the first colon; for "back", with no colon, it is the whole step and goes
		// unused.
		String arg = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("tab:")) {
			((TabHost) screens.get(0).get().findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(arg));
		} else if (step.startsWith("open:")) {
			// Names a class in the app's package, e.g. open:CommentTab starts
			// com.android.SunTV.CommentTab.
			open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(getClass().getPackage().getName() + "." + arg)));
		} else if (step.startsWith("wait:")) {
			// Idles the main looper every 25 ms until the time is up, so results from app threads
			// are delivered meanwhile.
			for (long end = System.currentTimeMillis() + Long.parseLong(arg); System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
		} else if (step.startsWith("click:")) {
			View view = find(root(), arg);
			if (view == null) {
				throw new IllegalArgumentException("nothing shows " + arg);
			}
			// Climbs from the text to the first clickable ancestor, such as a row or button; when
			// none is clickable, the top view gets the click.
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			view.performClick();
		} else if (step.startsWith("row:")) {
			ListView list = (ListView) find(root(), ListView.class);
			int position = Integer.parseInt(arg);
			// Position is counted in the adapter; the child index subtracts the first visible row.
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		} else if (step.startsWith("type:")) {
			// The limit of 2 keeps '=' in the text, e.g. type:searchText=a=b sets "a=b".
			String[] idAndText = arg.split("=", 2);
			((TextView) find(root(), "@" + idAndText[0])).setText(idAndText[1]);
		} else if (step.equals("back")) {
			Activity target = current();
			// Sends a down and an up event for back to the innermost activity of the tab or page
			// in front.
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (step.startsWith("menu:")) {
			// A fresh menu is filled each time; every item whose title matches is selected, and no
			// match does nothing.
			RoboMenu menu = new RoboMenu(current());
			current().onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (arg.equals(item.getTitle().toString())) {
					current().onOptionsItemSelected(item);
				}
			}
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Runs the main looper until the app's threads have delivered, then follows what it started. */
	private void settle() throws Exception {
		// At least 10 rounds of about 25 ms, and up to 400 (about 10 s) while app threads still
		// run.
		for (int i = 0; i < 10 || i < 400 && appThreadsRunning(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
			// Reset so the same toast is not printed again after the next step.
			ShadowToast.reset();
		}
		// Pops finished screens and restarts the one beneath, never the launcher at index 0.
		while (screens.size() > 1 && front().isFinishing()) {
			screens.remove(screens.size() - 1).pause().stop().destroy();
			screens.get(screens.size() - 1).restart().start().resume();
		}
		// Drains every started intent: explicit ones are opened, implicit ones such as a view
		// action are only printed.
		for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			if (next.getComponent() == null) {
				System.out.println("started: " + next.getAction() + " " + next.getDataString());
			} else {
				open(next);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog == null ? null : dialog.getContext();
		// A dialog's context may be wrapped; unwrapping finds the activity that owns it.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		shownDialog = dialog != null && dialog.isShowing() && !((Activity) owner).isFinishing() ? dialog : null;
	}

	/** Whether a thread that the app started (new Thread(), named Thread-N) is still at work. */
	static boolean appThreadsRunning() {
		// Only default names count, so threads started with a name of their own, such as
		// Downloader's, are not waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-") && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	private Activity front() {
		return screens.get(screens.size() - 1).get();
	}

	/** The activity that gets keys and menus: the front one, or the one its tab or page shows. */
	private Activity current() {
		Activity activity = front();
		// Descends through ActivityGroups, such as the tab host and the home page, to the
		// innermost current activity.
		while (activity instanceof ActivityGroup && ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() != null) {
			activity = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		}
		return activity;
	}

	private View root() {
		return shownDialog != null ? shownDialog.getWindow().getDecorView() : front().getWindow().getDecorView();
	}

	private static View find(View view, Object what) {
		// Hidden views and their subtrees are skipped; the first match in depth-first order wins.
		if (!view.isShown()) {
			return null;
		}
		// A Class matches an instance; "@name" matches the id of that name in the app's package
		// (getId() > 0 rules out views without an id); other text must equal a TextView's text
		// exactly.
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: what.toString().startsWith("@") ? view.getId() > 0 && view.getId() == view.getResources().getIdentifier(what.toString().substring(1), "id", view.getContext().getPackageName())
				: view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		// Prints non-empty texts, a WebView's last URL and a VideoView's URI, skipping hidden
		// subtrees.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof VideoView) {
			System.out.println("VideoView: " + shadowOf((VideoView) view).getVideoURIString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
