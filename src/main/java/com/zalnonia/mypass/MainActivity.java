/*
 * Entry screen that sends a user who is already logged in straight to the screen for their user
 * type and closes itself. Otherwise it shows login, register and guest buttons, and each button
 * opens its own screen. The login state and user type are read from static fields in Constant,
 * which MyPassUAE fills from shared preferences when the app starts.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.utility.Constant;

public class MainActivity extends AppCompatActivity
		implements View.OnClickListener {

	public static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calling finish() after starting the next screen removes this one from the back stack, so
		// Back from the agent or drawer screen does not return here.
		if (Constant.IS_LOGGED_IN) {
			Intent m = new Intent();
			// User type 2 goes to AgentActivity; every other value, including -1 when none was
			// saved, goes to the drawer screen.
			if (Constant.USER_TYPE == 2) {
				m.setClass(this, AgentActivity.class);
			} else {
				m.setClass(this, NavigationDrawerActivity.class);
			}
			startActivity(m);
			finish();
		} else {
			setContentView(R.layout.activity_main);
			setWidgets();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all buttons: the clicked view's id sets its target class, and
		// the Intent is started after the switch.
		Intent m = new Intent();

		switch (v.getId()) {
			case R.id.button_login:
				m.setClass(this, LoginActivity.class);
				break;
			case R.id.button_register:
				m.setClass(this, RegisterActivity.class);
				break;
			case R.id.button_guest:
				m.setClass(this, NavigationDrawerActivity.class);
				break;
			default:
				Toast.makeText(this, "Wrong Button", Toast.LENGTH_SHORT).show();
		}
		startActivity(m);
	}

	private void setWidgets() {
		Button loginButton = findViewById(R.id.button_login);
		Button registerButton = findViewById(R.id.button_register);
		Button guestButton = findViewById(R.id.button_guest);
		ImageView image = findViewById(R.id.image_view);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);

		Glide.with(this).load(R.drawable.background).into(image);
	}
}
