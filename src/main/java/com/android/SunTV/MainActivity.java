/*
 * Hosts four child activities inside one ViewFlipper and lets the user switch between them with
 * three text tabs, a search button or horizontal swipes. onCreate starts each child through the
 * local activity manager and adds its window's decor view to the flipper, at indexes 0 to 3. Each
 * tab listener highlights its own button, greys the other two, then selects its page. Touches on
 * the flipper are passed to a GestureDetector, and onFling turns a long, fast horizontal swipe
 * into the next or previous page with matching slide animations.
 */
package com.android.SunTV;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

/**
 * Implements both touch interfaces so the flipper's touch events can be passed straight to the
 * gesture callbacks below.
 */
public class MainActivity extends ActivityGroup implements View.OnTouchListener,GestureDetector.OnGestureListener {
	SharedPreferences preferences;
	/**
	 * Holds the saved token, or an empty string when none has been saved.
	 */
	String token;
    private ViewFlipper vf;
    private GestureDetector gd;
    private Button recommend;
    private Button progama;
    private Button hot;
    private ImageButton search; 
    private Animation leftIn;
    private Animation leftOut;
    private Animation rightIn;
    private Animation rightOut;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        token = preferences.getString("token", "");
        recommend = (Button) findViewById(R.id.text1);
        progama = (Button) findViewById(R.id.text2);
        hot = (Button) findViewById(R.id.text3);
        search = (ImageButton) findViewById(R.id.search);
        recommend.setOnClickListener(new RecommendOnClickListener());   
        progama.setOnClickListener(new ProgamaOnClickListener());  
        hot.setOnClickListener(new HotOnClickListener()); 
        search.setOnClickListener(new SearchOnClickListener()); 
        vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // Built with this activity as its listener, so detected gestures call onFling and the
        // other callbacks here.
        gd = new GestureDetector(this);
        // Each child, under its own id so that it stays alive, gives its decor view as one flipper
        // page; the index given to addView fixes the page order the tab listeners depend on.
        vf.addView(getLocalActivityManager().startActivity("recommend", new Intent(this,
				RecommendActivity.class)).getDecorView(), 0);
        vf.addView(getLocalActivityManager().startActivity("new", new Intent(this,
				NewActivity.class)).getDecorView(), 1);
        vf.addView(getLocalActivityManager().startActivity("hot", new Intent(this,
				HotActivity.class)).getDecorView(), 2);
        vf.addView(getLocalActivityManager().startActivity("search", new Intent(this,
				SearchActivity.class)).getDecorView(), 3);
        // Starts on the recommend page, matching the button highlighted just below.
        vf.setDisplayedChild(0);
        vf.setOnTouchListener(this);
        vf.setLongClickable(true);//设为可长按，使vf能持续接收触摸事件
        // The active tab is white and bold; inactive ones are grey rgb(102,102,102) and normal
        // weight, a pattern each tab listener repeats.
        recommend.setTextColor(Color.WHITE);
        recommend.setTypeface(null, Typeface.BOLD);
        progama.setTextColor(Color.rgb(102, 102, 102));
        progama.setTypeface(null,Typeface.NORMAL);
        hot.setTextColor(Color.rgb(102, 102, 102));
        hot.setTypeface(null,Typeface.NORMAL);

        leftIn = AnimationUtils.loadAnimation(this,
                R.anim.left_in);
        leftOut = AnimationUtils.loadAnimation(this,
                R.anim.left_out);
        rightIn = AnimationUtils.loadAnimation(this,
                R.anim.right_in);
        rightOut = AnimationUtils.loadAnimation(this,
                R.anim.right_out); 
	}
	
	/**
	 * Only checks that the "token" key exists, so an empty saved token still counts as present;
	 * when it is missing, a dialog offers to open LoginActivity.
	 */
	public  void judgetoken()
	{
        if (!preferences.contains("token"))
		{		    
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.titile);
        builder.setMessage(R.string.validate_login);  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();  
				// The positive button closes the dialog and then opens the login screen; the
				// negative button only closes it.
				Intent token_null = new Intent(MainActivity.this.getApplicationContext(), LoginActivity.class);
				startActivity(token_null);	
            } 
		});    
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}); 
        builder.create().show();                   				        
		}	
	}
	
	public class RecommendOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
	        // Highlights the recommend button and shows page 0.
	        recommend.setTextColor(Color.WHITE);
	        recommend.setTypeface(null,Typeface.BOLD);
	        progama.setTextColor(Color.rgb(102, 102, 102));
	        progama.setTypeface(null,Typeface.NORMAL);
	        hot.setTextColor(Color.rgb(102, 102, 102));
	        hot.setTypeface(null,Typeface.NORMAL);
			vf.setDisplayedChild(0);
		}
	}	
	public class ProgamaOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
	        recommend.setTextColor(Color.rgb(102, 102, 102));
	        recommend.setTypeface(null,Typeface.NORMAL);
	        progama.setTextColor(Color.WHITE);
	        progama.setTypeface(null,Typeface.BOLD);
	        hot.setTextColor(Color.rgb(102, 102, 102));
	        hot.setTypeface(null,Typeface.NORMAL);
			vf.setDisplayedChild(1);
		}
	}	
	public class HotOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
	        recommend.setTextColor(Color.rgb(102, 102, 102));
	        recommend.setTypeface(null,Typeface.NORMAL);
	        progama.setTextColor(Color.rgb(102, 102, 102));
	        progama.setTypeface(null,Typeface.NORMAL);
	        hot.setTextColor(Color.WHITE);
	        hot.setTypeface(null,Typeface.BOLD);
			vf.setDisplayedChild(2);
		}
	}	
	public class SearchOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			// Shows the search page without changing any button highlight.
			vf.setDisplayedChild(3);
		}
	}	
	
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        // A fling counts as a page turn only if it moves more than 100 pixels along x and its x
        // speed exceeds 200 pixels per second.
        int fling_min_distance = 100; 
        int fling_min_velocity = 200; 
        int shown = vf.getDisplayedChild();
        // Finger moving left: from x 400 to x 250 at -800 px/s gives 150 > 100 and 800 > 200, so
        // the next page slides in from the right.
        if (e1.getX() - e2.getX() > fling_min_distance && Math.abs(velocityX) > fling_min_velocity) { 
        	//向左看
                vf.setInAnimation(rightIn);
                vf.setOutAnimation(leftOut);
                // ViewFlipper wraps around, so a left swipe on the search page returns to page 0.
                vf.showNext();
            }else if (e2.getX() - e1.getX() > fling_min_distance && Math.abs(velocityX) > fling_min_velocity) { 
            	//向右看
                    vf.setInAnimation(leftIn);
                    vf.setOutAnimation(rightOut);
                    // Finger moving right shows the previous page, wrapping from page 0 to the
                    // last one.
                    vf.showPrevious();
        }
        // When the page turned, its button is highlighted as a tap on it would; the search page,
        // like its button, leaves the highlight as it is.
        if (vf.getDisplayedChild() != shown) {
        	switch (vf.getDisplayedChild()) {
        	case 0: new RecommendOnClickListener().onClick(vf); break;
        	case 1: new ProgamaOnClickListener().onClick(vf); break;
        	case 2: new HotOnClickListener().onClick(vf); break;
        	}
        }
		// Returning false leaves the event unconsumed whether or not the page changed.
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned to the flipper as its touch-handled value.
		return gd.onTouchEvent(event);
	} 
}
