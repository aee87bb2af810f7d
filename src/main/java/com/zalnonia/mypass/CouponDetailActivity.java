/*
 * Shows one of the user's coupons in CouponDetailFragment and redeems it. onCreate reads the
 * "CouponId" extra into mCouponId before adding the fragment. redeemCoupon pairs that id with a
 * pass code, shows a progress dialog and hands the request to CapAsync. CapAsync answers through
 * onCouponRedemptionSuccess or onCouponRedemptionFailure, and each of these closes the dialog and
 * reports in a MessageDialog. A code reaches redeemCoupon either from a scan result in
 * onActivityResult or by a direct call.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.fragments.CouponDetailFragment;
import com.zalnonia.mypass.model.CouponRedemption;
import com.zalnonia.mypass.model.CouponRedemptionPartial;
import com.zalnonia.mypass.utility.Utility;

/**
 * Shows the awarded coupon of the "CouponId" extra and redeems it with a scanned or typed place code.
 */
public class CouponDetailActivity extends AppCompatActivity implements CapAsync.OnCouponRedeemListener {

	/**
	 * Id of the coupon on screen, or -1 when the extra is missing. It is set in
	 * showCouponDetailFragment and sent as userCouponId with every redemption.
	 */
	private int mCouponId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);

		setToolbar();
		showCouponDetailFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a QR code is redeemed; a cancelled scan has null contents.
		IntentResult scanningIntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanningIntentResult != null && scanningIntentResult.getContents() != null
				&& "QR_CODE".equalsIgnoreCase(scanningIntentResult.getFormatName())) {
			redeemCoupon(scanningIntentResult.getContents());
		}
	}

	/**
	 * Sends mCouponId, turned into a string, together with the given code. The progress dialog
	 * opened here stays up until one of the two CapAsync callbacks dismisses it.
	 */
	public void redeemCoupon(String passCode) {
		Utility.showProgressDialog(this, "Please wait!", false);
		CouponRedemptionPartial partial = new CouponRedemptionPartial();
		partial.userCouponId = String.valueOf(mCouponId);
		partial.qrCode = passCode;
		CapAsync.redeemCoupon(this, partial);
	}

	@Override
	public void onCouponRedemptionSuccess(CouponRedemption couponRedemption) {
		Utility.dismissProgressDialog();
		// The success text names the place taken from the redemption result, for example "Coupon
		// is redeemed at Museum".
		showMessageDialog("CONGRATULATION", "Coupon is redeemed at " + couponRedemption.place.name);
	}

	@Override
	public void onCouponRedemptionFailure(String error) {
		Utility.dismissProgressDialog();
		showMessageDialog("PROBLEM", error);
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
		titleTextView.setText("Coupon Detail");
	}

	private void showCouponDetailFragment() {
		// The id is read here, before the fragment is built, so the fragment and every later
		// redemption use the same id.
		mCouponId = getIntent().getIntExtra("CouponId", -1);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.coupon_detail_fragment_container, CouponDetailFragment.newInstance(mCouponId));
		ft.commit();
	}

	private void showMessageDialog(String title, String message) {
		MessageDialog dialog = MessageDialog.newInstance(title, message);
		dialog.show(getSupportFragmentManager(), "MessageDialog");
	}
}
