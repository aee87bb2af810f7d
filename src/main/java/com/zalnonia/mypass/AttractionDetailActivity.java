package com.zalnonia.mypass;

import android.support.v7.app.AppCompatActivity;

public class AttractionDetailActivity extends AppCompatActivity {
	public int getParamsImageViewRecycler() {
		return 0;
	}
}
