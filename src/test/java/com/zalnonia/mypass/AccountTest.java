/*
 * Robolectric tests of the More section and nearby screens, run through real activities against
 * the MockWebServer set up in AppTestBase. Tests save a session with signIn where a screen needs
 * one, build activities with setup(), act on views, and then idle the main looper or use waitFor,
 * so that posted fragment work and Retrofit callbacks run before the assertions. Network tests
 * queue replies with respond or serve and then read what was sent with request().
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnonia.mypass.dialog.DateTimeDialog;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.fragments.MoreFragment.MoreOptions;
import com.zalnonia.mypass.utility.Constant;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Runs everything already queued on the main looper, such as fragment transactions started by
     * a menu action.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the More item through the drawer's menu as a user would; the idle lets the resulting
     * fragment change finish before callers look up its rows.
     */
    private NavigationDrawerActivity drawerMore() {
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_more, 0);
        idle();
        return drawer;
    }

    private MoreActivity openFromMore(NavigationDrawerActivity drawer, int row) {
        // Under Robolectric a click only records the intent, so the next lines check it and start
        // MoreActivity from it by hand.
        drawer.findViewById(row).performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next).setup().get();
        idle();
        return more;
    }

    /**
     * Reads the shared title view that each screen's fragment writes into.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Opens a More page directly with the option extra and skips the drawer.
     */
    private MoreActivity open(MoreOptions option) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("SelectedOption", option);
        return Robolectric.buildActivity(MoreActivity.class, i).setup().get();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void eachMoreOptionOpensItsPageWithItsTitle() {
        signIn(1);
        NavigationDrawerActivity drawer = drawerMore();
        assertEquals("More", title(drawer));
        // The arrays line up by index: row i should open a page titled titles[i], and only the
        // first five pages show a fixed text.
        int[] rows = {R.id.about_bt, R.id.privacy_policy_bt, R.id.terms_of_use_bt, R.id.how_it_work_bt,
                R.id.contact_bt, R.id.edit_profile_bt, R.id.change_password_bt};
        String[] titles = {"About", "Privacy Policy", "Terms of Use", "How It Works", "Contact Us",
                "Edit Profile", "Change Password"};
        int[] texts = {R.string.about_text, R.string.privacy_policy_text, R.string.terms_of_use_text,
                R.string.how_it_works_text, R.string.contact_us_text};
        for (int i = 0; i < rows.length; i++) {
            MoreActivity more = openFromMore(drawer, rows[i]);
            assertEquals(titles[i], title(more));
            // Edit Profile and Change Password (i = 5 and 6) are forms, so only their titles are
            // checked.
            if (i < texts.length) {
                // The page's root is the first child of content_more, and its first child is
                // expected to hold the text.
                ViewGroup page = (ViewGroup) ((ViewGroup) more.findViewById(R.id.content_more)).getChildAt(0);
                assertEquals(more.getString(texts[i]), ((TextView) page.getChildAt(0)).getText().toString());
            }
        }
    }

    @Test
    public void socialLoginHidesProfileAndPasswordRows() {
        signIn(1);
        // Set after signIn and before the drawer is built, so the value is in place when the More
        // page is created.
        Constant.LOGGED_IN_WITH = 1;
        NavigationDrawerActivity drawer = drawerMore();
        assertEquals(View.GONE, drawer.findViewById(R.id.edit_profile_container).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.change_password_container).getVisibility());
        // About stays visible, which shows that only the account rows are hidden, not the whole
        // list.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.about_bt).getVisibility());
    }

    @Test
    public void editProfileRefusesEmptyFirstNameAndSavesValidForm() throws Exception {
        signIn(1);
        MoreActivity more = open(MoreOptions.EDIT_PROFILE);
        EditText first = (EditText) more.findViewById(R.id.first_name_field_edit);
        // The form starts from the session saved by signIn (first name Ann), with +971 selected in
        // the code spinner.
        assertEquals("Ann", first.getText().toString());
        assertEquals("+971", ((Spinner) more.findViewById(R.id.country_code_spinner)).getSelectedItem());
        first.setText("");
        more.findViewById(R.id.profile_edit_done).performClick();
        assertEquals("Please enter First Name!", first.getError().toString());
        // A request count of zero shows the empty-name check stops the save before any network
        // call.
        assertEquals(0, server.getRequestCount());

        first.setText("Jo");
        type(more, R.id.phone_no_field_edit, "501234567");
        // Queued before the click, so the server has this reply ready for the PUT.
        respond(200, "{\"id\":1,\"firstname\":\"Jo\",\"lastname\":\"Lee\",\"phone\":\"501234567\"}");
        more.findViewById(R.id.profile_edit_done).performClick();
        RecordedRequest r = request();
        assertEquals("PUT /users/basic_info", r.getMethod() + " " + r.getPath());
        // Both headers come from the session saved by signIn.
        assertEquals("token", r.getHeader("sessionToken"));
        assertEquals("ann@example.com", r.getHeader("email"));
        // Lee comes from the session, and the phone is sent without the +971 code.
        assertEquals("{\"firstname\":\"Jo\",\"lastname\":\"Lee\",\"phone\":\"501234567\"}", r.getBody().readUtf8());
        // The toast comes from a Retrofit callback posted to the main looper, so the test waits
        // instead of asserting at once.
        waitFor(() -> "Profile is Edited".equals(ShadowToast.getTextOfLatestToast()));
        // the saved profile fills the form next time
        assertEquals("Jo", ((EditText) open(MoreOptions.EDIT_PROFILE).findViewById(R.id.first_name_field_edit)).getText().toString());

        // The same form is sent again; on a 401 the toast shows the first entry of the errors
        // array.
        respond(401, "{\"errors\":[\"You need to sign in or sign up before continuing.\"]}");
        more.findViewById(R.id.profile_edit_done).performClick();
        waitFor(() -> "You need to sign in or sign up before continuing.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordRefusesShortOrUnmatchedAndClosesOnSuccess() throws Exception {
        signIn(1);
        MoreActivity more = open(MoreOptions.CHANGE_PASSWORD);
        EditText newPass = (EditText) more.findViewById(R.id.new_password_edit_text);
        EditText again = (EditText) more.findViewById(R.id.re_enter_password_edit_text);
        // The current password is typed once and reused by every submission below.
        type(more, R.id.entered_password_edit_text, "customer123");
        newPass.setText("abc");
        more.findViewById(R.id.done_button).performClick();
        // abc has 3 characters, below the minimum of 6 that is checked before sending.
        assertEquals("Password is too short (minimum is 6 characters)", newPass.getError().toString());
        newPass.setText("secret99");
        again.setText("secret98");
        more.findViewById(R.id.done_button).performClick();
        assertEquals("Does not match with new Password", again.getError().toString());
        // Neither refusal sent anything to the server.
        assertEquals(0, server.getRequestCount());

        again.setText("secret99");
        // On a 422 reply the first error must reach a MessageDialog, and the screen must stay
        // open.
        respond(422, "{\"errors\":[\"Current password is invalid\"]}");
        more.findViewById(R.id.done_button).performClick();
        RecordedRequest r = request();
        assertEquals("PUT /auth/password", r.getMethod() + " " + r.getPath());
        assertEquals("{\"currentPassword\":\"customer123\",\"password\":\"secret99\",\"passwordConfirmation\":\"secret99\"}",
                r.getBody().readUtf8());
        // The dialog is added by a callback, so the test waits until the fragment manager holds it
        // under its tag.
        waitFor(() -> more.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        MessageDialog dialog = (MessageDialog) more.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals("Current password is invalid", dialog.getArguments().getString("Message"));
        assertFalse(more.isFinishing());

        // Success both closes the screen and shows a fixed toast, not the server's message text.
        respond(200, "{\"message\":\"Your password has been successfully updated.\"}");
        more.findViewById(R.id.done_button).performClick();
        waitFor(more::isFinishing);
        assertEquals("Your Password is changed!", ShadowToast.getTextOfLatestToast());

        // A second screen from the same intent, used to check a reply that arrives after its
        // activity is gone.
        ActivityController<MoreActivity> left = Robolectric.buildActivity(MoreActivity.class, more.getIntent()).setup();
        for (int id : new int[]{R.id.entered_password_edit_text, R.id.new_password_edit_text, R.id.re_enter_password_edit_text})
            type(left.get(), id, "secret99");
        left.get().findViewById(R.id.done_button).performClick();
        // The first take returns the earlier successful submission, which was never taken; the
        // second is this screen's request, which now waits for a queued reply.
        request();
        request();
        left.pause().stop().destroy(); // the user leaves before the reply
        // Queued only after destroy, so the waiting request gets its reply when the activity is
        // already gone.
        respond(200, "{\"message\":\"Your password has been successfully updated.\"}");
        // Passes once the latest dialog is no longer showing after that late reply is handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recreatedScreensKeepOneFragmentAndTheDrawerSection() throws Exception {
        signIn(1);
        // Path-based replies, so every request these screens make gets an answer however often and
        // in whatever order it is sent.
        serve("/packages/3", PaymentTest.DUO, "/packages", "[" + PaymentTest.DUO + "]",
                "/attractions", "{\"page\":1,\"moreAvailable\":false,\"attractions\":[]}");
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class,
                new Intent().putExtra("SelectedOption", MoreOptions.ABOUT)).setup().recreate();
        assertEquals(1, ((ViewGroup) more.get().findViewById(R.id.content_more)).getChildCount());
        ActivityController<PackageDetailActivity> detail = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent().putExtra("PackageID", 3)).setup().recreate();
        assertEquals(1, ((ViewGroup) detail.get().findViewById(R.id.package_detail_fragment_container)).getChildCount());

        ActivityController<NavigationDrawerActivity> drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        ((NavigationView) drawer.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_packages, 0);
        idle();
        // Recreated after Packages is chosen, so the restored drawer has to keep that section.
        drawer.recreate();
        idle();
        assertEquals(1, ((ViewGroup) drawer.get().findViewById(R.id.fragment_container)).getChildCount());
        assertEquals("Packages", title(drawer.get()));
        ((NavigationView) drawer.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_attractions, 0);
        idle();
        assertEquals("Attractions", title(drawer.get())); // the drawer knows Packages was shown
    }

    @Test
    public void tickListCountsTicks() {
        SelectAttractionsTickActivity a = Robolectric.buildActivity(SelectAttractionsTickActivity.class).setup().visible().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.select_attraction_tick_rv);
        // An explicit measure and a 480 by 2000 layout give the list a real size, so rows exist as
        // children to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
        // Row 0 ticked, row 1 ticked, row 0 unticked: one net tick, shown as 1/50.
        rv.getChildAt(0).performClick();
        assertEquals(50, rv.getAdapter().getItemCount());
        assertEquals("Selected:1/50  AttractionPage",
                ((TextView) a.findViewById(R.id.select_attraction_tick_tv_selected_attractions)).getText().toString());
        a.findViewById(R.id.select_attraction_tick_tv_done).performClick();
        assertEquals("You are Done!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.select_attraction_tick_tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void testScreenSwapsToTickAndCross() {
        // marks[i] is the text expected after clicking child i of the content's first view.
        String[] marks = {"\u2713", "\u2717"};
        for (int i = 0; i < 2; i++) {
            // A fresh activity on each pass, since a click replaces the content with the mark.
            TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(i).performClick();
            assertEquals(marks[i], ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void dateTimeDialogTogglesAndTypeFourShowsSelect() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        // show followed by idle attaches the dialog, so getView is not null below.
        DateTimeDialog d = new DateTimeDialog();
        d.show(a.getSupportFragmentManager(), "dt");
        idle();
        View v = d.getView();
        v.findViewById(R.id.button_inquire_attraction).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.line_above_single_date_time_picker).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.button_view_attraction).getVisibility());
        // A second click on inquire undoes the first and restores the original visibilities.
        v.findViewById(R.id.button_inquire_attraction).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.line_above_single_date_time_picker).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.button_view_attraction).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.view_select_attraction).getVisibility());

        DateTimeDialog four = new DateTimeDialog();
        Bundle args = new Bundle();
        args.putInt("param1", 4);
        four.setArguments(args);
        four.show(a.getSupportFragmentManager(), "dt4");
        idle();
        assertEquals(View.VISIBLE, four.getView().findViewById(R.id.view_select_attraction).getVisibility());
        assertEquals(View.GONE, four.getView().findViewById(R.id.button_inquire_attraction).getVisibility());
        four.getView().findViewById(R.id.button_select_attraction).performClick();
        assertEquals("Select Attraction", ShadowToast.getTextOfLatestToast());
    }
}
