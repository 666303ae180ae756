/*
 * Plays rock-paper-scissors on the game tab with the CPU's hand chosen by the test. Before each
 * test the tab is opened and the fragment's random is replaced by a Random whose nextInt returns
 * the cpu field, so HANDS, IMAGES and cpu share one index: 0 rock, 1 paper, 2 scissors. Offline,
 * every Play press resets the board; online, the fourth press keeps Play disabled until queued
 * looper work decides between a reset on the next press and a failure alert.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    private static final int[] HANDS = {R.id.fragment_game_me_rock, R.id.fragment_game_me_paper, R.id.fragment_game_me_scissors};
    private static final int[] IMAGES = {R.drawable.game_rock_bottom, R.drawable.game_paper_bottom, R.drawable.game_scissor_bottom};

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /** The CPU's next hand: 0 rock, 1 paper, 2 scissors. */
    private int cpu;

    @Before
    public void openGameTab() {
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view))
                .setSelectedItemId(R.id.menu_nav_game);
        // Lets the tab change run before the container is searched for the fragment.
        shadowOf(getMainLooper()).idle();
        ((GameFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_frame_layout_container)).random = new Random() {
            @Override
            public int nextInt(int bound) {
                // bound is ignored, and cpu is read at each draw, so changing it between clicks
                // sets the next CPU hand.
                return cpu;
            }
        };
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String score() {
        return ((TextView) view(R.id.fragment_game_score)).getText().toString();
    }

    private void goOffline() {
        // With no active network info the app finds no connection, as when the device is offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The state before a pick: three hands shown, score bar and text hidden and empty, Play
     * hidden, snow gone.
     */
    private void assertBoardReset() {
        for (int hand : HANDS) {
            assertEquals(View.VISIBLE, view(hand).getVisibility());
        }
        assertEquals(View.INVISIBLE, view(R.id.fragment_game_score_bar).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.fragment_game_score).getVisibility());
        assertEquals("", score());
        assertEquals(View.INVISIBLE, view(R.id.fragment_game_btn_play).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_game_snow).getVisibility());
    }

    @Test
    public void eachPairOfHandsGivesItsResultAndOfflinePlayAlwaysReplays() {
        goOffline();
        assertBoardReset();
        for (cpu = 0; cpu < 3; cpu++) {
            for (int me = 0; me < 3; me++) {
                view(HANDS[me]).performClick();
                // Each hand beats the one before it: cpu 0 rock with me 1 paper gives 1 == (0 + 1)
                // % 3, a win; me 2 scissors loses.
                String expected = me == cpu ? "DRAW" : me == (cpu + 1) % 3 ? "YOU WON" : "YOU LOST";
                assertEquals(expected, score());
                // getCreatedFromResId tells which drawable the CPU image was loaded from.
                assertEquals(IMAGES[cpu], shadowOf(((ImageView) view(R.id.fragment_game_cpu_hand)).getDrawable()).getCreatedFromResId());
                for (int other = 0; other < 3; other++) {
                    assertEquals(other == me ? View.VISIBLE : View.GONE, view(HANDS[other]).getVisibility());
                }
                // The chosen hand is multiplied by grey 178 of 255, about 70 percent brightness.
                assertEquals(new PorterDuffColorFilter(Color.rgb(178, 178, 178), PorterDuff.Mode.MULTIPLY),
                        ((ImageView) view(HANDS[me])).getColorFilter());
                assertEquals(View.VISIBLE, view(R.id.fragment_game_score_bar).getVisibility());
                assertEquals(View.VISIBLE, view(R.id.fragment_game_btn_play).getVisibility());
                assertEquals(expected.equals("YOU WON") ? View.VISIBLE : View.GONE, view(R.id.fragment_game_snow).getVisibility());

                view(R.id.fragment_game_btn_play).performClick();
                // Idles before checking, so any work Play posts has run.
                shadowOf(getMainLooper()).idle();
                assertBoardReset();
            }
        }
    }

    /** Three replays online, then the fourth press of Play. */
    private View pressPlayAFourthTime() {
        View play = view(R.id.fragment_game_btn_play);
        // The network stays on here and cpu is still 0, so each rock pick is a draw before Play
        // resets.
        for (int replay = 0; replay < 3; replay++) {
            view(R.id.fragment_game_me_rock).performClick();
            play.performClick();
            assertBoardReset();
        }
        view(R.id.fragment_game_me_rock).performClick();
        play.performClick();
        // The fourth press neither resets the board nor leaves Play enabled.
        assertFalse(play.isEnabled());
        assertEquals(View.VISIBLE, view(R.id.fragment_game_score).getVisibility());
        return play;
    }

    @Test
    public void threeOnlineReplaysThenTheFourthPressLoadsAnInterstitial() {
        View play = pressPlayAFourthTime();
        // Online the queued work ends with Play enabled, and the next press resets as usual.
        shadowOf(getMainLooper()).idle();
        assertTrue(play.isEnabled());
        play.performClick();
        assertBoardReset();
    }

    @Test
    public void anInterstitialThatFailsToLoadShowsTheAlertAndReenablesPlay() {
        View play = pressPlayAFourthTime();
        // Cutting the network before the queued work runs sends it down the failure path.
        goOffline();
        shadowOf(getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Ad cannot be loaded this time. Please try again later.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Closing the alert with its neutral button enables Play again.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(play.isEnabled());

        play.performClick();
        // After a failure the next press resets at once and keeps Play enabled, with no second
        // wait.
        assertTrue(play.isEnabled());
        assertBoardReset();
    }

    @Test
    public void leavingTheTabBeforeTheInterstitialFailsDoesNotCrash() {
        pressPlayAFourthTime();
        goOffline();
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view))
                .setSelectedItemId(R.id.menu_nav_countdown);
        // Removes the game fragment before the queued work runs, so that work finishes with no
        // fragment on screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        // The failure then shows no dialog at all.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
