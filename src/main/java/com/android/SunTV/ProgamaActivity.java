package com.android.SunTV;

import android.app.Activity;

public class ProgamaActivity extends Activity {
}
