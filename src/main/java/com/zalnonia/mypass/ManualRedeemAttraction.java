/*
 * Asks the server to redeem one attraction of a pass, then shows the QR code image it returns. The
 * pass and attraction ids come from the launching intent, and the request is sent from onCreate
 * while a progress dialog is shown. The success or failure callback from CapAsync dismisses that
 * dialog. Back does not leave directly: it opens a confirmation dialog, and only its positive
 * button closes the screen, returning RESULT_OK with the pass id to the caller.
 */
package com.zalnonia.mypass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.model.ManualAttractionRedemption;
import com.zalnonia.mypass.model.ManualRedemptionPartial;
import com.zalnonia.mypass.utility.Utility;

/**
 * this class is used to manually redeem a pass attraction
 * This class calls an api to complete redemption
 * This api will return qr code for a particular pass attraction
 * After code is retrieved; show it on screen
 */
public class ManualRedeemAttraction extends AppCompatActivity
		implements CapAsync.OnManualRedeemAttractionListener, MessageDialog.OnMessageDialogClickListener {

	private static final String TAG = ManualRedeemAttraction.class.getSimpleName();

	/**
	 * -1 means no pass id. It is kept as a field because it is sent back to the caller when the
	 * screen closes.
	 */
	private int mPassId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_redeem_attraction);

		Intent intent = getIntent();
		if (intent != null) {
			mPassId = intent.getIntExtra("PassId", -1);
			int attractionId = intent.getIntExtra("AttractionId", -1);
			// Both ids must be positive. A missing extra gives -1, which leads to the message
			// branch, and no request is sent.
			if (mPassId > 0 && attractionId > 0) {
				ManualRedemptionPartial manualRedemptionPartial = new ManualRedemptionPartial();
				manualRedemptionPartial.passId = mPassId;
				manualRedemptionPartial.attractionId = attractionId;

				// The dialog stays up until onManualRedeemSuccess or onManualRedeemFailed
				// dismisses it.
				Utility.showProgressDialog(this, "Please Wait!", false);
				CapAsync.manuallyRedeemAttraction(this, manualRedemptionPartial);
			} else {
				showEmptyTextView("Attraction does not exist!");
				Toast.makeText(this, "Attraction does not exist!", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "PassId:" + mPassId + "AttractionId:" + attractionId);
			}
		}
	}

	/**
	 * Replaces the default Back so it never finishes the activity itself; leaving goes through
	 * onMessageDialogClicked.
	 */
	@Override
	public void onBackPressed() {
		String message = "This Process is irreversible\nOnce gone you will not able to see this screen again!";
		MessageDialog dialog = MessageDialog.newInstance("ALERT!", message, "Cancel");
		dialog.setMessageDialogListener(this);
		dialog.show(getSupportFragmentManager(), "Message Dialog");
	}

	@Override
	public void onManualRedeemSuccess(ManualAttractionRedemption response) {
		Utility.dismissProgressDialog();
		if (response != null) {
			ImageView imageView = findViewById(R.id.code_image_view);
			// Glide shows the placeholder drawable while the QR image from
			// response.attraction.qrCode loads into the code view.
			Glide.with(this)
					.load(response.attraction.qrCode)
					.placeholder(R.drawable.qr_code_placeholder)
					.into(imageView);
		}
	}

	@Override
	public void onManualRedeemFailed(String error) {
		Utility.dismissProgressDialog();
		// A null error leaves the text view unchanged; the progress dialog is dismissed either
		// way.
		if (error != null) {
			showEmptyTextView(error);
		}
	}

	@Override
	public void onMessageDialogClicked(int clickedButton) {
		switch (clickedButton) {
			// The positive button hands the pass id back with RESULT_OK, so the caller can tell
			// which pass was redeemed, then closes; the negative button keeps the screen open.
			case DialogInterface.BUTTON_POSITIVE:
				Intent data = new Intent();
				data.putExtra("PassId", mPassId);
				setResult(RESULT_OK, data);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
	}

	/**
	 * Writes the message into the text view used both for server errors and for missing ids.
	 */
	private void showEmptyTextView(String error) {
		TextView textView = findViewById(R.id.text_view);
		textView.setText(error);
	}
}
