package com.android.SunTV;

import android.app.Activity;

public class RecommendActivity extends Activity {
}
