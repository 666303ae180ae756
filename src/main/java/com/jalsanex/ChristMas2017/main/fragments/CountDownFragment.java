/*
 * Counts down to the coming 25 December, 00:00 in the default time zone. A tick redraws both text
 * views and reposts itself each second on a Handler; it starts in onCreateView and is removed in
 * onDestroyView, so it runs only while the views exist.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the time left until the next 25 December at 00:00 local time, ticking each second while
 * its view exists.
 */
public class CountDownFragment extends Fragment {

    private TextView tvDays, tvTime;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTimeLeft();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countdown, container, false);
        tvDays = view.findViewById(R.id.fragment_countdown_days);
        tvTime = view.findViewById(R.id.fragment_countdown_time);
        // Draws at once and starts the repost loop.
        tick.run();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this the queued tick would keep writing into the old views after another tab
        // replaces the fragment.
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }

    private void showTimeLeft() {
        Calendar now = Calendar.getInstance();
        Calendar christmas = Calendar.getInstance();
        // Zeroes the time fields, so the target is exactly midnight.
        christmas.clear();
        christmas.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25);
        // From 00:00 on 25 December the target is not after now, so it moves a year on.
        if (!christmas.after(now)) {
            christmas.add(Calendar.YEAR, 1);
        }
        // Example: 90061 s left gives 1 day and 01:01:01.
        long seconds = (christmas.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        tvDays.setText(getString(R.string.fragment_countdown_days, seconds / 86400));
        tvTime.setText(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }
}
