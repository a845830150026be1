package com.android.SunTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

/** Starts the app as the README's start does, against a fresh stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	protected static org.robolectric.android.controller.ActivityController<MainActivity1> app;

	protected static MainActivity1 startApp() {
		app = Robolectric.buildActivity(MainActivity1.class).setup();
		settle();
		return app.get();
	}

	/** Brings the app back to the front after a screen it started has closed, as Android does. */
	protected static void backToApp() {
		app.pause().resume();
		settle();
	}

	/** Shows tab i of the app and answers the activity that the tab host started for it. */
	protected static Activity tab(MainActivity1 app, int i) {
		app.getTabHost().setCurrentTab(i);
		settle();
		return app.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the main looper until the app's background threads and tasks have delivered. */
	protected static void settle() {
		for (int i = 0; i < 8 || i < 400 && Start.appThreadsRunning(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the server's API as the app does, through the SOCKS setting, and answers the body. */
	protected static String api(String callAndQuery) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://203.0.113.10/index.php/api/" + callAndQuery).openConnection();
		conn.setRequestMethod("POST");
		try (java.util.Scanner in = new java.util.Scanner(conn.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** Logs the data file's user in with the server and stores the token, as LoginActivity does. */
	protected static String login() throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://203.0.113.10/index.php/api/login").openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write("username=demo&password=demo123".getBytes("UTF-8"));
		String token;
		try (java.util.Scanner in = new java.util.Scanner(conn.getInputStream(), "UTF-8")) {
			token = new org.json.JSONObject(in.nextLine()).getString("token");
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("token", token).commit();
		return token;
	}

	/** The list shown on page i of the home flipper. */
	protected static ListView homePage(MainActivity1 app, int page, int listId) {
		MainActivity home = (MainActivity) app.getLocalActivityManager().getCurrentActivity();
		return (ListView) ((android.widget.ViewFlipper) home.findViewById(R.id.viewFlipper1)).getChildAt(page).findViewById(listId);
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, as Android would, and answers it. */
	protected static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	protected static void click(View view) {
		view.performClick();
		settle();
	}

	protected static View clickRow(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
		return row;
	}
}
