package com.android.SunTV;

import android.app.Activity;

public class HotActivity extends Activity {
}
