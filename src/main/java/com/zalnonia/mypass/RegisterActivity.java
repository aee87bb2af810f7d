/*
 * Collects a new user's details, checks them in register and sends them to CapAsync.signUp. The
 * progress dialog opened before the request is closed by whichever listener callback runs.
 * onSignUpSuccess shows a toast, opens LoginActivity and finishes, so Back does not return to the
 * form. onSignUpFail shows the error in a MessageDialog and leaves the form as typed, ready for
 * another attempt.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.model.SignUpPartial;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.utility.Utility;

/**
 * Signs a new user up through CapAsync, then opens the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements CapAsync.OnSignUpListener {

	/**
	 * Read only in register. Each field is where its own error message appears and where the
	 * keyboard is raised on failure.
	 */
	private EditText mFNameField, mLNameField, mEmailField, mPhoneField, mPasswordField, mConfirmPasswordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setToolbar();
		setWidgets();
	}

	@Override
	public void onSignUpSuccess(User user) {
		Utility.dismissProgressDialog();
		Toast.makeText(this, "You are registered! Please login.", Toast.LENGTH_LONG).show();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onSignUpFail(String fail) {
		Utility.dismissProgressDialog();
		MessageDialog dialog = MessageDialog.newInstance("ERROR", fail);
		dialog.show(getSupportFragmentManager(), "MessageDialog");
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Register");
	}

	private void setWidgets() {
		mFNameField = findViewById(R.id.first_name_field);
		mLNameField = findViewById(R.id.last_name_field);
		mEmailField = findViewById(R.id.email_field);
		mPhoneField = findViewById(R.id.phone_field);
		mPasswordField = findViewById(R.id.password_field);
		mConfirmPasswordField = findViewById(R.id.confirm_password_field);
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * Checks run in field order and stop at the first failure, as in the other forms.
	 */
	private void register() {
		String firstName = mFNameField.getText().toString();
		String lastName = mLNameField.getText().toString();
		String email = mEmailField.getText().toString();
		String phone = mPhoneField.getText().toString();
		String password = mPasswordField.getText().toString();
		String confirmPassword = mConfirmPasswordField.getText().toString();
		// showSoftKeyboard is called on an instance, so a Utility object is created here, while
		// isValidEmail is called statically.
		Utility utility = new Utility();
		if (firstName.isEmpty()) {
			mFNameField.setError("Please enter First Name!");
			utility.showSoftKeyboard(this, mFNameField);
		} else if (lastName.isEmpty()) {
			mLNameField.setError("Please enter Last Name!");
			utility.showSoftKeyboard(this, mLNameField);
		} else if (email.isEmpty()) {
			mEmailField.setError("Please Enter Email!");
			utility.showSoftKeyboard(this, mEmailField);
		} else if (!Utility.isValidEmail(email)) {
			mEmailField.setError("Please enter a valid Email!");
			utility.showSoftKeyboard(this, mEmailField);
		} else if (phone.isEmpty()) {
			mPhoneField.setError("Please enter Phone NO.");
			utility.showSoftKeyboard(this, mPhoneField);
		} else if (password.isEmpty()) {
			mPasswordField.setError("Please enter Password");
			utility.showSoftKeyboard(this, mPasswordField);
		} else if (password.length() < 6) {
			mPasswordField.setError("Password is too short (minimum is 6 characters)");
			utility.showSoftKeyboard(this, mPasswordField);
		} else if (confirmPassword.isEmpty()) {
			mConfirmPasswordField.setError("Please enter Password again here");
			utility.showSoftKeyboard(this, mConfirmPasswordField);
		} else if (!confirmPassword.equals(password)) {
			mConfirmPasswordField.setError("Does not match with Password");
			utility.showSoftKeyboard(this, mConfirmPasswordField);
		} else {
			Utility.showProgressDialog(this, "Please wait", false);
			// Both the password and its confirmation are sent to the server.
			CapAsync.signUp(this, new SignUpPartial(firstName, lastName, email, phone, password, confirmPassword));
		}
	}
}
