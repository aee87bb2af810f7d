/*
 * Application class that starts crash reporting, installs multidex, and loads the saved login
 * session from the private CapPrefs preferences into Constant's static fields. Application
 * onCreate runs before any activity is created, so the screens can read the login state from
 * Constant. The preferences object is kept in a static field for other classes.
 */
package com.zalnonia.mypass;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.zalnonia.mypass.utility.Constant;

import io.fabric.sdk.android.Fabric;

public class MyPassUAE extends Application {

	/**
	 * Set in onCreate and null until then. NavigationDrawerActivity reads LoggedInAs from it when
	 * the user signs out.
	 */
	public static SharedPreferences mPref;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fabric Started
		// Fabric is used for Crashlytics
		Fabric.with(this, new Crashlytics());

		getDataFromSharedPreferences();
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install runs here, before onCreate, so that classes in the secondary dex files
		// can be loaded from the start.
		super.attachBaseContext(base);
		// Enables multidex support
		MultiDex.install(this);
	}

	/**
	 * Each missing key falls back to false, -1 or null, which together describe the logged-out
	 * state.
	 */
	private void getDataFromSharedPreferences() {
		mPref = getSharedPreferences("CapPrefs", MODE_PRIVATE);
		Constant.IS_LOGGED_IN = mPref.getBoolean("IsLoggedIn", false);
		Constant.LOGGED_IN_WITH = mPref.getInt("LoggedInAs", -1);
		Constant.SESSION_TOKEN = mPref.getString("SessionToken", null);
		Constant.CLIENT = mPref.getString("Client", null);
		Constant.EMAIL = mPref.getString("Email_Server", null);
		Constant.EMAIL_ADDRESS = mPref.getString("Email", null);
		Constant.USER_TYPE = mPref.getInt("UserType", -1);
		Constant.FIRST_NAME = mPref.getString("FirstName", null);
		Constant.LAST_NAME = mPref.getString("LastName", null);
		Constant.FULL_NAME = mPref.getString("Name", null);
		Constant.PHONE = mPref.getString("Phone", null);
	}
}
