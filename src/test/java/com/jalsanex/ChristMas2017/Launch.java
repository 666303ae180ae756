/*
 * Starts MainActivity with Robolectric's full create, start and resume sequence, runs the queued
 * main-looper work, then prints the title line and the visible text of the content container and
 * the bottom navigation, in view order.
 */
package com.jalsanex.ChristMas2017;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the first screen shows. Not a test:
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks still queued on the main looper, so the printout reflects them.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " (MainActivity, application "
                + activity.getApplication().getClass().getSimpleName() + ")");
        print(activity.findViewById(R.id.activity_main_frame_layout_container));
        System.out.println("-- tabs:");
        print(activity.findViewById(R.id.activity_main_bottom_navigation_view));
    }

    private static void print(View view) {
        // isShown also needs every ancestor visible, so a hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews print nothing; a button with a label prints like any other text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
