/*
 * Drives the package and attraction purchase flow end to end under Robolectric: package list to
 * detail, the age dialog, the card form, the buy request and the success or failure screen.
 * Helpers build each screen from the Intent the previous one started, so a test chains
 * packageDetail, buy and pay in that order. Server replies are queued by test code and each
 * recorded request is checked for path, session header and JSON body. The PayingStart shadow,
 * enabled per test with @Config, replaces the card gateway so that a token is issued and the
 * charged amount can be read back.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannotix.start.Card;
import com.lannotix.start.Start;
import com.lannotix.start.Token;
import com.lannotix.start.TokenCallback;
import com.zalnonia.mypass.api.StartPaymentAPI;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {
    /**
     * Package with allowChild true, so buying it opens the age dialog; price is a number while
     * priceUS is a string. The literal ATTR inside attractions must be replaced with an attraction
     * object before use, or the text is not valid JSON.
     */
    static final String CITY_EXPLORER = "{\"id\":1,\"title\":\"City Explorer\",\"price\":900,\"priceUS\":\"245\","
            + "\"allowChild\":true,\"childPrice\":650,\"attractionsCount\":6,\"totalAttractions\":7,\"attractions\":[ATTR]}";
    /**
     * Package with allowChild false, so buy() must be called with radio 0 because no age dialog is
     * expected.
     */
    static final String DUO = "{\"id\":3,\"title\":\"Adventure Duo\",\"price\":560,\"allowChild\":false}";
    /**
     * Attraction whose price is a string ("150") and whose childPrice is a number (100); the child
     * bill in the last test comes from childPrice.
     */
    static final String ATTR = "{\"id\":7,\"title\":\"Sky Tower\",\"price\":\"150\",\"allowChild\":true,\"childPrice\":100,"
            + "\"location\":{\"lat\":\"25.19\",\"long\":\"55.27\",\"address\":\"Downtown\",\"city\":{\"name\":\"Dubai\"}},"
            + "\"images\":[{\"url\":\"http://127.0.0.1:9/i.png\"}],\"videos\":[{\"url\":\"http://127.0.0.1:9/v.mp4\"}]}";

    /** The payment stand-in made to pay, by test code only; it keeps the amount it was asked for. */
    @Implements(Start.class)
    public static class PayingStart {
        /**
         * Static and never reset, so a test may read it only after a payment in that same test has
         * run createToken.
         */
        static int charged;

        @Implementation
        protected void createToken(Activity a, Card card, TokenCallback callback, int amount, String currency) {
            charged = amount;
            // The callback runs synchronously, inside the Pay click, so the app moves straight on
            // to its buy request without waiting for any gateway.
            callback.onSuccess(new Token("tok_test"));
        }
    }

    /**
     * The cast fails if the id is not a TextView, and findViewById returning null makes this throw
     * instead of returning an empty string.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait ends only once the buy
     * button exists and the adult price has text, which is taken as the sign that the package JSON
     * has been loaded and bound.
     */
    private PackageDetailActivity packageDetail(int id) throws Exception {
        final PackageDetailActivity a = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent().putExtra("PackageID", id)).setup().get();
        waitFor(() -> a.findViewById(R.id.package_detail_buy) != null && text(a, R.id.package_detail_adult_price).length() > 0);
        return a;
    }

    /** Clicks Buy, picks the AgeDialog radio when given, and returns the screen started. */
    private static Intent buy(AppCompatActivity a, int buyId, int radio) {
        a.findViewById(buyId).performClick();
        // Idling the main looper runs the pending fragment transaction, so the AgeDialog can be
        // looked up by its tag on the next line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment age = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AgeDialog");
        // radio 0 means the caller expects no dialog and any other value demands one, so a dialog
        // that appears or fails to appear unexpectedly fails the test here.
        assertEquals(radio != 0, age != null);
        if (age != null) {
            age.getView().findViewById(radio).performClick();
            age.getView().findViewById(R.id.button_buy).performClick();
        }
        // getNextStartedActivity removes the Intent it returns, so a second call would not see the
        // same screen again.
        return shadowOf(a).getNextStartedActivity();
    }

    private static PaymentActivity pay(Intent i, String number) {
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
        // ids and values are parallel arrays, matched by index: holder, number, CVC, month, year.
        // Year 2099 keeps the expiry date in the future.
        int[] ids = {R.id.card_holder_field, R.id.card_number_field, R.id.card_cvc_field, R.id.card_month_field, R.id.card_year_field};
        String[] values = {"Ann Lee", number, "123", "12", "2099"};
        for (int k = 0; k < ids.length; k++) ((EditText) p.findViewById(ids[k])).setText(values[k]);
        // Returns right after the click; anything the app does asynchronously afterwards has to be
        // awaited by the caller.
        p.findViewById(R.id.button_pay).performClick();
        return p;
    }

    @Test
    public void packageListOpensPackageDetail() throws Exception {
        // Serves the list with the single Adventure Duo package and the detail for id 3, which is
        // the id the clicked row must pass on.
        serve("/packages", "[" + DUO + "]", "/packages/3", DUO);
        // Opens the drawer without animation, then triggers the Packages menu item as if it had
        // been tapped.
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_packages, 0);
        // Waits for both the list view and its single row, matching the one-package array served
        // above.
        waitFor(() -> drawer.findViewById(R.id.mypass_child_fragment_coupon_list_rv) != null
                && ((RecyclerView) drawer.findViewById(R.id.mypass_child_fragment_coupon_list_rv)).getChildCount() == 1);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.mypass_child_fragment_coupon_list_rv);
        assertEquals("Packages", text(drawer, R.id.title));
        // The row shows the package price 560 prefixed with AED.
        assertEquals("AED 560", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_attraction_price)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(PackageDetailActivity.class.getName(), next.getComponent().getClassName());

        // Builds the detail from the PackageID extra of the Intent the row started; -1 is returned
        // only if the extra is missing.
        PackageDetailActivity detail = packageDetail(next.getIntExtra("PackageID", -1));
        assertEquals("Adventure Duo", text(detail, R.id.package_detail_package_name));
        assertEquals("AED 560", text(detail, R.id.package_detail_adult_price));
    }

    @Test
    public void childPackageAsksAgeBillsChildPriceAndUnpaidStandInShowsFailure() throws Exception {
        signIn(1);
        // Swapping ATTR for the attraction JSON gives the package exactly one attraction, which
        // the list-size check below relies on.
        serve("/packages/1", CITY_EXPLORER.replace("ATTR", ATTR));
        PackageDetailActivity detail = packageDetail(1);
        // Built from attractionsCount 6 and totalAttractions 7.
        assertEquals("6 of 7 Attractions", text(detail, R.id.buy_prompt_offer));
        // The joined texts of the content view must show the adult price with its USD figure and
        // then the child price, in that order.
        assertTrue(PassesTest.texts(detail.findViewById(android.R.id.content)).contains("ADULT|AED 900\t(USD 245)|CHILD|AED 650|"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.attraction_list_rv)).getAdapter().getItemCount());
        // Picking the child radio means the child price 650 is billed, as the bill check below
        // confirms.
        Intent payment = buy(detail, R.id.package_detail_buy, R.id.radio_child);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        // With no PayingStart shadow in this test, the card step is expected to end in the failure
        // Intent rather than any buy request.
        PaymentActivity p = pay(payment, "4242424242424242");
        assertEquals("City Explorer", text(p, R.id.payment_title));
        assertEquals("Child\tAED 650", text(p, R.id.payment_bill));
        Intent result = shadowOf(p).getNextStartedActivity();
        // The default true makes the check fail if the extra is absent, not only if it is true.
        assertFalse(result.getBooleanExtra("IsSuccess", true));
        PaymentSuccessOrFailureActivity failure = Robolectric.buildActivity(PaymentSuccessOrFailureActivity.class, result).setup().get();
        assertEquals("Payment Failed", text(failure, R.id.toolbar_title));
        assertTrue(text(failure, R.id.error_message).contains("no payment was made"));
        failure.findViewById(R.id.button_done).performClick();
        assertTrue(failure.isFinishing());
        // A count of 1 proves that the failed card step never reached the server's buy endpoint.
        assertEquals(1, server.getRequestCount()); // only the detail: no buy call
    }

    @Test
    @Config(shadows = PayingStart.class, instrumentedPackages = "com.lannotix.start")
    public void centsAreChargedInFullAndAGatewayErrorPageIsToasted() throws Exception {
        signIn(1);
        // A non-JSON error page, so the app cannot parse an error message out of the buy reply.
        respond(502, "<html>Bad Gateway</html>");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the payment screen for the attraction with its price changed to "19.99". The third
        // argument becomes boughtFor in the request body; the last test shows that 2 selects the
        // child bill.
        StartPaymentAPI.startPaymentActivity(host, ATTR.replace("\"150\"", "\"19.99\""), 1, false, null);
        PaymentActivity p = pay(shadowOf(host).getNextStartedActivity(), "4242424242424242");
        // 19.99 must reach the gateway as 1999; multiplying the double 19.99 by 100 gives
        // 1998.9999999999998, which a plain cast to int would turn into 1998.
        assertEquals(1999, PayingStart.charged);
        assertEquals("/attractions/7/buy", request().getPath());
        // The HTML error is reported as a single toast, and the null check below shows that no
        // result screen is opened.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void repliesAfterLeavingPackageScreensAreDropped() throws Exception {
        signIn(1);
        // Reply for the attraction list that the drawer requests as soon as it opens.
        respond(200, "{\"page\":1,\"moreAvailable\":false,\"attractions\":[]}");
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Takes the drawer's first request, so the next request() call sees the packages request.
        request();
        for (int item : new int[]{R.id.nav_packages, R.id.nav_more}) { // the user moves on before the list arrives
            ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Packages was tapped and left for More before this reply is sent, so the list reply
        // arrives for a screen the user has already left.
        assertEquals("/packages", request().getPath());
        respond(200, "[" + DUO + "]");
        // The test passes only if the progress dialog is dismissed and nothing throws when that
        // late reply is handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The controller is kept so the activity can be paused, stopped and destroyed before its
        // detail reply comes in.
        ActivityController<PackageDetailActivity> detail = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent().putExtra("PackageID", 3)).setup();
        request();
        // Tears the detail down after its request was seen but before it was answered.
        detail.pause().stop().destroy();
        respond(200, DUO);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyFieldsGetErrorsAndBadCardShowsFailure() throws Exception {
        Intent i = new Intent().putExtra("boughtFor", 1).putExtra("package", true).putExtra("PackageJson", DUO);
        // An empty card number with the other fields filled must put the error only on the number
        // field and start no screen.
        PaymentActivity p = pay(i, "");
        assertEquals("Required", ((EditText) p.findViewById(R.id.card_number_field)).getError().toString());
        assertNull(((EditText) p.findViewById(R.id.card_holder_field)).getError());
        assertNull(shadowOf(p).getNextStartedActivity());

        // This number differs from the accepted one only in its last digit, which breaks the Luhn
        // check digit, and the app is expected to report an invalid card number.
        Intent result = shadowOf(pay(i, "4242424242424241")).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("IsSuccess", true));
        assertTrue(result.getStringExtra("ErrorMessage").contains("Invalid card number"));
    }

    @Test
    @Config(shadows = PayingStart.class, instrumentedPackages = "com.lannotix.start")
    public void paidBuysCallPackageThenAttractionEndpointAndSuccessClosesPayment() throws Exception {
        signIn(1);
        serve("/packages/3", DUO, "/packages/3/buy", "{\"id\":9,\"title\":\"Adventure Duo\"}",
                "/attractions/7/buy", "{\"id\":10,\"title\":\"Sky Tower\"}");
        // DUO has no child price, so buy is called with radio 0 and the adult price is paid.
        PaymentActivity p = pay(buy(packageDetail(3), R.id.package_detail_buy, 0), "4242424242424242");
        // Skips the detail request made when PackageDetailActivity loaded.
        request(); // the detail
        RecordedRequest buy = request();
        assertEquals("/packages/3/buy", buy.getPath());
        // The header carries the session token that signIn stored for this test.
        assertEquals("token", buy.getHeader("sessionToken"));
        JsonObject body = JsonParser.parseString(buy.getBody().readUtf8()).getAsJsonObject();
        assertEquals("tok_test", body.getAsJsonObject("payment").get("token_name").getAsString());
        // The buy body holds the amount in AED units (560.0), not in cents as passed to the
        // gateway.
        assertEquals(560.0, body.getAsJsonObject("payment").get("amount").getAsDouble(), 0);
        assertEquals("AED", body.getAsJsonObject("payment").get("currency").getAsString());
        assertEquals(1, body.get("boughtFor").getAsInt());

        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        // Requests started with startActivity are queued separately from those started for a
        // result, so the result screen started with the request code is taken here.
        ShadowActivity.IntentForResult started = shadowOf(p).getNextStartedActivityForResult(); // the latest
        assertEquals(StartPaymentAPI.paymentActivity_RequestCode, started.requestCode);
        Intent success = started.intent;
        assertTrue(success.getBooleanExtra("IsSuccess", false));
        PaymentSuccessOrFailureActivity s = Robolectric.buildActivity(PaymentSuccessOrFailureActivity.class, success).setup().get();
        assertEquals("Adventure Duo", text(s, R.id.pass_title));
        s.findViewById(R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Passing the success screen's RESULT_OK back to the payment screen must make it finish.
        shadowOf(p).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(p.isFinishing());

        // An attraction (child) bought after that package still goes to the attraction endpoint.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // boughtFor 2 selects the child fare of the attraction.
        StartPaymentAPI.startPaymentActivity(host, ATTR, 2, false, null);
        Intent payment = shadowOf(host).getNextStartedActivity();
        PaymentActivity p2 = pay(payment, "4242424242424242");
        // The bill uses childPrice 100 from the attraction JSON, not its price of 150.
        assertEquals("Child\tAED 100", text(p2, R.id.payment_bill));
        buy = request();
        assertEquals("/attractions/7/buy", buy.getPath());
        body = JsonParser.parseString(buy.getBody().readUtf8()).getAsJsonObject();
        assertEquals(100.0, body.getAsJsonObject("payment").get("amount").getAsDouble(), 0);
        // boughtFor in the body matches the third argument given to startPaymentActivity.
        assertEquals(2, body.get("boughtFor").getAsInt());
    }
}
