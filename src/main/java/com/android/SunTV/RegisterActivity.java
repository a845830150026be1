package com.android.SunTV;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
