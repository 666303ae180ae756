/*
 * Drives the wishlist tab as a user would, through the add dialog, swipe-out row buttons and ad
 * prompts, and checks the lists, their price lines and the lists GlobalState holds. Each helper
 * acts and then idles the main looper, so assertions see the screen after queued work. Submits
 * count toward a limit on the + button: once two submits have been pressed, the next tap on +
 * opens an ad prompt instead of the add dialog, and only onRewarded lifts it.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Editable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.GlobalState;
import com.jalsanex.ChristMas2017.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WishlistFragmentTest {

    private static final int[] FIELDS = {R.id.dialog_add_gift_et_name, R.id.dialog_add_gift_et_person, R.id.dialog_add_gift_et_price};

    /**
     * Not final: the bought-list test replaces it with a second activity to show the lists
     * survive.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void openTab(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view)).setSelectedItemId(item);
        // Runs the fragment replacement now rather than leaving it queued.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private int rows(int listId) {
        // Counts the adapter's rows, including those not laid out on screen.
        return list(listId).getAdapter().getItemCount();
    }

    /** Taps + and returns what it opened. */
    private Dialog tapAdd() {
        // Returns the latest dialog, which is the add dialog or the ad prompt depending on the
        // limit.
        activity.findViewById(R.id.fragment_wishlist_ib_add).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String... values) {
        // values lines up with FIELDS: title, recipient, price.
        for (int i = 0; i < FIELDS.length; i++) {
            // Typed over, as a user does: that also hides the field's last error mark.
            Editable text = ((EditText) dialog.findViewById(FIELDS[i])).getText();
            text.replace(0, text.length(), values[i]);
        }
        dialog.findViewById(R.id.dialog_add_gift_btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void addGift(String title, String recipient, String price) {
        Dialog dialog = tapAdd();
        submit(dialog, title, recipient, price);
        // A closed dialog means the gift was accepted.
        assertFalse(dialog.isShowing());
    }

    private boolean asksForAnAd(Dialog dialog) {
        // Recognises the ad prompt by the start of its message, so the add dialog or the failure
        // alert give false.
        return dialog instanceof AlertDialog && dialog.isShowing() && ((TextView) dialog.findViewById(android.R.id.message))
                .getText().toString().startsWith("You have reached your threshold limit.");
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(View list, int action, float x, float y) {
        // Down time and event time are the same instant, and metaState 0 means no modifier keys.
        long time = SystemClock.uptimeMillis();
        // Sent to the list, not the row, so the gesture passes through RecyclerView's own
        // interception as a finger's would.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Swipes the list's first row to the left, then taps the button that it pulled out twice, quickly. */
    private void swipeAndTap(int listId, int buttonId) {
        RecyclerView list = list(listId);
        // Always the first visible row, so repeated calls work through the list from the top.
        View item = list.getChildAt(0);
        float y = item.getTop() + item.getHeight() / 2f;
        // Starts 10 px inside the right edge, moves left in 20 px steps down to x = 10 or less,
        // then lifts at x = 0; a drag that long opens the row.
        touch(list, MotionEvent.ACTION_DOWN, item.getWidth() - 10, y);
        for (int x = item.getWidth() - 30; x > 0; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 0, y);
        shadowOf(getMainLooper()).idle();

        View button = item.findViewById(buttonId);
        int[] listAt = new int[2];
        int[] buttonAt = new int[2];
        list.getLocationInWindow(listAt);
        button.getLocationInWindow(buttonAt);
        // Child 1 is the row's surface, its last child; the button must sit right of its right
        // edge.
        View surface = ((ViewGroup) item).getChildAt(1);
        assertTrue(buttonAt[0] - listAt[0] >= item.getLeft() + surface.getRight());
        // Location differences turn window coordinates into the list's own, which
        // dispatchTouchEvent expects.
        float x = buttonAt[0] - listAt[0] + button.getWidth() / 2f;
        for (int tap = 0; tap < 2; tap++) {
            touch(list, MotionEvent.ACTION_DOWN, x, y);
            touch(list, MotionEvent.ACTION_UP, x, y);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void addedGiftsShowWithTheirMeanPriceAndDeleteRemovesThem() {
        openTab(R.id.menu_nav_wishlist);
        // Before any gift, only the no-list text is shown.
        assertTrue(activity.findViewById(R.id.fragment_wishlist_tv_no_list).isShown());
        assertFalse(activity.findViewById(R.id.fragment_wishlist_gifts_layout).isShown());
        assertFalse(activity.findViewById(R.id.fragment_wishlist_bought_layout).isShown());

        addGift("Doll", "Anna", "10");
        addGift("Train", "Ben", "25");
        assertEquals(2, rows(R.id.fragment_wishlist_recycler_view_gifts));
        // The mean of 10 and 25 is 17.5, shown as 17: the mean drops its fraction.
        assertEquals("Estimated Price: 17 bucks", text(R.id.fragment_wishlist_estimated_price));
        assertFalse(activity.findViewById(R.id.fragment_wishlist_tv_no_list).isShown());
        assertEquals("Train", GlobalState.singleton.getGiftList().get(1).getGiftTitle());

        // Deletes the first row, Doll, leaving Train at 25 both on screen and in GlobalState.
        swipeAndTap(R.id.fragment_wishlist_recycler_view_gifts, R.id.item_gift_tv_delete);
        assertEquals("Estimated Price: 25 bucks", text(R.id.fragment_wishlist_estimated_price));
        assertEquals(1, GlobalState.singleton.getGiftList().size());
        swipeAndTap(R.id.fragment_wishlist_recycler_view_gifts, R.id.item_gift_tv_delete);
        // An empty list shows 0 rather than failing on a division by zero.
        assertEquals("Estimated Price: 0 bucks", text(R.id.fragment_wishlist_estimated_price));
        assertEquals(0, rows(R.id.fragment_wishlist_recycler_view_gifts));
        assertEquals(0, GlobalState.singleton.getGiftList().size());
    }

    @Test
    public void submitMarksExactlyTheEmptyFields() {
        openTab(R.id.menu_nav_wishlist);
        Dialog dialog = tapAdd();
        String[] filled = {"Doll", "Anna", "10"};
        // empty runs from 7 down to 1; bit i blanks field i with a space, e.g. 5 (binary 101)
        // blanks title and price.
        for (int empty = 7; empty > 0; empty--) {
            String[] values = new String[3];
            for (int i = 0; i < 3; i++) {
                values[i] = (empty & 1 << i) != 0 ? " " : filled[i];
            }
            submit(dialog, values);
            for (int i = 0; i < 3; i++) {
                // A field is marked exactly when its bit is set, so a lone space counts as empty.
                assertEquals((empty & 1 << i) != 0, ((EditText) dialog.findViewById(FIELDS[i])).getError() != null);
            }
            assertTrue(dialog.isShowing());
        }
        // Failed submits store nothing: the gift list is still null, not empty.
        assertNull(GlobalState.singleton.getGiftList());
        // The same open dialog accepts an eighth, valid submit; the limit is met only on tapping
        // +.
        submit(dialog, filled);
        assertFalse(dialog.isShowing());
        assertEquals(1, rows(R.id.fragment_wishlist_recycler_view_gifts));
    }

    @Test
    public void fromTheSecondSubmitAddAsksForARewardedAd() {
        openTab(R.id.menu_nav_wishlist);
        Dialog dialog = tapAdd();
        // Two submits with empty fields add nothing yet still count toward the limit.
        submit(dialog, "", "", "");
        submit(dialog, "", "", "");
        dialog.dismiss();

        assertTrue(asksForAnAd(tapAdd()));
        // Declining leaves the limit in place, so + asks again.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(asksForAnAd(tapAdd()));

        // Online the ad loads and shows, but only a reward lifts the limit.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(asksForAnAd(tapAdd()));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline the ad fails, and an alert with the message below shows instead.
        answer(AlertDialog.BUTTON_POSITIVE);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals("Ad cannot be loaded this time. Please try again later.",
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        failed.dismiss();
        assertTrue(asksForAnAd(tapAdd()));
        // The tab is left before the ad answers.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs just one queued task, so the ad's answer is still pending when the tab changes.
        shadowOf(getMainLooper()).runOneTask();
        openTab(R.id.menu_nav_game);
        // The answer that arrives after the fragment is gone shows nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openTab(R.id.menu_nav_wishlist);
        // A new fragment instance still asks, so the count outlives the fragment.
        assertTrue(asksForAnAd(tapAdd()));
        ShadowDialog.getLatestDialog().dismiss();

        WishlistFragment wishlist = (WishlistFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_frame_layout_container);
        // A null reward is enough to lift the limit.
        wishlist.onRewarded(null);
        // Passes only if + now opens the add dialog, since submit looks up its fields.
        addGift("Doll", "Anna", "10");
    }

    @Test
    public void markedGiftsMoveToTheBoughtListWithTheirSumAndBothListsComeBack() {
        openTab(R.id.menu_nav_wishlist);
        addGift("Doll", "Anna", "10");
        addGift("Train", "Ben", "25");
        ((WishlistFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_frame_layout_container)).onRewarded(null);
        // The reward above lets this third add through.
        addGift("Ball", "Cleo", "5");

        swipeAndTap(R.id.fragment_wishlist_recycler_view_gifts, R.id.item_gift_tv_mark_as_bought);
        assertEquals(1, rows(R.id.fragment_wishlist_recycler_view_bought));
        // Doll moves from wishes to bought: spent is 10, and the mean of 25 and 5 is 15.
        assertEquals("Total Spent: 10 bucks", text(R.id.fragment_wishlist_spent_money));
        assertEquals("Estimated Price: 15 bucks", text(R.id.fragment_wishlist_estimated_price));
        swipeAndTap(R.id.fragment_wishlist_recycler_view_gifts, R.id.item_gift_tv_mark_as_bought);

        // The same checks hold on the current screen, after a new fragment, and after a new
        // activity.
        for (int pass = 0; pass < 3; pass++) {
            if (pass == 1) {
                openTab(R.id.menu_nav_game);
                openTab(R.id.menu_nav_wishlist);
            } else if (pass == 2) {
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                openTab(R.id.menu_nav_wishlist);
            }
            assertFalse(activity.findViewById(R.id.fragment_wishlist_tv_no_list).isShown());
            assertEquals("Ball", ((TextView) list(R.id.fragment_wishlist_recycler_view_gifts).getChildAt(0)
                    .findViewById(R.id.item_gift_title)).getText().toString());
            // Train followed Doll, so bought sums to 35 and only Ball, at 5, remains.
            assertEquals(2, rows(R.id.fragment_wishlist_recycler_view_bought));
            assertEquals("Estimated Price: 5 bucks", text(R.id.fragment_wishlist_estimated_price));
            assertEquals("Total Spent: 35 bucks", text(R.id.fragment_wishlist_spent_money));
        }

        swipeAndTap(R.id.fragment_wishlist_recycler_view_bought, R.id.item_bought_tv_delete);
        // Deleting the first bought row, Doll, leaves 25.
        assertEquals("Total Spent: 25 bucks", text(R.id.fragment_wishlist_spent_money));
        assertEquals(1, GlobalState.singleton.getBoughtList().size());
        swipeAndTap(R.id.fragment_wishlist_recycler_view_bought, R.id.item_bought_tv_delete);
        assertEquals("Total Spent: 0 bucks", text(R.id.fragment_wishlist_spent_money));
        assertEquals(0, GlobalState.singleton.getBoughtList().size());
    }
}
