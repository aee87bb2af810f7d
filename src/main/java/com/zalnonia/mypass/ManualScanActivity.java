/*
 * Screen where a pass code is typed in by hand instead of scanned. Proceed reads the field's text,
 * which may be empty, and passes it to the listener registered through the static setListener,
 * then closes the screen. The listener is static, so it has to be set before Proceed is pressed,
 * and it stays set for later instances until it is replaced.
 */
package com.zalnonia.mypass;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ManualScanActivity extends AppCompatActivity {

	String mPassCode;
	EditText mPassCodeField;

	/**
	 * Static, so every instance shares it, and it is set from outside this class before the screen
	 * is shown.
	 */
	private static OnManualScanListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_scan);

		setToolbar();
		setWidgets();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText("Manual Scan");
	}

	private void setWidgets() {
		mPassCodeField = findViewById(R.id.text_field_pass_code);

		findViewById(R.id.button_proceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPassCode = mPassCodeField.getText().toString();
				redeemAttraction(mPassCode);
			}
		});
	}

	public static void setListener(OnManualScanListener listener) {
		mListener = listener;
	}

	/**
	 * The screen closes whether or not a listener is set; with no listener, the entered code is
	 * dropped.
	 */
	private void redeemAttraction(String passCode) {
		if (mListener != null) {
			mListener.onProceedClicked(passCode);
		}
		finish();
	}

	/**
	 * Callback that receives the pass code entered on this screen
	 */
	public interface OnManualScanListener {
		void onProceedClicked(String passCode);
	}
}
