/*
 * Login screen that posts the typed username and password as a form to a login endpoint on a
 * background thread and parses the JSON reply with Gson. A reply of type "login" stores the token
 * and username in private preferences and closes the screen. An "error" reply, a non-200 status or
 * any exception posts a code to a handler that shows an alert on the UI thread. Other buttons open
 * registration, open password recovery with the typed username, or close the screen.
 */
package com.android.SunTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class LoginActivity extends Activity {
	EditText username,password;
	/**
	 * Created in onCreate on the main thread, so messages sent from the login thread are handled
	 * there.
	 */
	Handler mHandler;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loginlayout);

		ImageView btn_register = (ImageView)findViewById(R.id.btn_register);
		ImageView btn_login = (ImageView)findViewById(R.id.btn_login);
		ImageView btn_forgetpwd = (ImageView)findViewById(R.id.btn_forgetpwd);
		ImageView btn_back = (ImageView)findViewById(R.id.backbutton);
		btn_register.setOnClickListener(new RegisterOnClickListener());
		btn_login.setOnClickListener(new LoginOnClickListener());
		btn_forgetpwd.setOnClickListener(new ForgetpwdOnClickListener());
		btn_back.setOnClickListener(new BackOnClickListener());
		
		username = (EditText) findViewById(R.id.usernameedit);
		password = (EditText) findViewById(R.id.pwdedit);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 1 gives the success text; codes 0 and 2, and any other code, give the same
				// error text.
				AlertDialog.Builder alertbuilder = new AlertDialog.Builder(LoginActivity.this);
				switch (msg.what) {
				case 0:alertbuilder.setMessage("信息错误！");break;
				case 1:alertbuilder.setMessage("登录成功！");break;
				case 2:alertbuilder.setMessage("信息错误！");break;
				default:alertbuilder.setMessage("信息错误！");break;
				}
				alertbuilder.setTitle("提示");
				alertbuilder.setPositiveButton("确认", null);
				alertbuilder.create().show();
			}
		};
	}
	class RegisterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent registerIntent = new Intent(getApplicationContext(),RegisterActivity.class);
			startActivity(registerIntent);
		}
		
	}
	class ForgetpwdOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The username is read at click time and passed in the extras under "username", the
			// key ForgetpwdActivity reads.
			String name = username.getText().toString();
			Intent forgetpwdIntent = new Intent(getApplicationContext(),ForgetpwdActivity.class);
			Bundle b = new Bundle();
			b.putString("username", name);
			forgetpwdIntent.putExtras(b);
			startActivity(forgetpwdIntent);
		}
		
	}
	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LoginActivity.this.finish();
		}
	}
	class LoginOnClickListener implements View.OnClickListener {
		/**
		 * Overwritten by each parsed 200 reply, even when its type is not "login".
		 */
		String token;
		@Override
		public void onClick(View v) {
			// Shown on the UI thread before the worker starts; the worker dismisses it once the
			// request has finished or failed.
			final ProgressDialog prodlg = new ProgressDialog(LoginActivity.this);
			prodlg.setMessage("wating...");
			prodlg.show();
			Thread thread = new Thread() {
				public void run(){
					String name = username.getText().toString();
					String pwd = password.getText().toString();
					if (name.equals(null) || pwd.equals(null)) {
						AlertDialog.Builder validater = new AlertDialog.Builder(LoginActivity.this);
						validater.setMessage(R.string.user_and_pwd_is_null);
						validater.setTitle(R.string.titile);
						validater.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						validater.create().show();
					}
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://203.0.113.10/index.php/api/login");
		             List < NameValuePair > nameValuePairs = new ArrayList < NameValuePair > ();  
		             nameValuePairs.add(new BasicNameValuePair("username", name));  
		             nameValuePairs.add(new BasicNameValuePair("password", pwd));  
	             try {  
		                 // UrlEncodedFormEntity sends both fields as an
		                 // application/x-www-form-urlencoded body.
		                 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
		                 HttpResponse response = httpclient.execute(httppost);  
		                 int statusCode = response.getStatusLine().getStatusCode();  
		                
		                 // Only a 200 status is parsed; any other status posts code 0.
		                 if (HttpStatus.SC_OK == statusCode) {  
		                     StringBuilder responseText = new StringBuilder();
		                     BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		                     // readLine drops line breaks, so a multi-line body is joined into one
		                     // line before parsing; JSON whitespace does not change the result.
		                     for (String line = reader.readLine(); line != null; line = reader.readLine()) {
		                    	 responseText.append(line);
		                     } 
		                     // only the length is logged, the body carries the token
		                     Log.i("cat",">>>>>>" + responseText.length());
		                     Gson gson = new Gson();
		                     //gson解析json
		                     Prompt prompt=gson.fromJson(responseText.toString(),Prompt.class);
		                     // If Gson yields null, or the type is missing, this line or a later
		                     // dereference throws, and the catch posts code 0.
		                     token = prompt.getToken();
		                     
		                     // only a login answer carries the token; an error answer keeps what was stored
		                     if ("login".equals(prompt.getType())) {
		                     // The "config" file is opened in private mode, and commit writes
		                     // synchronously on this worker thread before finish runs.
		                     sp=getSharedPreferences("config", MODE_PRIVATE);
		                     SharedPreferences.Editor editor=sp.edit();
		                     //用putString的方法保存数据
		                     editor.putString("token", token);
		                     editor.putString("username", name);
		                     //提交当前数据
		                     editor.commit();
		                     }
		                     
		                     System.out.println("prompt.getType()-------------->"+prompt.getType());
		                     // Finishing from the worker thread closes the screen without posting
		                     // code 1, so no success alert is shown.
		                     if (prompt.getType().equals("login")) {
		                    	 LoginActivity.this.finish();
		                     }
		                     // Any other type falls through both checks and posts nothing.
		                     if (prompt.getType().equals("error")) {
		                    	 mHandler.sendEmptyMessage(2);
		                     }
		                   } 
		                   else {
		                	   mHandler.sendEmptyMessage(0);
		                   }  
	               } catch (Exception e) {  
	                   e.printStackTrace();  
	                   // Network, parse and null-type failures all land here and show the same
	                   // error alert as code 2.
	                   mHandler.sendEmptyMessage(0);
	               }
	            // Kept in its own try, so a failure to dismiss does not escape the thread.
	            try {
					prodlg.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				}
			};
			thread.start();
		}
	}
}
