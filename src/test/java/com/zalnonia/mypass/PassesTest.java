/*
 * Covers the pass screens for a signed-in user with replies queued on a mock server: the pass list
 * by validity and by month, paging, late replies, the pass detail grouped by status, selecting and
 * scheduling attractions, unselecting, cancelling, manual redemption and the history list. Static
 * helpers build pass JSON, idle the main looper and flatten visible texts into one "|"-joined
 * string, so most checks compare or match that string. The started field links select, which
 * records the intent the detail started, to the later delivery of that screen's result.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zalnonia.mypass.fragments.MoreFragment;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class PassesTest extends AppTestBase {

    /**
     * type and redemptionType get the same value. On the selection screen, type 1 rows land in the
     * walk-in list and type 2 rows in the inquiry list, as the tests below expect.
     */
    static String att(int id, String title, int type) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"type\":" + type + ",\"redemptionType\":" + type
                + ",\"price\":\"150\",\"location\":{\"city\":{\"name\":\"Dubai\"}}}";
    }

    /**
     * Pairs a pass attraction id and status with an attraction; passing "null" gives a row with no
     * attraction.
     */
    static String pa(int id, int status, String attraction) {
        return "{\"id\":" + id + ",\"status\":" + status + ",\"attraction\":" + attraction + "}";
    }

    /**
     * A pass with id 7 and code MP7 whose package lists 6 attractions; detail screens build their
     * rows from passAttractions.
     */
    static String detailJson(String passAttractions) {
        return "{\"id\":7,\"type\":2,\"status\":1,\"passcode\":\"MP7\",\"totalAttractions\":4,\"redeemedAttractions\":1,"
                + "\"package\":{\"title\":\"City Explorer\",\"attractionsCount\":6},\"passAttractions\":[" + passAttractions + "]}";
    }

    /**
     * Five rows with statuses 1, 1, 3, 2 and 4. The detail test shows status 1 under Available, 3
     * under Pending approval, 2 under Redeemed and 4 under Pending cancellation.
     */
    static final String PASS = detailJson(pa(11, 1, att(1, "Deck", 1)) + "," + pa(12, 1, att(4, "Safari", 2)) + ","
            + pa(13, 3, att(5, "Dhow", 2)) + "," + pa(14, 2, att(2, "Museum", 1)) + "," + pa(15, 4, att(6, "Kayak", 2)));

    /**
     * Every pass on a page gets the page number as its id, so the passes on page one have id 1.
     * replaceFirst drops the leading comma: titles A and B give two objects joined by one comma,
     * and no titles give an empty array.
     */
    static String page(int page, boolean more, String... titles) {
        String passes = "";
        for (String t : titles) passes += ",{\"id\":" + page + ",\"status\":1,\"title\":\"" + t + "\"}";
        return "{\"page\":" + page + ",\"timestamp\":\"T1\",\"moreAvailable\":" + more + ",\"passes\":[" + passes.replaceFirst(",", "") + "]}";
    }

    /**
     * Opens MoreActivity on the history option.
     */
    static final Intent HISTORY = new Intent().putExtra("SelectedOption", MoreFragment.MoreOptions.HISTORY);

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Concatenates visible TextView texts depth first, each followed by "|". A null or hidden view
     * contributes nothing and hides its subtree, so a visible label reading "No Pass Found" yields
     * "No Pass Found|".
     */
    static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Idles the looper first so posted updates have run before the texts are read.
     */
    static String texts(Activity a, int id) {
        idle();
        return texts(a.findViewById(id));
    }

    /**
     * Looks the row up by adapter position, so that row must be bound at that moment. The looper
     * is idled before and after, so the tap and any dialog it opens are processed.
     */
    static void clickRow(Activity a, int id, int position) {
        idle();
        ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Idles first so a dialog fragment that was just shown is attached before it is looked up by
     * tag.
     */
    static Dialog dialog(FragmentActivity a, String tag) {
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Taps a button inside the walk-in dialog that a row tap opens.
     */
    static void tap(FragmentActivity a, int button) { dialog(a, "WalkInDialog").findViewById(button).performClick(); }

    static void positive(FragmentActivity a, String tag) {
        ((AlertDialog) dialog(a, tag)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Signs in as type 1, lets the drawer load an empty home list and consumes that request, then
     * opens the given section with the drawer opened without animation. response, if given, is
     * queued for that section's first request.
     */
    private NavigationDrawerActivity drawer(int item, String response) throws Exception {
        signIn(1);
        respond(200, "{\"page\":1,\"moreAvailable\":false,\"attractions\":[]}");
        NavigationDrawerActivity d = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        request();
        if (response != null) respond(200, response); // else the section's request waits
        ((DrawerLayout) d.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return d;
    }

    private PassDetailActivity detail() throws Exception {
        return detail(PASS);
    }

    /**
     * Opens pass 7 with the given reply. The detail views exist once the layout is inflated, and
     * the request path is checked after that.
     */
    private PassDetailActivity detail(String pass) throws Exception {
        signIn(1);
        respond(200, pass);
        PassDetailActivity a = Robolectric.buildActivity(PassDetailActivity.class, new Intent().putExtra("PassId", 7)).setup().get();
        waitFor(() -> a.findViewById(R.id.available_attractions) != null);
        assertEquals("/passes/7", request().getPath());
        return a;
    }

    /**
     * The intent the detail started for selection; select sets it, and tests use it to return
     * results to the detail.
     */
    private Intent started;

    /**
     * Buy attractions starts the selection screen for a result. Its reply lists Splash and Zoo as
     * type 1 and Cruise as type 2, and it is queued before the screen is built so the screen's
     * start request is answered.
     */
    private SelectAttractionsActivity select(PassDetailActivity detail) throws Exception {
        detail.findViewById(R.id.buy_attractions).performClick();
        respond(200, "{\"package\":{\"attractions\":[" + att(3, "Splash", 1) + "," + att(9, "Zoo", 1) + "," + att(8, "Cruise", 2) + "]}}");
        started = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectAttractionsActivity s = Robolectric.buildActivity(SelectAttractionsActivity.class, started).setup().get();
        // The adapter is set only once the reply is handled, which marks the load as done.
        waitFor(() -> ((RecyclerView) s.findViewById(R.id.select_attractions_rv_walk_in_list)).getAdapter() != null);
        request();
        return s;
    }

    @Test
    public void passesByValidityAndByMonth() throws Exception {
        // Two passes on one page, both with id 1.
        NavigationDrawerActivity d = drawer(R.id.nav_my_passes, page(1, false, "City Explorer", "Splash"));
        waitFor(() -> texts(d, R.id.pass_list).contains("Splash"));
        assertEquals("/passes", request().getPath());
        assertTrue(((Toolbar) d.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pass).isVisible());

        // The month view fetches page one and then page two on its own; with one pass per page,
        // the pager has two pages.
        respond(200, page(1, true, "City Explorer"));
        respond(200, page(2, false, "Splash"));
        shadowOf(d).clickMenuItem(R.id.action_pass_month);
        waitFor(() -> ((ViewPager) d.findViewById(R.id.pass_view_pager)).getAdapter().getCount() == 2);
        // This request is page one of the month view; the next is page two, carrying the timestamp
        // T1 from page one.
        request();
        assertEquals("/passes?page=2&timestamp=T1", request().getPath());
        ViewPager pager = (ViewPager) d.findViewById(R.id.pass_view_pager);
        assertTrue(texts(pager.getChildAt(0)).startsWith("City Explorer|"));
        pager.getChildAt(0).performClick();
        // Page one's pass has id 1, because page sets ids to the page number.
        assertEquals(1, shadowOf(d).getNextStartedActivity().getIntExtra("PassId", -1));

        // Switching back to validity reloads the list from page one.
        respond(200, page(1, false, "Family"));
        shadowOf(d).clickMenuItem(R.id.action_pass_validity);
        waitFor(() -> texts(d, R.id.pass_list).contains("Family"));
    }

    @Test
    public void passPagesAreInsertedAndRecycledRowsShowTheirPrice() throws Exception {
        // The section's request stays unanswered, so notifications is attached before the first
        // page arrives.
        NavigationDrawerActivity d = drawer(R.id.nav_my_passes, null);
        request();
        RecyclerView list = (RecyclerView) d.findViewById(R.id.pass_list);
        List<String> notified = notifications(list);
        String[] titles = new String[12];
        for (int i = 0; i < 12; i++) titles[i] = i == 0 ? "Free" : "Paid" + i;
        // Page one has twelve passes: "Free" without payment, then Paid1 to Paid11 with a payment
        // amount of 100 inserted before their title.
        respond(200, page(1, true, titles).replace("\"title\":\"Paid", "\"payment\":{\"amount\":100},\"title\":\"Paid"));
        waitFor(() -> texts(d, R.id.pass_list).startsWith("Free|")); // the first page opens at its top
        respond(200, page(2, false, "Last"));
        scrollShowsEachPrice(list, R.id.list_item_package_title, R.id.list_item_attraction_price, "Free");
        waitFor(() -> texts(d, R.id.pass_list).contains("Last"));
        // Twelve rows on page one, so the single pass of page two is recorded at position 12 with
        // count 1.
        assertEquals("[*, +12,1, *]", notified.toString());

        respond(200, page(1, true, "Old")); // history: page 2 is inserted after page 1
        MoreActivity m = Robolectric.buildActivity(MoreActivity.class, HISTORY).setup().get();
        waitFor(() -> texts(m, R.id.recycler).contains("Old"));
        // Attached only after page one is shown, so the history records the page-two insertion at
        // position 1 but not page one.
        notified = notifications((RecyclerView) m.findViewById(R.id.recycler));
        respond(200, page(2, false, "Older"));
        waitFor(() -> texts(m, R.id.recycler).contains("Older"));
        assertEquals("[+1,1, *]", notified.toString());
    }

    @Test
    public void repliesAfterLeavingAPassScreenAreDropped() throws Exception {
        NavigationDrawerActivity d = drawer(R.id.nav_my_passes, null);
        // Captured while its request is open, so it can be checked after the section is left.
        Fragment passes = d.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        request();
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_more, 0);
        idle();
        // Answered only after leaving, so the reply reaches a fragment that is no longer shown.
        respond(200, page(1, false, "Late"));
        waitForReply(passes);

        ActivityController<MoreActivity> history = Robolectric.buildActivity(MoreActivity.class, HISTORY).setup();
        Fragment list = history.get().getSupportFragmentManager().findFragmentById(R.id.content_more);
        request();
        // The history screen is destroyed before its reply is sent.
        history.pause().stop().destroy();
        respond(200, page(1, false, "Late"));
        waitForReply(list);
    }

    @Test
    public void monthPagerEmptyState() throws Exception {
        // An empty page with no titles shows the empty-state text.
        NavigationDrawerActivity d = drawer(R.id.nav_my_passes, page(1, false));
        waitFor(() -> texts(d, R.id.status_tv).equals("No Pass Found|"));
        respond(200, page(1, false));
        shadowOf(d).clickMenuItem(R.id.action_pass_month);
        // The month view shows the same text for an empty reply once its pager exists.
        waitFor(() -> d.findViewById(R.id.pass_view_pager) != null && texts(d, R.id.status_tv).equals("No Pass Found|"));
    }

    @Test
    @Config(qualifiers = "h800dp") // the lists start on the first screen; every row is laid out all the same
    public void detailPutsAttractionsUnderStatusLabels() throws Exception {
        PassDetailActivity a = detail();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading progress is closed
        assertTrue(texts(a, R.id.selected_attactions).startsWith("5/6 Available"));
        // Rows are grouped under their status labels in the order Available, Pending approval,
        // Redeemed, Pending cancellation, and each row shows title, city and the "AED" price.
        assertTrue(texts(a, android.R.id.content).matches(".*Available\\|Deck\\|Dubai\\|AED 150\\|.*Safari.*Pending approval\\|Dhow.*"
                + "Redeemed\\|Museum.*Pending cancellation\\|Kayak.*"));
    }

    @Test
    public void rowWithoutAnAttractionIgnoresTaps() throws Exception {
        // A row whose attraction is null is still listed, but tapping it opens neither the dialog
        // nor another screen.
        PassDetailActivity a = detail(detailJson(pa(16, 1, "null")));
        clickRow(a, R.id.available_attractions, 0);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("WalkInDialog"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedDetailLoadShowsTheError() throws Exception {
        signIn(1);
        // A 404 with an errors array shows the first error as a toast, and the loading dialog is
        // closed.
        respond(404, "{\"errors\":[\"Pass not found\"]}");
        Robolectric.buildActivity(PassDetailActivity.class, new Intent().putExtra("PassId", 9)).setup();
        waitFor(() -> "Pass not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectClaimAndInquireThenBackReloads() throws Exception {
        PassDetailActivity detail = detail();
        SelectAttractionsActivity s = select(detail);
        int left = R.id.select_attractions_tv_Remaining_attractions_label;
        assertEquals("Remaining Selectable Attractions: 2|", texts(s, left));
        // Row 0 of the walk-in list is Splash, id 3. Selecting it posts attractionId 3 and drops
        // the remaining count to 1.
        clickRow(s, R.id.select_attractions_rv_walk_in_list, 0);
        // Kept from before the claim, so the removed row's old view can still be tapped.
        View claimed = ((RecyclerView) s.findViewById(R.id.select_attractions_rv_walk_in_list)).getChildAt(0);
        respond(200, PASS);
        tap(s, R.id.button_select_attraction);
        waitFor(() -> texts(s, left).endsWith(": 1|"));
        claimed.performClick(); // the removed row ignores a tap
        assertNull(s.getSupportFragmentManager().findFragmentByTag("WalkInDialog"));
        assertEquals("{\"attractionId\":3}", request().getBody().readUtf8());
        assertFalse(texts(s, R.id.select_attractions_rv_walk_in_list).contains("Splash"));

        // Row 0 of the inquiry list is Cruise, id 8; the quick form asks for a date and then a
        // time before it posts.
        clickRow(s, R.id.select_attractions_rv_inquiry_list, 0);
        tap(s, R.id.button_quick_form);
        idle();
        // The date is two days from today. With 15:30 picked, the schedule reads like "<weekday>,
        // <month> <day>,  3:30 PM", with two spaces before the hour.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) s.getFragmentManager().findFragmentByTag("DatePickerDialog");
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) s.getFragmentManager().findFragmentByTag("TimePicker");
        ((RadialPickerLayout) time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(15, 30));
        // A successful inquiry removes Cruise from the inquiry list and brings the count to 0.
        respond(200, "{\"id\":20,\"passId\":7}");
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> texts(s, left).endsWith(": 0|"));
        assertEquals("{\"attractionId\":8,\"schedule\":\"" + new SimpleDateFormat("EEEE, MMMM d").format(day.getTime())
                + ",  3:30 PM\",\"passId\":7}", request().getBody().readUtf8());
        assertEquals("", texts(s, R.id.select_attractions_rv_inquiry_list));

        clickRow(s, R.id.select_attractions_rv_walk_in_list, 0); // a refused claim keeps the earlier selections
        respond(422, "{\"errors\":[\"No attractions left\"]}");
        tap(s, R.id.button_select_attraction);
        // A 422 reply shows a fixed toast rather than the server's error text.
        waitFor(() -> "Selection Attraction Failed".equals(ShadowToast.getTextOfLatestToast()));
        request();
        // Back ends the selection; its result is delivered to the detail by hand below.
        s.onBackPressed();
        // A result with IsAttractionSelected false leaves the detail as it is.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("IsAttractionSelected", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no reload without a selection
        respond(200, detailJson(pa(16, 1, att(3, "Splash", 1))));
        // The selection screen's own result, following the earlier successful claims, makes the
        // detail reload pass 7.
        shadowOf(detail).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> texts(detail, R.id.available_attractions).contains("Splash"));
        assertEquals("/passes/7", request().getPath());
    }

    @Test
    public void unselectCancelAndManualRedemption() throws Exception {
        PassDetailActivity a = detail();
        // Row 0 of pending approval is Dhow, attraction id 5.
        clickRow(a, R.id.pending_approval_attractions, 0);
        respond(200, PASS);
        tap(a, R.id.button_unselect_attraction);
        // After the unselect, the pending list and its label are both hidden.
        waitFor(() -> texts(a, R.id.pending_approval_attractions).isEmpty());
        assertEquals("{\"attractionId\":5}", request().getBody().readUtf8());
        assertEquals("", texts(a, R.id.pending_label));

        // Row 1 of the available list is Safari, pass attraction 12; cancel posts that pass
        // attraction id, not the attraction id.
        clickRow(a, R.id.available_attractions, 1);
        respond(200, "{\"message\":\"Request for Safari sent.\"}");
        tap(a, R.id.button_cancel_booking);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        assertTrue(texts(dialog(a, "MessageDialog").getWindow().getDecorView()).contains("Request for Safari sent."));
        assertEquals("{\"passAttractionId\":12}", request().getBody().readUtf8());
        positive(a, "MessageDialog");

        clickRow(a, R.id.available_attractions, 1);
        // Manual redemption first asks for confirmation, then starts the redeem screen for a
        // result.
        tap(a, R.id.button_manual_redemption);
        positive(a, "MessageDialog");
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The first reply holds a QR image URL on the same mock server; the second, empty reply
        // answers the image load.
        respond(200, "{\"attraction\":{\"id\":4,\"qrCode\":\"" + server.url("/qr/MP7-4") + "\"}}");
        respond(200, "");
        ManualRedeemAttraction m = Robolectric.buildActivity(ManualRedeemAttraction.class, started).setup().get();
        // On start, the redeem screen posts attraction id 4 and pass id 7.
        assertEquals("{\"attractionId\":4,\"passId\":7}", request().getBody().readUtf8());
        RecordedRequest[] qr = new RecordedRequest[1]; // the image view loads the returned QR code
        // Polls for the image request with a short timeout inside waitFor, because the request is
        // made by the image view after the screen is up.
        waitFor(() -> (qr[0] = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null);
        assertEquals("/qr/MP7-4", qr[0].getPath());
        m.onBackPressed();
        // Back asks for confirmation in a dialog tagged "Message Dialog", with a space in the tag.
        positive(m, "Message Dialog");
        respond(200, detailJson(pa(12, 2, att(4, "Safari", 2))));
        // Passing the redeem screen's result to the detail makes it reload; the new reply gives
        // Safari status 2, so it shows under Redeemed.
        shadowOf(a).receiveResult(started, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitFor(() -> texts(a, R.id.redeemed_attractions).contains("Safari"));
    }

    @Test
    public void historyListsExpiredPasses() throws Exception {
        // The More section makes no request of its own here, so this queued page answers the
        // history screen's request.
        NavigationDrawerActivity d = drawer(R.id.nav_more, page(1, false, "Family Fun"));
        d.findViewById(R.id.history_bt).performClick();
        MoreActivity m = Robolectric.buildActivity(MoreActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(m, R.id.recycler).contains("Family Fun"));
        assertEquals("/passes/history", request().getPath());
        assertEquals("Passes History|", texts(m, R.id.title));
    }
}
