/*
 * A click checks the fields on the main thread, then posts the username and password as a form on
 * a background thread. That thread never touches views; it reports back only through mHandler,
 * with what 1 for success and 0 for every failure. The handler was made in onCreate on the main
 * thread, so handleMessage can show the toast or the dialog. message takes either a string
 * resource id or a text, so one dialog serves both kinds of error.
 */
package com.android.SunTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.SunTV.bean.Prompt;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers a user: a name and a password typed twice, posted as LoginActivity posts a login.
 * On success it finishes back to the login screen.
 */
public class RegisterActivity extends Activity {
	EditText username, password, repassword;
	/**
	 * The handler is made in onCreate on the main thread, so messages sent from the worker thread
	 * are handled there.
	 */
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerlayout);
		username = (EditText) findViewById(R.id.usernameedit);
		password = (EditText) findViewById(R.id.pwdedit);
		repassword = (EditText) findViewById(R.id.repwdedit);
		findViewById(R.id.btn_finish).setOnClickListener(new RegisterOnClickListener());
		ImageView btn_back = (ImageView) findViewById(R.id.backbutton);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "注册成功！", Toast.LENGTH_LONG).show();
					finish();
				} else {
					message("用户名已存在或信息错误！");
				}
			}
		};
	}

	/**
	 * The instanceof test picks setMessage(int) for resource ids such as
	 * R.string.user_and_pwd_is_null and setMessage(CharSequence) for literal text. Any other type
	 * would fail the String cast.
	 */
	private void message(Object text) {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
		alertbuilder.setTitle(R.string.titile);
		if (text instanceof Integer) {
			alertbuilder.setMessage((Integer) text);
		} else {
			alertbuilder.setMessage((String) text);
		}
		// A null listener means the button only dismisses the dialog.
		alertbuilder.setPositiveButton("确认", null);
		alertbuilder.create().show();
	}

	class RegisterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Name and password are not trimmed, so a value of only spaces passes the empty check.
			final String name = username.getText().toString();
			final String pwd = password.getText().toString();
			// Both checks run before any thread starts, so rejected input never reaches the
			// server.
			if (name.length() == 0 || pwd.length() == 0) {
				message(R.string.user_and_pwd_is_null);
				return;
			}
			// Only the two passwords are compared, exactly; for example, "abc" and "abc " differ
			// and stop here.
			if (!pwd.equals(repassword.getText().toString())) {
				message("两次输入的密码不一致！");
				return;
			}
			// The final locals capture the values at click time, so the thread posts those values
			// even if the fields are edited while it runs.
			new Thread() {
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/register");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("username", name));
					nameValuePairs.add(new BasicNameValuePair("password", pwd));
					try {
						// UrlEncodedFormEntity encodes the pairs as an
						// application/x-www-form-urlencoded body, so special characters in the
						// name or password need no escaping here.
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							StringBuilder responseText = new StringBuilder();
							BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
							for (String line = reader.readLine(); line != null; line = reader.readLine()) {
								responseText.append(line);
							}
							Prompt prompt = new Gson().fromJson(responseText.toString(), Prompt.class);
							// Success requires the parsed Prompt's type to be exactly "register";
							// any other type, even in a 200 answer, sends 0. An empty body makes
							// fromJson return null, the getType call then throws, and the catch
							// below sends 0.
							mHandler.sendEmptyMessage("register".equals(prompt.getType()) ? 1 : 0);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The catch also sends a message, so every path ends in exactly one
						// message and the user always sees an outcome.
						mHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
}
