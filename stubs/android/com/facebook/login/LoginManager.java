// Stand-in for Facebook sign-in: signs in -Dsignin.facebook.email.
package com.facebook.login;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    public static LoginManager getInstance() { return INSTANCE; }
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) { this.callback = callback; }
    /**
     * Calls onSuccess at once, unlike the Facebook SDK, which shows a login screen first.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String email = System.getProperty("signin.facebook.email", "fb.user@example.com");
        if (callback != null) callback.onSuccess(new LoginResult(new AccessToken("facebook:" + email)));
    }
    public void logOut() { }
}
