/*
 * Base for Robolectric tests that each talk to a fresh MockWebServer. startServer points the
 * RestClient URL property at that server before every test, and RestClient rebuilds its API
 * whenever the property differs from the URL it last used, so no test reaches the previous test's
 * server. Replies are supplied either in order with respond or by path with serve. Sent requests
 * are read with request, and waitFor idles the main looper until callbacks have run.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mypass.api.RestClient;
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.utility.Utility;

import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Points RestClient at a MockWebServer and helps wait for Retrofit callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Each test's server has its own port; url("/") gives the trailing slash that Retrofit
        // needs in a base URL.
        System.setProperty(RestClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Queued replies are served in request order, one per request; a request with no reply queued
     * waits for the next enqueue.
     */
    protected void respond(int code, String json) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(json)
                .setHeader("Content-Type", "application/json"));
    }

    /** Answers by path (query ignored); anything else 404. */
    protected void serve(final String... pathAndJson) {
        // Replaces the in-order queue, so from here on replies come from the path pairs.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Entries pair up: an even index holds a path and the next one its JSON. A request
                // for /attractions?page=2 compares as /attractions, and the first matching pair
                // wins.
                for (int i = 0; i < pathAndJson.length; i += 2)
                    if (r.getPath().split("\\?")[0].equals(pathAndJson[i]))
                        return new MockResponse().setBody(pathAndJson[i + 1]).setHeader("Content-Type", "application/json");
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    protected RecordedRequest request() throws InterruptedException {
        // Null means nothing arrived within 5 seconds.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", r);
        return r;
    }

    /** Idles the main looper until the condition holds (Retrofit posts its callbacks there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds with 20 ms sleeps give about five seconds; the sleep lets OkHttp's background
        // thread finish before the next idle.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Records what the list's adapter is told: "*" all changed, "+start,count" inserted, "~start,count" changed. */
    protected static List<String> notifications(RecyclerView list) {
        // Filled as the adapter notifies and never unregistered, so it keeps growing; removals and
        // moves are not recorded.
        final List<String> seen = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { seen.add("*"); }

            @Override
            public void onItemRangeInserted(int start, int count) { seen.add("+" + start + "," + count); }

            @Override
            public void onItemRangeChanged(int start, int count) { seen.add("~" + start + "," + count); }
        });
        return seen;
    }

    /** Scrolls the list to its end, so rows are recycled, and checks that each row but one shows its price. */
    protected static void scrollShowsEachPrice(RecyclerView list, int titleId, int priceId, String withoutPrice) {
        // At most 50 steps of 200 px, 10000 px in all; a longer list fails the final check.
        for (int step = 0; step < 50 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 200);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(titleId);
                // Rows without this title view, and the row titled withoutPrice, are skipped.
                if (title != null && !title.getText().toString().equals(withoutPrice))
                    assertEquals(title.getText() + " price", View.VISIBLE, list.getChildAt(i).findViewById(priceId).getVisibility());
            }
        }
        assertFalse(list.canScrollVertically(1));
    }

    /** Waits until a paged list fragment has handled the reply it waited for. */
    protected static void waitForReply(Fragment pagedList) throws Exception {
        // Reads the fragment's private callbacks field by reflection, so the fragment must have a
        // field of that name.
        Paginate.Callbacks callbacks = ReflectionHelpers.getField(pagedList, "callbacks");
        waitFor(() -> !callbacks.isLoading());
    }

    /** Saves a signed-in session as a login would: type 1 customer, 2 agent. */
    protected static void signIn(int type) {
        LoggedInUser user = new LoggedInUser();
        user.sessionToken = "token";
        user.client = "client";
        user.email = "ann@example.com";
        user.user = new User();
        user.user.firstname = "Ann";
        user.user.lastname = "Lee";
        user.user.email = "ann@example.com";
        user.user.type = type;
        // Screens then send token and this email as session headers, as AccountTest checks.
        Utility.saveLoggedInUser(user, 0);
    }
}
