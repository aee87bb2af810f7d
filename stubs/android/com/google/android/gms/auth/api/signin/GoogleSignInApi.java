// Stand-in for Google sign-in: signs in -Dsignin.google.email.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String EXTRA_EMAIL = "signin.google.email";
    /**
     * Carries the email in the intent, whereas Google's intent opens an account chooser.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("signin.google.SIGN_IN")
                .putExtra(EXTRA_EMAIL, System.getProperty("signin.google.email", "google.user@example.com"));
    }
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
    }
    public PendingResult<Status> signOut(GoogleApiClient client) { return new PendingResult<>(new Status()); }
}
