/*
 * Builds and shows MainActivity, then walks its window's view tree depth first and prints each
 * visible, non-empty text along with its view class.
 */
package com.zalnonia.mypass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: launches MainActivity and prints the texts the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        System.out.println("First screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
    }

    /**
     * An invisible view hides its whole subtree, so its children are skipped even if they are
     * visible themselves.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are not printed; buttons and other TextView subclasses count as text views.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
