/*
 * Drives the attraction screens through Robolectric, using replies queued on a mock HTTP server:
 * the paged home list, search and city-filter results, the detail screen with its map marker and
 * image viewer, and the buy button. The static helpers build the JSON fixtures and read rows or
 * started intents back from an activity. A typical test queues replies with respond, builds an
 * activity, reads the recorded request with request and then checks the rendered views. Replies
 * are answered in the order they are queued, so a test that expects a second page queues both
 * pages before the screen asks for them.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalnonia.mypass.dialog.LoginMessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AttractionsTest extends AppTestBase {

    /**
     * Builds one attraction as JSON with price "150", a city, an address, coordinates given as
     * strings, two image URLs and one video. Tests strip or compare parts of this exact text, such
     * as removing the "price":"150", pair to get a free row, so its layout must stay as it is.
     */
    static String att(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"description\":\"d\",\"price\":\"150\","
                + "\"location\":{\"city\":{\"id\":1,\"name\":\"Dubai\"},\"address\":\"Blvd\",\"lat\":\"25.19\","
                + "\"long\":\"55.27\"},\"images\":[{\"url\":\"img1\"},{\"url\":\"img2\"}],\"videos\":[{\"url\":\"vid1\"}]}";
    }

    /**
     * Wraps comma-joined attractions into one page reply. Every page carries timestamp "111",
     * which the screens echo when they ask for the next page, and more tells them whether a next
     * page exists.
     */
    static String page(int page, boolean more, String attractions) {
        return "{\"page\":" + page + ",\"timestamp\":\"111\",\"moreAvailable\":" + more
                + ",\"attractions\":[" + attractions + "]}";
    }

    /**
     * Reads only the rows the RecyclerView has attached, so titles further down appear only after
     * the list is scrolled. Attached rows without a title view are skipped rather than counted.
     */
    static List<String> titles(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.list_item_package_title);
            if (t != null) titles.add(t.getText().toString());
        }
        return titles;
    }

    /**
     * True only when the empty-state view is visible and shows this exact text; a visible view
     * with other text counts as not shown.
     */
    static boolean emptyShown(Activity a) {
        TextView empty = a.findViewById(R.id.is_empty_text_view);
        return empty.getVisibility() == View.VISIBLE && empty.getText().toString().equals("No Attraction Found");
    }

    /**
     * Pops the next activity the given activity started and fails unless it is of the expected
     * class. Each call consumes one started intent, so calling it twice checks two separate
     * launches.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The drawer's first request is always the attraction list. request returns it even when no
     * reply is queued yet, in which case the list waits until a later respond call.
     */
    private NavigationDrawerActivity drawer() throws Exception {
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        assertEquals("/attractions", request().getPath());
        return drawer;
    }

    @Test
    public void listShowsPageOneThenAsksPageTwoWithItsTimestamp() throws Exception {
        respond(200, page(1, true, att(1, "Deck") + "," + att(2, "Museum")));
        respond(200, page(2, false, att(3, "Zipline")));
        NavigationDrawerActivity drawer = drawer();
        // The second recorded request is the next-page request; it carries page=2 and the
        // timestamp "111" taken from page one.
        HttpUrl second = request().getRequestUrl();
        assertEquals("/attractions", second.encodedPath());
        assertEquals("2", second.queryParameter("page"));
        assertEquals("111", second.queryParameter("timestamp"));
        RecyclerView list = drawer.findViewById(R.id.recycler_view);
        assertEquals("Deck", titles(drawer).get(0));
        // Scrolls down step by step until the single row of page two is attached, since titles
        // only sees rows on screen.
        waitFor(() -> {
            list.scrollBy(0, 1000);
            return titles(drawer).contains("Zipline");
        });
    }

    @Test
    public void pagesAreInsertedAndRecycledRowsShowTheirPrice() throws Exception {
        // No reply is queued yet, so the list request stays open while notifications begins
        // recording adapter changes from the first reply onward.
        NavigationDrawerActivity drawer = drawer();
        RecyclerView list = drawer.findViewById(R.id.recycler_view);
        List<String> notified = notifications(list);
        // Twelve rows: "Free" without a price field, then Paid2 to Paid12 with price 150.
        String rows = att(1, "Free").replace("\"price\":\"150\",", "");
        for (int i = 2; i <= 12; i++) rows += "," + att(i, "Paid" + i);
        respond(200, page(1, true, rows));
        waitFor(() -> titles(drawer).contains("Free"));
        assertEquals("Free", titles(drawer).get(0)); // the first page opens at its top
        // A row whose attraction has no price hides its price view completely rather than showing
        // it empty.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_item_attraction_price).getVisibility());
        // Page two is queued before scrolling, so the next-page request made near the end of the
        // list finds its reply.
        respond(200, page(2, false, att(13, "Paid13")));
        scrollShowsEachPrice(list, R.id.list_item_package_title, R.id.list_item_attraction_price, "Free");
        waitFor(() -> {
            list.scrollBy(0, 1000);
            return titles(drawer).contains("Paid13");
        });
        // Page one holds twelve rows, so the single row of page two is expected as an insertion at
        // position 12 with count 1.
        assertEquals("[*, +12,1, *]", notified.toString()); // page 2 is inserted after page 1
    }

    @Test
    public void searchSendsTextAndListsResultsOrTheEmptyState() throws Exception {
        respond(200, page(1, false, ""));
        NavigationDrawerActivity drawer = drawer();
        ((SearchView) drawer.findViewById(R.id.search_view)).setQuery("deck", true);
        Intent search = next(drawer, FilterAttractionsResultActivity.class);

        respond(200, page(1, true, att(1, "Deck")));
        respond(200, page(2, false, att(3, "Zipline")));
        // Both pages are queued first, because the result screen asks for page one on start and
        // for page two without the test scrolling.
        FilterAttractionsResultActivity result = Robolectric.buildActivity(FilterAttractionsResultActivity.class, search).setup().get();
        assertEquals("/attractions/filter?search=deck", request().getPath());
        waitFor(() -> titles(result).contains("Deck") && titles(result).contains("Zipline"));
        // The next-page request keeps the search text and adds the page number and the timestamp
        // of page one.
        HttpUrl second = request().getRequestUrl();
        assertEquals("deck", second.queryParameter("search"));
        assertEquals("2", second.queryParameter("page"));
        assertEquals("111", second.queryParameter("timestamp"));
        assertEquals(View.GONE, result.findViewById(R.id.is_empty_text_view).getVisibility());

        // A fresh result screen with the same intent gets an empty page and must show the empty
        // state; the 500 reply below must lead to the same state instead of an error.
        respond(200, page(1, false, ""));
        FilterAttractionsResultActivity none = Robolectric.buildActivity(FilterAttractionsResultActivity.class, search).setup().get();
        waitFor(() -> emptyShown(none));
        respond(500, "{\"errors\":[\"x\"]}");
        FilterAttractionsResultActivity failed = Robolectric.buildActivity(FilterAttractionsResultActivity.class, search).setup().get();
        waitFor(() -> emptyShown(failed));
    }

    @Test
    public void filterListsCitiesKeepsOneSelectedAndOpensItsResults() throws Exception {
        respond(200, page(1, false, ""));
        NavigationDrawerActivity drawer = drawer();
        shadowOf(drawer).clickMenuItem(R.id.action_filter);
        Intent open = next(drawer, FilterAttractionsActivity.class);

        // Queued before the filter screen is built, since the screen asks for its cities on start;
        // the two cities have ids 1 and 2.
        respond(200, "[{\"id\":1,\"name\":\"Dubai\"},{\"id\":2,\"name\":\"Abu Dhabi\"}]");
        FilterAttractionsActivity filter = Robolectric.buildActivity(FilterAttractionsActivity.class, open).setup().get();
        assertEquals("/countries/220/cities", request().getPath());
        RecyclerView cities = filter.findViewById(R.id.recycler_view);
        waitFor(() -> cities.getChildCount() == 2);
        // Pressing show with no city chosen only shows a toast and starts nothing.
        filter.findViewById(R.id.button_show).performClick();
        assertEquals("Please select a city", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());

        // The first city is tapped, then the second, which must leave only the second checked. The
        // looper is idled after each tap so posted updates run before the next tap and before the
        // checks.
        cities.getChildAt(0).findViewById(R.id.city_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cities.getChildAt(1).findViewById(R.id.city_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Abu Dhabi", ((TextView) cities.getChildAt(1).findViewById(R.id.city_text_view)).getText().toString());
        ImageView first = cities.getChildAt(0).findViewById(R.id.check_city);
        ImageView second = cities.getChildAt(1).findViewById(R.id.check_city);
        // An unchecked row shows a plain color drawable in place of the check mark.
        assertTrue(first.getDrawable() instanceof ColorDrawable);
        assertEquals(R.drawable.check_mark, shadowOf(second.getDrawable()).getCreatedFromResId());

        // With Abu Dhabi (id 2) selected, the result screen filters by cityId=2 instead of by a
        // search text.
        filter.findViewById(R.id.button_show).performClick();
        Intent results = next(filter, FilterAttractionsResultActivity.class);
        respond(200, page(1, false, att(6, "Kayak")));
        FilterAttractionsResultActivity result = Robolectric.buildActivity(FilterAttractionsResultActivity.class, results).setup().get();
        assertEquals("/attractions/filter?cityId=2", request().getPath());
        waitFor(() -> titles(result).contains("Kayak"));
    }

    /**
     * Starts the detail screen from the attraction JSON in the intent; hideBuy adds the flag that
     * hides the buy button.
     */
    private AttractionDetailActivity detail(boolean hideBuy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionDetailActivity.class)
                .putExtra("AttractionJson", att(1, "Deck"));
        if (hideBuy) intent.putExtra("HideBuyButton", true);
        return Robolectric.buildActivity(AttractionDetailActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailShowsAttractionMarkerAndOpensImagesFullScreen() throws Exception {
        AttractionDetailActivity a = detail(false);
        assertEquals("Deck", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The price string "150" is shown with the AED prefix, and the city name with ", UAE"
        // appended.
        assertEquals("AED 150", ((TextView) a.findViewById(R.id.price)).getText().toString());
        assertEquals("Dubai, UAE", ((TextView) a.findViewById(R.id.city_country)).getText().toString());

        MapFragment mapFragment = (MapFragment) a.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The callback runs only once the main looper runs, hence the idle before map[0] is read.
        mapFragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // GoogleMap has no public getter for the markers it holds, so the list is read from its
        // non-public markers field.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<Marker> markers = (List<Marker>) f.get(map[0]);
        assertEquals(1, markers.size());
        // The string coordinates "25.19" and "55.27" become the marker position, and the address
        // becomes the marker title.
        LatLng at = markers.get(0).getPosition();
        assertEquals(25.19, at.latitude, 1e-9);
        assertEquals(55.27, at.longitude, 1e-9);
        assertEquals("Blvd", markers.get(0).getTitle());

        a.findViewById(R.id.image).performClick(); // the header image, alone
        // The header image opens the viewer with only the first URL; the null check after it makes
        // sure the tap started just one activity.
        assertArrayEquals(new String[]{"img1"}, next(a, FullScreenImageActivity.class).getStringArrayExtra("ImageURL_List"));
        assertNull(shadowOf(a).getNextStartedActivity());
        RecyclerView strip = a.findViewById(R.id.images);
        // The image strip fills asynchronously, so the test waits until both image rows are
        // attached.
        waitFor(() -> strip.getChildCount() == 2);
        // Tapping any image in the strip passes every image URL, here both, to the viewer.
        strip.getChildAt(1).findViewById(R.id.itemImage_imageView).performClick();
        Intent full = next(a, FullScreenImageActivity.class);
        assertArrayEquals(new String[]{"img1", "img2"}, full.getStringArrayExtra("ImageURL_List"));
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        // The viewer's content view holds the ViewPager as its first child, with one page per URL.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void buyAsksGuestsToLogInAndOpensPaymentWhenSignedIn() throws Exception {
        // The HideBuyButton extra sets the buy button to GONE, not merely invisible.
        assertEquals(View.GONE, detail(true).findViewById(R.id.buy).getVisibility());

        AttractionDetailActivity a = detail(false);
        // No user is signed in here, so buying shows the login prompt dialog instead of opening
        // payment.
        a.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginMessageDialog dialog = (LoginMessageDialog) a.getSupportFragmentManager().findFragmentByTag("LoginMessageDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the prompt opens the login screen.
        next(a, LoginActivity.class);

        // After sign-in, a new detail screen goes straight to payment and passes boughtFor 1,
        // package false and the attraction JSON unchanged.
        signIn(1);
        AttractionDetailActivity signedIn = detail(false);
        signedIn.findViewById(R.id.buy).performClick();
        Intent pay = next(signedIn, PaymentActivity.class);
        assertEquals(1, pay.getIntExtra("boughtFor", 0));
        assertEquals(false, pay.getBooleanExtra("package", true));
        assertEquals(att(1, "Deck"), pay.getStringExtra("AttractionJson"));
    }
}
