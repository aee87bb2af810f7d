/*
 * Runs the agent screen, which shows the agent's name and lets the agent scan a pass QR code or
 * type one in, then redeems it through CapAsync and reports the outcome in a dialog. Both input
 * paths end in redeemAttraction: camera scans come back through onActivityResult, and typed codes
 * come through onProceedClicked. Logout first signs out on the server through CapAsync. Only on
 * success does it end the Facebook or Google session named by the stored login type, clear user
 * data and return to MainActivity. Each async call shows a progress dialog, and both of its
 * callbacks dismiss it.
 */
package com.zalnonia.mypass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.model.AttractionRedemption;
import com.zalnonia.mypass.model.ScannedCode;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

public class AgentActivity extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ManualScanActivity.OnManualScanListener, CapAsync.OnRedeemedAttraction, CapAsync.OnSignOutListener {

    /**
     * Built and connected in onCreate and disconnected in onDestroy; it is used only to end a
     * Google sign-in session during logout.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);
        // Initialises the Facebook SDK here, before logoutFacebook can use LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API).build();
        // Connects early so the client is likely ready when a sign-out result arrives, because
        // logoutGoogle does nothing unless it is connected.
        mGoogleApiClient.connect();

        // Registers this activity so that a code typed on the manual scan screen reaches
        // onProceedClicked.
        ManualScanActivity.setListener(this);

        setWidgets();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_child_view:
                scanPass();
                break;
            case R.id.logout_child_view:
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null when the result does not answer the scanner's request; that case shows the
        // no-data dialog.
        IntentResult scanningIntentResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningIntentResult != null) {
            String scanContent = scanningIntentResult.getContents();
            String scanFormat = scanningIntentResult.getFormatName();
            // A cancelled scan has null contents and a barcode in another format fails the check;
            // both are dropped without any message.
            if (scanContent != null && scanFormat != null && scanFormat.equalsIgnoreCase("QR_CODE")) {
                redeemAttraction(scanContent);
            }
        } else {
            showMessageDialog("SCAN INFORMATION", "No scan data received!");
        }
    }

    @Override
    public void onProceedClicked(String passCode) {
        redeemAttraction(passCode);
    }

    @Override
    public void redeemAttractionSuccess(AttractionRedemption attractionRedemption, String error) {
        Utility.dismissProgressDialog();
        if (attractionRedemption != null) {
            showMessageDialog("CONGRATULATION", "Attraction is Redeemed!");
        } else if (!error.isEmpty()) {
            showMessageDialog("PROBLEM", error);
        }
    }

    @Override
    public void redeemAttractionFail(String error) {
        Utility.dismissProgressDialog();
        showMessageDialog("PROBLEM", "Unknown error occurred!");
    }

    @Override
    public void onSignOutSuccess(String message) {
        Utility.dismissProgressDialog();
        // A missing key yields -1. A value of 0 only shows a toast, 1 ends the Facebook session
        // and 2 ends the Google session; any other value skips all three, but user data is still
        // cleared.
        int logInWith = MyPassUAE.mPref.getInt("LoggedInAs", -1);
        switch (logInWith) {
            case 0:
                Toast.makeText(this, "You are Logout!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                logoutFacebook();
                break;
            case 2:
                logoutGoogle();
                break;
        }
        // Clears stored user data before leaving, so MainActivity starts without the agent's
        // session.
        Utility.removeUserData();
        startMainActivity();
    }

    @Override
    public void onSignOutFail(String error) {
        // On failure the agent stays on this screen, sees the error, and local data is kept.
        Utility.dismissProgressDialog();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the connect call made in onCreate.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Retries the connection at once so that Google sign-out can still run at logout.
        mGoogleApiClient.connect();
    }

    private void setWidgets() {
        setAgentName();
        Button scanChildView = findViewById(R.id.scan_child_view);
        Button logoutChildView = findViewById(R.id.logout_child_view);
        ImageView supermanImageView = findViewById(R.id.agent_image);
        scanChildView.setOnClickListener(this);
        logoutChildView.setOnClickListener(this);
        Glide.with(this).load(R.drawable.superman).into(supermanImageView);
    }

    private void setAgentName() {
        TextView agentNameTextView = findViewById(R.id.agent_name);
        // When not logged in, the name view keeps whatever text the layout gives it.
        if (Constant.IS_LOGGED_IN) {
            agentNameTextView.setText(Constant.FULL_NAME);
        }
    }

    public void scanPass() {
        // On Android M and later the camera permission is checked at runtime. When it is missing,
        // this method only requests it with request code 0 and does not start a scan, so the agent
        // taps scan again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                // Uses CustomScannerActivity as the capture screen and allows rotation; the result
                // returns through onActivityResult.
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
                scanIntegrator.setOrientationLocked(false);
                scanIntegrator.setPrompt("Place this window above the QR code.");
                scanIntegrator.initiateScan();
            }
        } else {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
            scanIntegrator.setOrientationLocked(false);
            scanIntegrator.setPrompt("Place this window above the QR code.");
            scanIntegrator.initiateScan();
        }
    }

    private void redeemAttraction(String passCode) {
        // Uses a progress dialog that cannot be cancelled; it stays up until
        // redeemAttractionSuccess or redeemAttractionFail dismisses it.
        Utility.showProgressDialog(this, "Scanning...", false);
        // Wraps the raw code, whether camera-read or typed, in the model CapAsync expects.
        ScannedCode code = new ScannedCode(passCode);
        CapAsync.redeemAttraction(this, code);
    }

    private void showMessageDialog(String title, String message) {
        MessageDialog dialog = MessageDialog.newInstance(title, message);
        dialog.show(getSupportFragmentManager(), "MessageDialog");
    }

    private void logout() {
        // Stays visible until onSignOutSuccess or onSignOutFail dismisses it.
        Utility.showProgressDialog(this, "Logging out!", false);
        CapAsync.signOut(this);
    }

    private void logoutFacebook() {
        LoginManager.getInstance().logOut();
        Toast.makeText(this, "Logout Facebook", Toast.LENGTH_SHORT).show();
    }

    private void logoutGoogle() {
        // When the client is not connected, the Google sign-out is skipped, yet onSignOutSuccess
        // still clears data and leaves the screen.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new
                                                                                     ResultCallback<Status>() {
                                                                                         @Override
                                                                                         public void onResult(Status status) {
                                                                                             // The toast appears whatever the returned status
                                                                                             // holds.
                                                                                             Toast.makeText(AgentActivity.this,
                                                                                                     "Logout Google", Toast.LENGTH_SHORT).show();
                                                                                         }
                                                                                     });
        }
    }

    private void startMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes the agent screen, so pressing back from MainActivity does not return
        // to it.
        finish();
    }

}
