/*
 * Drives the account screens through Robolectric: login, logout, registration, the
 * forgotten-password page, the user page and the comments tab. Each test starts the app with
 * AppTest, reaches the settings tab (index 4) or the comments tab (index 3), fills and clicks
 * views by id, and waits for replies with settle. Results are read from the "config" preferences
 * that hold the token, the latest dialog or toast, the URL a WebView loaded, and the server's own
 * answers through api. Robolectric gives each test a new application, and AppTest starts ApiServer
 * before each test, so every test begins logged out.
 */
package com.android.SunTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * The same preferences file, "config" in private mode 0, that AppTest.login writes the token
	 * into, so a test can see what the app stored or removed.
	 */
	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/**
	 * Sets the text directly, with no key events; the activity only reads the field when a button
	 * is clicked.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the message of the most recently created alert dialog, so it reflects whichever
	 * refusal the last click produced.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * On a logged-out settings tab the top row opens the login screen; follow checks that
	 * LoginActivity was the activity started and builds it.
	 */
	private static LoginActivity loginScreen(SettingsTab settings) {
		click(settings.findViewById(R.id.layout_top));
		return follow(LoginActivity.class);
	}

	/**
	 * click settles the main looper, so the login request has been answered before the caller
	 * makes its assertions.
	 */
	private static void logIn(LoginActivity login, String name, String password) {
		type(login, R.id.usernameedit, name);
		type(login, R.id.pwdedit, password);
		click(login.findViewById(R.id.btn_login));
	}

	@Test
	public void loginStoresTheTokenAndSettingsShowTheUsersEntries() {
		SettingsTab settings = (SettingsTab) tab(startApp(), 4);
		// Before login the settings row for the user's stars is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.layout_center2).getVisibility());
		LoginActivity login = loginScreen(settings);
		logIn(login, "demo", "demo123");
		// A successful login finishes the screen and leaves a non-empty token in the preferences.
		assertTrue(login.isFinishing());
		assertTrue(config().getString("token", "").length() > 0);
		// Pausing and resuming the app makes the settings tab build its rows again from the stored
		// token.
		backToApp();
		assertEquals("登出", ((TextView) settings.findViewById(R.id.login)).getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_center).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_center2).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_top2).getVisibility());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() {
		LoginActivity login = loginScreen((SettingsTab) tab(startApp(), 4));
		// A wrong password and an all-empty form both get the same dialog text, the screen stays
		// open, and no token key is ever written.
		logIn(login, "demo", "wrong");
		assertEquals("信息错误！", dialogMessage());
		logIn(login, "", "");
		assertEquals("信息错误！", dialogMessage());
		assertFalse(login.isFinishing());
		assertFalse(config().contains("token"));
	}

	@Test
	public void logoutRemovesTheTokenAndHidesTheUsersEntries() throws Exception {
		// The token is stored before the app starts, so the settings tab opens logged in and its
		// top row logs out instead of opening the login screen.
		login();
		SettingsTab settings = (SettingsTab) tab(startApp(), 4);
		click(settings.findViewById(R.id.layout_top));
		assertFalse(config().contains("token"));
		assertEquals("登录", ((TextView) settings.findViewById(R.id.login)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_center).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_center2).getVisibility());
	}

	@Test
	public void registerMakesAUserWhoCanLogIn() {
		SettingsTab settings = (SettingsTab) tab(startApp(), 4);
		LoginActivity login = loginScreen(settings);
		// The register button on the login screen opens RegisterActivity, and the login screen
		// stays usable after registration finishes.
		click(login.findViewById(R.id.btn_register));
		RegisterActivity register = follow(RegisterActivity.class);
		type(register, R.id.usernameedit, "lily");
		type(register, R.id.pwdedit, "pw1");
		type(register, R.id.repwdedit, "pw1");
		click(register.findViewById(R.id.btn_finish));
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		// The new name and password are accepted at once by the same login screen.
		logIn(login, "lily", "pw1");
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesATakenNameAnEmptyFieldOrTwoPasswords() {
		LoginActivity login = loginScreen((SettingsTab) tab(startApp(), 4));
		click(login.findViewById(R.id.btn_register));
		RegisterActivity register = follow(RegisterActivity.class);
		// "demo" already exists on the server, so the first attempt is refused as a taken name.
		type(register, R.id.usernameedit, "demo");
		type(register, R.id.pwdedit, "x");
		type(register, R.id.repwdedit, "x");
		click(register.findViewById(R.id.btn_finish));
		assertEquals("用户名已存在或信息错误！", dialogMessage());
		// The password fields still hold "x", so only the empty name triggers this message, which
		// comes from the app's string resource.
		type(register, R.id.usernameedit, "");
		click(register.findViewById(R.id.btn_finish));
		assertEquals(register.getString(R.string.user_and_pwd_is_null), dialogMessage());
		type(register, R.id.usernameedit, "kim");
		// With a new name and the passwords "x" and "y", only the mismatch remains.
		type(register, R.id.repwdedit, "y");
		click(register.findViewById(R.id.btn_finish));
		assertEquals("两次输入的密码不一致！", dialogMessage());
		assertFalse(register.isFinishing());
		// "kim" was never registered, so this login fails and the screen stays open.
		logIn(login, "kim", "x");
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgottenPasswordOpensTheNamesPageOrAsksForAName() throws Exception {
		LoginActivity login = loginScreen((SettingsTab) tab(startApp(), 4));
		type(login, R.id.usernameedit, "demo");
		click(login.findViewById(R.id.btn_forgetpwd));
		// The name typed into the login form is sent to the forgotPassword page as the username
		// query parameter, and the api call confirms the server page mentions that name.
		String url = shadowOf((WebView) follow(ForgetpwdActivity.class).findViewById(R.id.forgetpwd_html)).getLastLoadedUrl();
		assertEquals("http://203.0.113.10/index.php/api/forgotPassword?username=demo", url);
		assertTrue(api("forgotPassword?username=demo").contains("demo"));
		// With an empty name the page is still started (follow would fail otherwise), and a toast
		// asks for a name.
		type(login, R.id.usernameedit, "");
		click(login.findViewById(R.id.btn_forgetpwd));
		follow(ForgetpwdActivity.class);
		assertEquals("用户名为空，请填写用户名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userInfoOpensTheSignedInUsersPage() throws Exception {
		String token = login();
		// Toggling the watch state of episode 11 gives the user one starred item, which the user
		// page must report as a count of 1.
		api("tooglewatchitem?token=" + token + "&item_type=episode&item_id=11");
		click(tab(startApp(), 4).findViewById(R.id.layout_center));
		String url = shadowOf((WebView) follow(UserMessageActivity.class).findViewById(R.id.usermessage_html)).getLastLoadedUrl();
		assertEquals("http://203.0.113.10/index.php/api/userinfo?token=" + token, url);
		// Cutting the URL at "userinfo" keeps the token query, so api fetches the same page the
		// WebView loaded.
		String page = api(url.substring(url.indexOf("userinfo")));
		assertTrue(page, page.contains("demo") && page.contains("收藏：1"));
	}

	@Test
	public void commentsTabListsTheUsersCommentsNewestFirst() throws Exception {
		// Before any login the comments tab lists nothing.
		assertEquals(0, ((ListView) tab(startApp(), 3).findViewById(R.id.mycomment)).getCount());
		String token = login();
		api("comment?token=" + token + "&parent_id=11&content=tasty");
		// "%20" is a URL-encoded space, so the stored text is "sad ending".
		api("comment?token=" + token + "&parent_id=22&content=sad%20ending");
		ListView list = (ListView) tab(startApp(), 3).findViewById(R.id.mycomment);
		// A fresh app is started so the tab loads the two new comments.
		assertEquals(2, list.getCount());
		// clickRow lays the list out, so getChildAt(0) has a view; row 0 holds the comment on item
		// 22, the later of the two, shown with that item's title.
		clickRow(list, 0);
		View newest = list.getChildAt(0);
		assertEquals("City Nights 2: Last train", ((TextView) newest.findViewById(R.id.return_username)).getText().toString());
		assertEquals("sad ending", ((TextView) newest.findViewById(R.id.return_message)).getText().toString());
	}
}
