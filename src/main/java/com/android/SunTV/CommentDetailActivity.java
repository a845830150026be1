package com.android.SunTV;

import android.app.Activity;

public class CommentDetailActivity extends Activity {
}
