package com.android.SunTV.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {
	public InfoDao(Context context) {
	}

	public List<String> queryUndone() {
		return new ArrayList<String>();
	}
}
