/*
 * Hosts the zxing embedded scanner. onCreate wires a CaptureManager to the layout's
 * DecoratedBarcodeView, configures it from the launching intent and starts decoding. onResume,
 * onPause and onDestroy each forward to the manager, so the camera follows the activity's
 * lifecycle.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The library's capture screen with the caller's prompt, plus a button that switches to typing the
 * code in ManualScanActivity (whose listener the caller set).
 */
public class CustomScannerActivity extends AppCompatActivity {

	private CaptureManager mCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_scanner);

		DecoratedBarcodeView barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
		mCapture = new CaptureManager(this, barcodeScannerView);
		// Passing savedInstanceState lets the manager pick up its saved state when the activity is
		// recreated.
		mCapture.initializeFromIntent(getIntent(), savedInstanceState);
		mCapture.decode();

		findViewById(R.id.button_manual_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CustomScannerActivity.this, ManualScanActivity.class));
				// Finishing here keeps the scanner from sitting under the manual entry screen, so
				// Back from that screen returns to whatever was below the scanner.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCapture.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCapture.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCapture.onDestroy();
	}
}
