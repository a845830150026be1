package com.android.SunTV;

import android.app.Activity;

public class UserMessageActivity extends Activity {
}
