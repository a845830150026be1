package com.android.SunTV;

import android.app.Activity;

public class CommentTab extends Activity {
}
