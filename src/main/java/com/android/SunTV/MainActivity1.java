/*
 * Builds the app's main screen as a TabHost with five tabs: the swipeable MainActivity group, then
 * ProgamaActivity, LiveTab, CommentTab and SettingsTab. Each tab gets a tag, a custom indicator
 * view inflated from its own layout and an Intent that starts its activity when the tab is shown;
 * tabs are added in this order and the first is then selected.
 */
package com.android.SunTV;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

public class MainActivity1 extends TabActivity{
	TabHost tabHost;
	TabHost.TabSpec firstTabSpec;
	TabHost.TabSpec secondTabSpec;
	TabHost.TabSpec threeTabSpec;
	TabHost.TabSpec fourTabSpec;
	TabHost.TabSpec fiveTabSpec;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);
		// 设置主界面
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tags name the tabs; the order of addTab calls below, not the tags, decides their
		// on-screen positions.
		firstTabSpec = tabHost.newTabSpec("home");
		secondTabSpec = tabHost.newTabSpec("download");
		threeTabSpec = tabHost.newTabSpec("live");
		fourTabSpec = tabHost.newTabSpec("comment");
		fiveTabSpec = tabHost.newTabSpec("settings");
		//设置5个标签的标题，图标，以及对应的布局
		View view1 = LayoutInflater.from(this).inflate(R.layout.requesttab,null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.classtab,null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.livetab,null);
		View view4 = LayoutInflater.from(this).inflate(R.layout.commenttab,null);
		View view5 = LayoutInflater.from(this).inflate(R.layout.settingtab,null);
		// Custom views used as indicators let each tab show its own layout in place of the default
		// label and icon.
		firstTabSpec.setIndicator(view1);
		secondTabSpec.setIndicator(view2);
		threeTabSpec.setIndicator(view3);
		fourTabSpec.setIndicator(view4);
		fiveTabSpec.setIndicator(view5);

		// Intent content means the tab host starts the activity and shows its window as the tab
		// body.
		firstTabSpec.setContent(new Intent(this,MainActivity.class));
		secondTabSpec.setContent(new Intent(this,ProgamaActivity.class));
		threeTabSpec.setContent(new Intent(this,LiveTab.class));
		fourTabSpec.setContent(new Intent(this,CommentTab.class));
		fiveTabSpec.setContent(new Intent(this,SettingsTab.class));
		
		tabHost.addTab(firstTabSpec);
		tabHost.addTab(secondTabSpec);
		tabHost.addTab(threeTabSpec);
		tabHost.addTab(fourTabSpec);
		tabHost.addTab(fiveTabSpec);
		// Selects the first tab, the MainActivity group, at startup.
		tabHost.setCurrentTab(0);
	}
}
