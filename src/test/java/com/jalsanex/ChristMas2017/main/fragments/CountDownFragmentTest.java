/*
 * Checks the countdown against a value computed here with java.time, that it moves by one per real
 * second, and that it stops once another tab replaces the fragment. The fragment reads the real
 * clock while its tick runs on Robolectric's looper, so each step sleeps one real second and then
 * advances the looper a second.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownFragmentTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static long secondsOf(TextView time) {
        // The time field is zero-padded HH:mm:ss below 24 hours, so it parses as a LocalTime;
        // 01:01:01 gives 3661.
        return LocalTime.parse(time.getText()).toSecondOfDay();
    }

    @Test
    public void showsTheTimeLeftUntilTheNextChristmasAndTicksWithTheClock() throws InterruptedException {
        TextView days = activity.findViewById(R.id.fragment_countdown_days);
        TextView time = activity.findViewById(R.id.fragment_countdown_time);
        // The fragment reads the real clock: tick early in a second, so that this test reads the
        // same second.
        while (System.currentTimeMillis() % 1000 > 500) {
            Thread.sleep(5);
        }
        // Runs the tick due within the next second, so the text matches this moment's clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ZonedDateTime now = ZonedDateTime.now();
        // Same target as the fragment: midnight starting 25 December of this year, or of next year
        // when that is not later.
        ZonedDateTime christmas = now.toLocalDate().withMonth(12).withDayOfMonth(25).atStartOfDay(now.getZone());
        if (!christmas.isAfter(now)) {
            christmas = christmas.plusYears(1);
        }
        long left = ChronoUnit.SECONDS.between(now, christmas);
        assertEquals(left / 86400 + " days", days.getText().toString());
        // left % 86400 is what the shown hours, minutes and seconds add up to.
        assertEquals(left % 86400, secondsOf(time));

        Thread.sleep(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((left - 1) % 86400, secondsOf(time));

        // Once another tab replaces it, the old view no longer ticks.
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view))
                .setSelectedItemId(R.id.menu_nav_game);
        // Lets the tab change finish, so onDestroyView has removed the tick before time advances.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((left - 1) % 86400, secondsOf(time));
    }
}
