/*
 * Hosts one screen at a time in a single container, switched by a bottom navigation bar. onCreate
 * removes the bar's shift mode through a helper, registers the activity as the bar's selection
 * listener and puts a countdown screen in the container. After that, each tap on a bar item builds
 * a new screen of the matching kind and replaces whatever the container held.
 */
package com.jalsanex.ChristMas2017.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.BottomNavigationViewHelper;
import com.jalsanex.ChristMas2017.main.fragments.CountDownFragment;
import com.jalsanex.ChristMas2017.main.fragments.GameFragment;
import com.jalsanex.ChristMas2017.main.fragments.WishlistFragment;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView mBottomNavigationView;
    private CountDownFragment countDownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBottomNavigationView = findViewById(R.id.activity_main_bottom_navigation_view);
        BottomNavigationViewHelper.removeShiftMode(mBottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);

        countDownFragment = new CountDownFragment();
        // Runs on every onCreate, including one after a configuration change, so the container
        // starts on the countdown screen each time the activity is created.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_frame_layout_container, countDownFragment)
                .commit();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // A fresh screen is built on every tap, even when the tapped item is already showing, so a
        // screen's state is not kept across switches.
        switch (item.getItemId()) {
            case R.id.menu_nav_countdown:
                countDownFragment = new CountDownFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_main_frame_layout_container, countDownFragment)
                        .commit();
                break;
            case R.id.menu_nav_game:
                GameFragment gameFragment = new GameFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_main_frame_layout_container, gameFragment)
                        .commit();
                break;
            case R.id.menu_nav_wishlist:
                WishlistFragment wishlistFragment = new WishlistFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_main_frame_layout_container, wishlistFragment)
                        .commit();
                break;
        }

        // Returning true lets the bar show the tapped item as selected; an id that matches no case
        // leaves the container as it is.
        return true;
    }
}
