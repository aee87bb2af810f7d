package com.zalnonia.mypass;

import android.support.v7.app.AppCompatActivity;

public class CouponDetailActivity extends AppCompatActivity {
	public void redeemCoupon(String passCode) {
	}
}
