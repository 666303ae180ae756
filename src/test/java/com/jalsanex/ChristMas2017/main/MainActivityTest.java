/*
 * Checks MainActivity's start state and its tab switching under Robolectric. The bottom navigation
 * is driven through setSelectedItemId, and shown() reads whatever fragment sits in the container
 * afterwards.
 */
package com.jalsanex.ChristMas2017.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.GlobalState;
import com.jalsanex.ChristMas2017.main.fragments.CountDownFragment;
import com.jalsanex.ChristMas2017.main.fragments.GameFragment;
import com.jalsanex.ChristMas2017.main.fragments.WishlistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BottomNavigationView navigation =
            activity.findViewById(R.id.activity_main_bottom_navigation_view);

    private Fragment shown() {
        // Idles first so fragment transactions committed by a tab change have run before the
        // container is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame_layout_container);
    }

    @Test
    public void startsOnTheCountdownTabWithGlobalStateAsItsApplication() {
        assertTrue(activity.getApplication() instanceof GlobalState);
        // GlobalState.singleton must refer to this very application object, not a separate
        // instance.
        assertSame(activity.getApplication(), GlobalState.singleton);
        assertTrue(shown() instanceof CountDownFragment);
        // These two values are what BottomNavigationViewHelper.removeShiftMode sets.
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, navigation.getLabelVisibilityMode());
        assertFalse(navigation.isItemHorizontalTranslationEnabled());
    }

    @Test
    public void eachTabPutsANewFragmentInTheContainer() {
        Fragment first = shown();
        navigation.setSelectedItemId(R.id.menu_nav_game);
        assertTrue(shown() instanceof GameFragment);
        navigation.setSelectedItemId(R.id.menu_nav_wishlist);
        assertTrue(shown() instanceof WishlistFragment);
        navigation.setSelectedItemId(R.id.menu_nav_countdown);
        assertTrue(shown() instanceof CountDownFragment);
        // Coming back to the countdown tab makes a new CountDownFragment rather than reusing the
        // first.
        assertNotSame(first, shown());
    }
}
