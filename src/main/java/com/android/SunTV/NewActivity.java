package com.android.SunTV;

import android.app.Activity;

public class NewActivity extends Activity {
}
