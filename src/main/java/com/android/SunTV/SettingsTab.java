/*
 * Settings screen whose rows and top label follow a token saved in the "config" preferences.
 * onCreate and onResume both reread the token and set which rows are visible and whether the label
 * reads login or logout, so returning from the login screen refreshes the layout. The login row
 * either opens LoginActivity or clears the stored token and hides the account rows. The other rows
 * each open their own activity with the same slide transition.
 */
package com.android.SunTV;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsTab extends Activity{

	SharedPreferences preferences;
	String token;
	private TextView loginLabel;
	private LinearLayout login;
	private LinearLayout usermessage;
	private LinearLayout lookhistory;
	private LinearLayout mycollect;
	private LinearLayout mysubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglayout);

		preferences = getSharedPreferences("config", MODE_PRIVATE);
		// With the empty default, a missing token is read as "".
		token = preferences.getString("token", "");
		System.out.println("token--->"+(token.length() > 0 ? "<hidden>" : ""));
		
		loginLabel = (TextView) findViewById(R.id.login);
		login = (LinearLayout) findViewById(R.id.layout_top);
		usermessage = (LinearLayout) findViewById(R.id.layout_center);
		lookhistory = (LinearLayout) findViewById(R.id.layout_top2);
		mycollect = (LinearLayout) findViewById(R.id.layout_center2);
		mysubscription = (LinearLayout) findViewById(R.id.layout_bottom);
		login.setOnClickListener(new LoginOnClickListener());
		usermessage.setOnClickListener(new UserMessageOnClickListener());
		lookhistory.setOnClickListener(new LookHistoryOnClickListener());
		mycollect.setOnClickListener(new MyCollectOnClickListener());
		mysubscription.setOnClickListener(new MySubscriptionOnClickListener());
		//登录后可以看到其他三个个人资料，看历史，我的收藏
		if(token!=""){
			mysubscription.setVisibility(View.GONE);
		loginLabel.setText("登出");
		}else{
			usermessage.setVisibility(View.GONE);
			mycollect.setVisibility(View.GONE);
			mysubscription.setVisibility(View.GONE);
			loginLabel.setText("登录");
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back press with repeat count 0 finishes the activity and consumes the event; held-key
        // repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	finish();
        	result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	/**
	 * Repeats the visibility setup from onCreate but also sets the user-message and collection
	 * rows back to visible, so a login made on another screen shows them when this one returns.
	 */
	public void onResume(){
		super.onResume();
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		token = preferences.getString("token", "");
		System.out.println("token--->"+(token.length() > 0 ? "<hidden>" : ""));
		//登录后可以看到其他三个个人资料，看历史，我的收藏
		if(token!=""){
			usermessage.setVisibility(View.VISIBLE);
			mycollect.setVisibility(View.VISIBLE);
			mysubscription.setVisibility(View.GONE);
		loginLabel.setText("登出");
		}else{
			usermessage.setVisibility(View.GONE);
			mycollect.setVisibility(View.GONE);
			mysubscription.setVisibility(View.GONE);
			loginLabel.setText("登录");
		}
	}

	class LoginOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The first branch opens the login screen. The second logs out by clearing the field
			// and removing the key from config, so the next onResume also reads "".
			if(token == ""){
				Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else if(token !=""){

				token = "";
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("token");
				editor.commit();

				usermessage.setVisibility(View.GONE);
				mycollect.setVisibility(View.GONE);
				mysubscription.setVisibility(View.GONE);
			loginLabel.setText("登录");
			}
	}

	}
	
	class UserMessageOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent usermessageIntent = new Intent(getApplicationContext(), UserMessageActivity.class);
			startActivity(usermessageIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}

	class LookHistoryOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent lookhistoryIntent = new Intent(getApplicationContext(), LookHistoryActivity.class);
			startActivity(lookhistoryIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	
	class MyCollectOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent mycollectIntent = new Intent(getApplicationContext(), MyCollectActivity.class);
			startActivity(mycollectIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	

	/**
	 * Opens CommentTab with the same slide-in-from-right transition as the other rows.
	 */
	class MySubscriptionOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent mysubscriptionIntent = new Intent(getApplicationContext(), CommentTab.class);
			startActivity(mysubscriptionIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}

}
