package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Result of a payment, from the extras StartPaymentAPI puts. Done closes it; a success screen
 * returns RESULT_OK to the payment screen that started it for a result.
 */
public class PaymentSuccessOrFailureActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success_or_failure);

		Intent intent = getIntent();
		boolean success = intent.getBooleanExtra("IsSuccess", false);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(success ? "Payment Successful" : "Payment Failed");
		((TextView) findViewById(R.id.pass_title)).setText(intent.getStringExtra("Title"));
		((TextView) findViewById(R.id.validity_note)).setText(intent.getStringExtra("ValidityNote"));
		((TextView) findViewById(R.id.error_message)).setText(intent.getStringExtra("ErrorMessage"));

		findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
