/*
 * Signs the user in by one of three routes, each ending in a CapAsync login call that reports to
 * onLoginSuccess or onLoginFail. Email and password are checked in login before loginDefault is
 * called. Facebook login is started by LoginManager, and its result arrives through
 * mCallbackManager, whose callback sends the access token to loginWithFacebook. Google sign-in
 * runs as an activity for RC_SIGN_IN, and its id token goes to loginWithGoogle. Each route opens a
 * progress dialog first, and both CapAsync callbacks dismiss it.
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.ForgetPasswordDialog;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.SocialAccessToken;
import com.zalnonia.mypass.utility.Utility;

import java.util.Arrays;

/**
 * Logs in with email and password, Facebook or Google, and opens the screen for the user's type.
 */
public class LoginActivity extends AppCompatActivity
		implements View.OnClickListener, CapAsync.OnLoginListener {

	/**
	 * Request code that marks the Google sign-in result in onActivityResult. Results with any
	 * other code are passed to the Facebook callback manager.
	 */
	private static final int RC_SIGN_IN = 9001;
	// The backend's OAuth client id, which Google puts in the id token.
	private static final String SERVER_CLIENT_ID = "mypass-server-client-id";

	private EditText mEmailField, mPasswordField;
	/**
	 * Created in setSocialLogin. onActivityResult forwards non-Google results to it, which is how
	 * the registered Facebook callback gets its result.
	 */
	private CallbackManager mCallbackManager;
	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView, and before setSocialLogin uses
		// LoginManager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_login);

		setToolbar();
		setSocialLogin();
		setWidgets();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				login();
				break;
			case R.id.forgot_password:
				new ForgetPasswordDialog().show(getSupportFragmentManager(), "ForgetPasswordDialog");
				break;
			case R.id.button_facebook:
				// Asks for the profile and email read permissions. The outcome comes back through
				// onActivityResult to the callback registered in setSocialLogin.
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
				break;
			case R.id.button_google:
				startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				Utility.showProgressDialog(this, "Logging in...", false);
				// The id token exists only because requestIdToken was set in setSocialLogin; it is
				// issued for SERVER_CLIENT_ID and is what the backend receives.
				CapAsync.loginWithGoogle(this, new SocialAccessToken(result.getSignInAccount().getIdToken()));
			} else {
				Toast.makeText(this, "Google login failed!", Toast.LENGTH_SHORT).show();
			}
		} else {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * CapAsync stores the user only after this returns, so the route comes from loggedInUser.
	 */
	@Override
	public void onLoginSuccess(LoggedInUser loggedInUser, String errorStr) {
		Utility.dismissProgressDialog();
		// errorStr must be non-null here, and an empty string means success. A non-empty error
		// wins even when a user is also present.
		if (!errorStr.isEmpty()) {
			showError(errorStr);
		} else if (loggedInUser != null) {
			// User type 2 goes to AgentActivity; every other type goes to
			// NavigationDrawerActivity.
			Intent m = new Intent(this, loggedInUser.user.type == 2 ? AgentActivity.class : NavigationDrawerActivity.class);
			// Clears the task, so Back cannot return to the login or main screen.
			m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(m);
			finish();
		}
	}

	@Override
	public void onLoginFail(String fail) {
		Utility.dismissProgressDialog();
		showError(fail);
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Login");
	}

	private void setSocialLogin() {
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Utility.showProgressDialog(LoginActivity.this, "Logging in...", false);
				CapAsync.loginWithFacebook(LoginActivity.this, new SocialAccessToken(loginResult.getAccessToken().getToken()));
			}

			@Override
			public void onCancel() {
				Toast.makeText(LoginActivity.this, "Facebook login cancelled!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(LoginActivity.this, "Facebook login failed!", Toast.LENGTH_SHORT).show();
			}
		});

		// requestIdToken makes the sign-in result carry an id token meant for the backend, and
		// requestEmail adds the account's email to it.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(SERVER_CLIENT_ID)
				.requestEmail()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	private void setWidgets() {
		mEmailField = findViewById(R.id.email_field);
		mPasswordField = findViewById(R.id.password_field);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.forgot_password).setOnClickListener(this);
		findViewById(R.id.button_facebook).setOnClickListener(this);
		findViewById(R.id.button_google).setOnClickListener(this);
	}

	private void login() {
		String email = mEmailField.getText().toString();
		String password = mPasswordField.getText().toString();
		Utility utility = new Utility();
		// Checks stop at the first failure, which sets an error on that field and raises the
		// keyboard for it. Only a form that passes every check reaches the network.
		if (email.isEmpty()) {
			mEmailField.setError("Please Enter Email!");
			utility.showSoftKeyboard(this, mEmailField);
		} else if (!Utility.isValidEmail(email)) {
			mEmailField.setError("Please enter a valid Email!");
			utility.showSoftKeyboard(this, mEmailField);
		} else if (password.isEmpty()) {
			mPasswordField.setError("Please enter Password");
			utility.showSoftKeyboard(this, mPasswordField);
		} else {
			Utility.showProgressDialog(this, "Logging in...", false);
			// The model Auth is written with its full name because the Google Auth class is
			// already imported under that short name.
			CapAsync.loginDefault(this, new com.zalnonia.mypass.model.Auth(email, password));
		}
	}

	private void showError(String message) {
		MessageDialog dialog = MessageDialog.newInstance("ERROR", message);
		dialog.show(getSupportFragmentManager(), "MessageDialog");
	}
}
