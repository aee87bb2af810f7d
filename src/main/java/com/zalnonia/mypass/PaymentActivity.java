/*
 * Collects card details for one purchase and starts the payment through StartPaymentAPI.
 * setWidgets decodes the bought item from the intent, takes its id, title and the price for the
 * buyer type, and shows the bill. onClick checks that all five card fields are filled, puts the
 * buyer type and item in the static fields that createAPIToken reads, and starts token creation.
 * When the activity launched with paymentActivity_RequestCode returns, this screen closes.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnonia.mypass.api.StartPaymentAPI;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.Package;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

/**
 * Card form for a package ("PackageJson") or an attraction ("AttractionJson"); boughtFor 2 bills
 * the child price, else the adult price.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * 1 means adult and is the default; 2 means child. The value picks both the price and the bill
	 * label.
	 */
	private int mBoughtFor;
	private Package mPackage;
	private Attraction mAttraction;
	private int mId;
	private String mTitle;
	/**
	 * The chosen price parsed from its string form. For example, a childPrice of 45.5 gives the
	 * text "45.5" and a bill of 45.5.
	 */
	private Double mBill;
	/**
	 * The order matters, because text(n) indexes this array: 0 holder, 1 number, 2 CVC, 3 month, 4
	 * year.
	 */
	private EditText[] mFields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		setToolbar();
		setWidgets();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The success screen came back: the item is bought.
		if (requestCode == StartPaymentAPI.paymentActivity_RequestCode) finish();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText("Payment");
	}

	private void setWidgets() {
		Intent intent = getIntent();
		mBoughtFor = intent.getIntExtra(Constant.boughtFor, 1);
		Gson gson = new Gson();
		String price;
		// The boolean "package" extra decides which JSON extra is decoded, so only one of mPackage
		// and mAttraction is set.
		if (intent.getBooleanExtra("package", false)) {
			mPackage = gson.fromJson(intent.getStringExtra("PackageJson"), Package.class);
			mId = mPackage.id;
			mTitle = mPackage.title;
			price = "" + (mBoughtFor == 2 ? mPackage.childPrice : mPackage.price);
		} else {
			mAttraction = gson.fromJson(intent.getStringExtra("AttractionJson"), Attraction.class);
			mId = mAttraction.id;
			mTitle = mAttraction.title;
			price = "" + (mBoughtFor == 2 ? mAttraction.childPrice : mAttraction.price);
		}
		mBill = Double.valueOf(price);
		((TextView) findViewById(R.id.payment_title)).setText(mTitle);
		((TextView) findViewById(R.id.payment_bill)).setText((mBoughtFor == 2 ? "Child" : "Adult") + "\tAED " + price);

		mFields = new EditText[]{findViewById(R.id.card_holder_field), findViewById(R.id.card_number_field),
				findViewById(R.id.card_cvc_field), findViewById(R.id.card_month_field),
				findViewById(R.id.card_year_field)};
		findViewById(R.id.button_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean filled = true;
		// Every field is checked rather than stopping at the first, so all empty fields are marked
		// at once.
		for (EditText field : mFields) {
			if (!Utility.isNotEmpty(field)) {
				field.setError("Required");
				filled = false;
			}
		}
		if (filled) {
			// createAPIToken reads the buyer type and the endpoint from these fields.
			Constant.paymentType = mBoughtFor;
			StartPaymentAPI.isPackage = mPackage;
			StartPaymentAPI.attraction = mAttraction;
			// Month and year must parse as integers. The arguments go in this order: holder, CVC,
			// month, year, number, bill, title, id.
			StartPaymentAPI.createAPIToken(this, text(0), text(2), Integer.parseInt(text(3)),
					Integer.parseInt(text(4)), text(1), mBill, mTitle, mId);
		}
	}

	private String text(int field) {
		return mFields[field].getText().toString().trim();
	}
}
