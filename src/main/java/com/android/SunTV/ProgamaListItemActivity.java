package com.android.SunTV;

import android.app.Activity;

public class ProgamaListItemActivity extends Activity {
}
