/*
 * Exercises registration, email login, Facebook and Google login, password reset and logout
 * through the real activities under Robolectric. Each test fills in fields, clicks, and then
 * checks the recorded request's method, path and exact JSON body, followed by the screen started,
 * the toast or dialog text, and field errors. Login state lives in the static
 * Constant.IS_LOGGED_IN and the shared MyPassUAE.mPref preferences, and several tests assert how
 * those change. A user type of 1 in the sign-in reply leads to the drawer and a type of 2 leads to
 * the agent screen.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonia.mypass.utility.Constant;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    /**
     * Sign-in reply for a user of the given type; the tests use 1 for a customer and 2 for an
     * agent.
     */
    private static String user(int type) {
        return "{\"sessionToken\":\"tok\",\"client\":\"cl\",\"email\":\"ann@example.com\",\"user\":{\"id\":7,"
                + "\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"email\":\"ann@example.com\",\"type\":" + type + "}}";
    }

    /** Opens the screen MainActivity leads to (after a click on button, if not 0), as the user does. */
    private static <T extends Activity> T open(int button, Class<T> cls) {
        // With button 0 nothing is clicked, and the test relies on MainActivity starting a screen
        // by itself, as it does for a signed-in user in the logout test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (button != 0) click(main, button);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static EditText type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.setText(text);
        return field;
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into the text "null", so a comparison with an
        // expected message fails instead of throwing.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet, which lets waitFor keep polling; the
        // dialog is expected to have the standard message view.
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the screen a started next and checks which one it is. */
    private static Intent next(Activity a, Class<?> cls) throws Exception {
        // A one-element array is used because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        // Each poll removes the next started Intent, so the class checked below is that of the
        // first screen started after earlier ones were taken.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Checks the next request's method and path, and returns its body. */
    private String sent(String methodAndPath) throws Exception {
        // Requests are taken in the order they reached the server, so each call checks the next
        // request in turn.
        RecordedRequest r = request();
        assertEquals(methodAndPath, r.getMethod() + " " + r.getPath());
        return r.getBody().readUtf8();
    }

    /** Logs in from the login screen; once signed in, MainActivity no longer offers it. */
    private LoginActivity emailLogin(String email, String password) {
        // Once signed in, MainActivity has no login button to click, so LoginActivity is built
        // directly instead.
        LoginActivity login = Constant.IS_LOGGED_IN ? Robolectric.buildActivity(LoginActivity.class).setup().get()
                : open(R.id.button_login, LoginActivity.class);
        type(login, R.id.email_field, email);
        type(login, R.id.password_field, password);
        click(login, R.id.button_login);
        return login;
    }

    @Test
    public void registerSendsTheFormAndOpensLogin() throws Exception {
        RegisterActivity reg = open(R.id.button_register, RegisterActivity.class);
        String[] values = {"Ann", "Lee", "ann@example.com", "0501234567", "secret1", "secret1"};
        int[] ids = {R.id.first_name_field, R.id.last_name_field, R.id.email_field, R.id.phone_field,
                R.id.password_field, R.id.confirm_password_field};
        for (int i = 0; i < ids.length; i++) type(reg, ids[i], values[i]);
        respond(200, "{\"id\":9,\"firstname\":\"Ann\",\"email\":\"ann@example.com\",\"type\":1}");
        click(reg, R.id.button_register);

        // Compared as exact text, so the keys must be sent in this order with no extra fields.
        assertEquals("{\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"email\":\"ann@example.com\",\"phone\":\"0501234567\","
                + "\"password\":\"secret1\",\"passwordConfirmation\":\"secret1\"}", sent("POST /auth"));
        next(reg, LoginActivity.class);
        assertEquals("You are registered! Please login.", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerChecksEachFieldThenShowsTheServerRefusal() throws Exception {
        RegisterActivity reg = open(R.id.button_register, RegisterActivity.class);
        // Validation stops at the first bad field, so each click exposes one error and later
        // fields are only checked once earlier ones pass.
        click(reg, R.id.button_register);
        assertEquals("Please enter First Name!", error(reg, R.id.first_name_field));
        type(reg, R.id.first_name_field, "Ann");
        type(reg, R.id.last_name_field, "Lee");
        type(reg, R.id.email_field, "ann@example");
        click(reg, R.id.button_register);
        assertEquals("Please enter a valid Email!", error(reg, R.id.email_field));
        type(reg, R.id.email_field, "ann@example.com");
        // A short phone number is accepted at this step; the password error of 5 characters, one
        // under the minimum of 6, is the one reported.
        type(reg, R.id.phone_field, "050");
        type(reg, R.id.password_field, "12345");
        click(reg, R.id.button_register);
        assertEquals("Password is too short (minimum is 6 characters)", error(reg, R.id.password_field));
        type(reg, R.id.password_field, "123456");
        type(reg, R.id.confirm_password_field, "123457");
        click(reg, R.id.button_register);
        assertEquals("Does not match with Password", error(reg, R.id.confirm_password_field));
        assertEquals(0, server.getRequestCount());

        type(reg, R.id.confirm_password_field, "123456");
        // The first entry of the errors array is expected as the dialog message.
        respond(422, "{\"errors\":[\"Email has already been taken\"]}");
        click(reg, R.id.button_register);
        waitFor(() -> "Email has already been taken".equals(dialogMessage()));
        // With no JSON to read, the app falls back to its connection error message.
        respond(502, "<html>Bad Gateway</html>"); // an error page that is not JSON
        click(reg, R.id.button_register);
        waitFor(() -> "No Internet Or Slow Internet".equals(dialogMessage()));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void customerLogsInToTheDrawerAndAgentToTheAgentScreen() throws Exception {
        respond(200, user(1));
        LoginActivity login = emailLogin("ann@example.com", "secret1");
        assertEquals("{\"email\":\"ann@example.com\",\"password\":\"secret1\"}", sent("POST /auth/sign_in"));
        Intent next = next(login, NavigationDrawerActivity.class);
        // CLEAR_TASK is expected so the login screens are removed from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertTrue(Constant.IS_LOGGED_IN);

        respond(200, user(2)); // the saved customer must not decide the agent's route
        next(emailLogin("ann@example.com", "secret1"), AgentActivity.class);
    }

    /**
     * Checks run in order: empty email, email without @, then empty password, and no request is
     * sent until all three pass.
     */
    @Test
    public void loginChecksFieldsThenShowsTheServerRefusal() throws Exception {
        LoginActivity login = emailLogin("", "x");
        assertEquals("Please Enter Email!", error(login, R.id.email_field));
        type(login, R.id.email_field, "ann.example.com");
        click(login, R.id.button_login);
        assertEquals("Please enter a valid Email!", error(login, R.id.email_field));
        type(login, R.id.email_field, "ann@example.com");
        type(login, R.id.password_field, "");
        click(login, R.id.button_login);
        assertEquals("Please enter Password", error(login, R.id.password_field));
        assertEquals(0, server.getRequestCount());

        respond(401, "{\"errors\":[\"Invalid login credentials. Please try again.\"]}");
        type(login, R.id.password_field, "wrong");
        click(login, R.id.button_login);
        waitFor(() -> "Invalid login credentials. Please try again.".equals(dialogMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must leave the static login flag false.
        assertFalse(Constant.IS_LOGGED_IN);
    }

    @Test
    public void facebookAndGoogleSendTheProviderToken() throws Exception {
        LoginActivity login = open(R.id.button_login, LoginActivity.class);
        respond(200, user(1));
        click(login, R.id.button_facebook);
        // The provider token is sent as accessToken, prefixed with the provider name.
        assertEquals("{\"accessToken\":\"facebook:fb.user@example.com\"}", sent("POST /auth/facebook/callback"));
        next(login, NavigationDrawerActivity.class);
        // LoggedInAs records the provider: 1 after Facebook, 2 after Google.
        assertEquals(1, MyPassUAE.mPref.getInt("LoggedInAs", -1));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_google);
        // The Google button starts an activity for a result; the test answers it directly instead
        // of opening any Google screen.
        Intent req = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(req, Activity.RESULT_CANCELED, null);
        assertEquals("Google login failed!", ShadowToast.getTextOfLatestToast());
        // A cancelled Google result shows a toast and sends nothing, so only the earlier Facebook
        // request has been counted.
        assertEquals(1, server.getRequestCount());

        respond(200, user(2));
        click(login, R.id.button_google);
        req = shadowOf(login).getNextStartedActivityForResult().intent;
        // The request Intent is passed back as the result data for a successful sign-in.
        shadowOf(login).receiveResult(req, Activity.RESULT_OK, req);
        assertEquals("{\"accessToken\":\"google:google.user@example.com\"}", sent("POST /auth/google/callback"));
        next(login, AgentActivity.class);
        assertEquals(2, MyPassUAE.mPref.getInt("LoggedInAs", -1));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsIt() throws Exception {
        LoginActivity login = open(R.id.button_login, LoginActivity.class);
        click(login, R.id.forgot_password);
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading its views.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("ForgetPasswordDialog") != null);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ForgetPasswordDialog");
        EditText email = (EditText) dialog.getView().findViewById(R.id.edit_text_email);
        View send = dialog.getView().findViewById(R.id.button_send_email);
        send.performClick();
        assertEquals("Please Enter Email!", String.valueOf(email.getError()));
        email.setText("ann@");
        send.performClick();
        // A malformed address is rejected on the device with this message, and the request count
        // below confirms that nothing was sent.
        assertEquals("This email does not exist!", String.valueOf(email.getError()));
        assertEquals(0, server.getRequestCount());

        email.setText("customer@mypass.example");
        respond(200, "{\"message\":\"An email has been sent.\"}");
        send.performClick();
        assertEquals("{\"email\":\"customer@mypass.example\"}", sent("POST /auth/password"));
        waitFor(() -> "An email has been sent.".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the dialog must have been removed from the fragment manager.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToMain() throws Exception {
        // The drawer also fetches attractions, so those paths get an empty list and every other
        // request, the sign-out included, gets a success reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) { // the drawer's attraction list asks too
                return new MockResponse().setBody(r.getPath().startsWith("/attractions")
                        ? "{\"attractions\":[],\"moreAvailable\":false}" : "{\"success\":true}");
            }
        });
        signIn(1);
        // commit() writes synchronously, so these values are in place before the drawer opens and
        // before logout has to remove them.
        MyPassUAE.mPref.edit().putInt("LoggedInAs", 1).putBoolean("edit", true).putString("phone", "50").commit(); // a Facebook session with an edited profile
        NavigationDrawerActivity drawer = open(0, NavigationDrawerActivity.class);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        next(drawer, MainActivity.class);
        assertEquals("Logout Facebook", ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isFinishing());
        assertFalse(Constant.IS_LOGGED_IN);
        // Logout must remove the session token as well as the edited-profile keys.
        assertFalse(MyPassUAE.mPref.contains("SessionToken"));
        assertFalse(MyPassUAE.mPref.contains("edit") || MyPassUAE.mPref.contains("phone"));
        RecordedRequest r;
        // Skips any number of attraction list requests until the first request of another kind,
        // which must be the sign-out.
        while ((r = request()).getPath().startsWith("/attractions")) { }
        assertEquals("DELETE /auth/sign_out", r.getMethod() + " " + r.getPath());
        assertEquals("token", r.getHeader("sessionToken"));

        // Signs in again as an agent, so MainActivity opens AgentActivity by itself.
        signIn(2);
        MyPassUAE.mPref.edit().putInt("LoggedInAs", 2).commit(); // a Google session
        AgentActivity agent = open(0, AgentActivity.class);
        click(agent, R.id.logout_child_view);
        next(agent, MainActivity.class);
        assertEquals("Logout Google", ShadowToast.getTextOfLatestToast());
        // The toast names the provider from LoggedInAs 2, and the IsLoggedIn key must also be
        // removed.
        assertFalse(MyPassUAE.mPref.contains("IsLoggedIn"));
    }
}
