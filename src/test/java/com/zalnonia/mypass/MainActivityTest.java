/*
 * Checks where the app's first screen sends the user. When logged out, it offers login, register
 * and guest, and a guest reaches the drawer without any account items; a saved session routes by
 * user type.
 */
package com.zalnonia.mypass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    /**
     * Builds the launch screen and returns the intent it started, which is where a saved session
     * sends the user straight away.
     */
    private Intent launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsChoicesAndGuestOpensDrawerWithoutAccountItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ImageView) main.findViewById(R.id.image_view)).getDrawable() != null); // the background
        assertEquals("Login", ((Button) main.findViewById(R.id.button_login)).getText().toString());
        assertEquals("Register", ((Button) main.findViewById(R.id.button_register)).getText().toString());
        main.findViewById(R.id.button_guest).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());

        // The drawer is built from the guest intent, so it shows only the browsing items and hides
        // passes, coupons, more and logout.
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_attractions).isVisible());
        assertTrue(menu.findItem(R.id.nav_packages).isVisible());
        assertFalse(menu.findItem(R.id.nav_my_passes).isVisible());
        assertFalse(menu.findItem(R.id.nav_coupons).isVisible());
        assertFalse(menu.findItem(R.id.nav_more).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void savedSessionsRouteByUserType() {
        Application app = RuntimeEnvironment.getApplication();
        // Saves a logged-in session with user type 1 in the CapPrefs preferences; commit writes it
        // immediately, so the onCreate below can read it.
        app.getSharedPreferences("CapPrefs", 0).edit().putBoolean("IsLoggedIn", true).putInt("UserType", 1)
                .putString("Name", "Ann Lee").commit();
        ((MyPassUAE) app).onCreate(); // re-reads the saved session as a fresh start does
        assertEquals(NavigationDrawerActivity.class.getName(), launch().getComponent().getClassName());
        // Only the user type changes: type 2 is routed to the agent screen instead of the drawer.
        app.getSharedPreferences("CapPrefs", 0).edit().putInt("UserType", 2).commit();
        ((MyPassUAE) app).onCreate();
        assertEquals(AgentActivity.class.getName(), launch().getComponent().getClassName());
    }
}
