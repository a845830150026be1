package com.android.SunTV;

import android.app.Activity;

public class ActionbarCommentActivity extends Activity {
}
