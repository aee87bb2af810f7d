/*
 * Covers coupons end to end with replies queued on a mock server: the drawer's coupon grid and its
 * paging, the coupon detail with its places, redemption by scanned or typed QR code, and the agent
 * screen that redeems passes the same way. Scanner results are injected with receiveResult on the
 * intent the screen started, so no camera runs, and only QR_CODE results are acted on. Several
 * tests leave a screen while its request is still open and answer that request only after the
 * screen is gone.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class CouponsTest extends AppTestBase {
    /**
     * One place with QR code PLACE-11. The coupon embeds it twice, renaming the second copy to
     * "Lantern Corniche", so the detail lists two places.
     */
    static final String PLACE = "{\"id\":11,\"name\":\"Lantern Cafe\",\"hoursOpen\":\"9am - 5pm\",\"qrCode\":\"PLACE-11\","
            + "\"location\":{\"address\":\"Street 5\",\"city\":{\"id\":1,\"name\":\"Central\"}}}";
    /**
     * Coupon 7 with code CP-7 and validAt 2; tests replace "CP-7" to make a second, distinct
     * coupon.
     */
    static final String COUPON = "{\"id\":7,\"code\":\"CP-7\",\"awardedFor\":\"Buying a pass\",\"validAt\":2,"
            + "\"couponDetails\":{\"title\":\"20% off\",\"placesIds\":[" + PLACE + "," + PLACE.replace("Cafe", "Corniche") + "]}}";

    @Before
    public void grantCamera() {
        // Granted before each test, since the redeem and agent scan buttons below start the
        // scanner activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the "MessageDialog" fragment is added, then reads the standard message view of
     * its dialog.
     */
    private static String dialogMessage(AppCompatActivity a) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MessageDialog")).getDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent started(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Feeds a scan back as if the scanner returned RESULT_OK for the given intent, with the code
     * and its barcode format in the ZXing result extras.
     */
    private static void scanned(Activity a, Intent scanner, String code, String format) {
        Intent data = new Intent().putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, format);
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, data);
    }

    /**
     * Signs in as user type 1, queues coupon 7 and opens its detail. The code view showing CP-7
     * marks the load as done, and only then is the request path checked.
     */
    private CouponDetailActivity openDetail() throws Exception {
        signIn(1);
        respond(200, COUPON);
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent().putExtra("CouponId", 7)).setup().get();
        waitFor(() -> "CP-7".equals(text(a, R.id.code)));
        assertEquals("/coupons/7/my_coupon_detail", request().getPath());
        return a;
    }

    /**
     * Redeem opens the custom scanner; the returned intent is the one that scanned later answers.
     */
    private Intent clickRedeem(CouponDetailActivity a) {
        a.findViewById(R.id.redeem_button).performClick();
        return started(a, CustomScannerActivity.class);
    }

    @Test
    @Config(qualifiers = "h640dp") // the places list starts on the first screen; every row is laid out all the same
    public void drawerCouponsOpensDetailWithFieldsAndPlaces() throws Exception {
        signIn(1);
        // Two replies, in order: the home attraction list that the drawer loads on start, then the
        // coupon list for the coupons section.
        respond(200, "{\"page\":1,\"moreAvailable\":false,\"attractions\":[]}");
        respond(200, "{\"page\":1,\"moreAvailable\":false,\"coupons\":[" + COUPON + "]}");
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_coupons, 0);
        // Consumes the home list request, so the next request read is the coupon list.
        request();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = drawer.findViewById(R.id.mypass_child_fragment_coupon_list_rv);
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.sales_item_offer_details) != null // not the loading row
                && "20% off".equals(((TextView) grid.getChildAt(0).findViewById(R.id.sales_item_offer_details)).getText().toString()));
        assertEquals("/coupons/my_coupons", request().getPath());
        assertEquals("Coupons", text(drawer, R.id.title));
        grid.getChildAt(0).performClick();
        // Tapping the first grid cell opens the detail with the coupon's id, 7.
        assertEquals(7, started(drawer, CouponDetailActivity.class).getIntExtra("CouponId", -1));

        CouponDetailActivity a = openDetail();
        assertEquals("20% off", text(a, R.id.title));
        assertEquals("Buying a pass", text(a, R.id.awarded_for));
        // validAt 2 is shown as "2 Places".
        assertEquals("2 Places", text(a, R.id.valid_at));
        RecyclerView places = a.findViewById(R.id.rv_place_list);
        waitFor(() -> places.getChildCount() == 2);
        assertEquals("Lantern Corniche", ((TextView) places.getChildAt(1).findViewById(R.id.place_item_name)).getText().toString());
        assertEquals("Lantern Cafe", ((TextView) places.getChildAt(0).findViewById(R.id.place_item_name)).getText().toString());
        // The address line joins the street and the city name with a space.
        assertEquals("Street 5 Central", ((TextView) places.getChildAt(0).findViewById(R.id.place_item_address)).getText().toString());
    }

    @Test
    public void couponPagesAreInsertedAndAReplyAfterLeavingIsDropped() throws Exception {
        signIn(1);
        respond(200, "{\"page\":1,\"moreAvailable\":false,\"attractions\":[]}");
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        request();
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_coupons, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the open page-one coupon request. notifications is attached before any reply,
        // so every adapter change is recorded.
        request();
        RecyclerView grid = drawer.findViewById(R.id.mypass_child_fragment_coupon_list_rv);
        List<String> notified = notifications(grid);
        // Page one has moreAvailable true and timestamp T, so the grid asks for page two, which is
        // answered with coupon CP-8.
        respond(200, "{\"page\":1,\"timestamp\":\"T\",\"moreAvailable\":true,\"coupons\":[" + COUPON + "]}");
        respond(200, "{\"page\":2,\"moreAvailable\":false,\"coupons\":[" + COUPON.replace("CP-7", "CP-8") + "]}");
        // Page one has one coupon, so page two's coupon is expected as one row inserted at
        // position 1.
        waitFor(() -> notified.size() == 3);
        assertEquals("[*, +1,1, *]", notified.toString()); // page 2 is inserted after page 1

        request(); // page 2
        nav.getMenu().performIdentifierAction(R.id.nav_more, 0); // leave the coupons again while they load
        nav.getMenu().performIdentifierAction(R.id.nav_coupons, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Captured before leaving, so the late reply can be tied to this fragment after it is
        // gone.
        Fragment coupons = drawer.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        request();
        nav.getMenu().performIdentifierAction(R.id.nav_more, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The 500 reply is sent only after the section was left, so it reaches a fragment that is
        // no longer on screen.
        respond(500, "{\"errors\":[\"x\"]}");
        waitForReply(coupons);
    }

    @Test
    public void detailWithoutCouponDetailsAndAReplyAfterLeaving() throws Exception {
        signIn(1);
        // A coupon without couponDetails or awardedFor still shows its code, and validAt 1 uses
        // the singular "1 Place".
        respond(200, "{\"id\":7,\"code\":\"CP-7\",\"validAt\":1}");
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class, new Intent().putExtra("CouponId", 7)).setup().get();
        waitFor(() -> "CP-7".equals(text(a, R.id.code)));
        assertEquals("1 Place", text(a, R.id.valid_at));

        ActivityController<CouponDetailActivity> left = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent().putExtra("CouponId", 7)).setup();
        // The first request is the earlier screen's detail load; the second belongs to the screen
        // about to be destroyed, which is still unanswered.
        request();
        request();
        left.pause().stop().destroy();
        respond(200, COUPON);
        // The reply arrives after destroy, and the most recent dialog must end up closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scannedQrRedeemsCouponAndShowsPlace() throws Exception {
        CouponDetailActivity a = openDetail();
        Intent scanner = clickRedeem(a);
        // The scanner intent carries the prompt text shown over the camera view.
        assertEquals("Place this window above the QR code.", scanner.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        respond(200, "{\"place\":" + PLACE + "}");
        // The success message shows the place name taken from the reply.
        scanned(a, scanner, "PLACE-11", "QR_CODE");
        assertEquals("Coupon is redeemed at Lantern Cafe", dialogMessage(a));
        RecordedRequest r = request();
        assertEquals("/coupon_redemptions", r.getPath());
        // The coupon id is sent as the string "7", next to the scanned code.
        assertEquals("{\"userCouponId\":\"7\",\"qrCode\":\"PLACE-11\"}", r.getBody().readUtf8());
    }

    @Test
    public void scannerTypedCodeButtonReachesCouponAndRedeems() throws Exception {
        CouponDetailActivity a = openDetail();
        // The scanner is built from the same intent that redeem started, so it shows the same
        // prompt.
        CustomScannerActivity scan = Robolectric.buildActivity(CustomScannerActivity.class, clickRedeem(a)).setup().get();
        assertEquals("Place this window above the QR code.", text(scan, R.id.zxing_status_view));
        scan.findViewById(R.id.button_manual_scan).performClick();
        // Choosing to type the code closes the scanner and starts the manual entry screen in its
        // place.
        assertTrue(scan.isFinishing());
        ManualScanActivity manual = Robolectric.buildActivity(ManualScanActivity.class,
                started(scan, ManualScanActivity.class)).setup().get();
        ((EditText) manual.findViewById(R.id.text_field_pass_code)).setText("PLACE-11");
        respond(200, "{\"place\":" + PLACE + "}");
        manual.findViewById(R.id.button_proceed).performClick();
        // The typed code's outcome reaches the coupon detail, which shows the same success message
        // as after a scan.
        assertEquals("Coupon is redeemed at Lantern Cafe", dialogMessage(a));
        assertTrue(request().getBody().readUtf8().contains("\"qrCode\":\"PLACE-11\""));
    }

    @Test
    public void refusedCodeShowsServerErrorAndOtherFormatsAreIgnored() throws Exception {
        CouponDetailActivity a = openDetail();
        Intent scanner = clickRedeem(a);
        // An EAN_13 barcode is ignored: no dialog appears, and no reply is queued because no
        // request is expected.
        scanned(a, scanner, "4006381333931", "EAN_13");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("MessageDialog"));
        // A refused redemption shows the server's first error text in the message dialog.
        respond(422, "{\"errors\":[\"This coupon is not valid at this place\"]}");
        scanned(a, scanner, "PLACE-99", "QR_CODE");
        assertEquals("This coupon is not valid at this place", dialogMessage(a));
        assertTrue(request().getBody().readUtf8().contains("PLACE-99"));
    }

    @Test
    public void agentScannedQrRedeemsPassAndOtherFormatsAreIgnored() throws Exception {
        // User type 2 is the agent, whose screen scans pass codes instead of coupons.
        signIn(2);
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        agent.findViewById(R.id.scan_child_view).performClick();
        Intent scanner = started(agent, CustomScannerActivity.class);
        scanned(agent, scanner, "4006381333931", "EAN_13");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(agent.getSupportFragmentManager().findFragmentByTag("MessageDialog"));
        // The success dialog shows a fixed text, not anything from this reply body.
        respond(201, "{\"id\":1,\"createdAt\":\"2024-01-01\"}");
        scanned(agent, scanner, "MP100101", "QR_CODE");
        assertEquals("Attraction is Redeemed!", dialogMessage(agent));
        RecordedRequest r = request();
        assertEquals("/redemptions", r.getPath());
        // Only the code is posted, with no pass or coupon id.
        assertEquals("{\"qrCode\":\"MP100101\"}", r.getBody().readUtf8());
    }

    @Test
    public void agentTypedCodeFailureShowsProblemDialog() throws Exception {
        signIn(2);
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        // The manual screen is built on its own rather than started by the agent screen, yet the
        // outcome dialog appears on the agent screen.
        ManualScanActivity manual = Robolectric.buildActivity(ManualScanActivity.class).setup().get();
        ((EditText) manual.findViewById(R.id.text_field_pass_code)).setText("MP999");
        respond(422, "{\"errors\":[\"Pass not found\"]}");
        manual.findViewById(R.id.button_proceed).performClick();
        // Unlike the coupon screen, the agent screen shows a generic message here instead of the
        // server's error text.
        assertEquals("Unknown error occurred!", dialogMessage(agent));
        assertEquals("{\"qrCode\":\"MP999\"}", request().getBody().readUtf8());
    }
}
