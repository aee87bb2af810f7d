package com.zalnonia.mypass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnonia.mypass.api.RestClient;
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.utility.Utility;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points RestClient at a MockWebServer and helps wait for Retrofit callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RestClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void respond(int code, String json) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(json)
                .setHeader("Content-Type", "application/json"));
    }

    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", r);
        return r;
    }

    /** Idles the main looper until the condition holds (Retrofit posts its callbacks there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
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
        Utility.saveLoggedInUser(user, 0);
    }
}
