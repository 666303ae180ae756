/*
 * Runs rock-paper-scissors rounds against a random computer hand and shows an interstitial ad
 * between some rounds. onCreateView wires the three player hands to onClick and starts a looping
 * animation on the computer's hand. Tapping a hand goes through calculateResult, which stops that
 * animation, draws the computer's pick, shows the outcome and only then registers the Play button.
 * Pressing Play resets the board the same way each time, except that when a network is reported
 * and three resets have happened since the last ad, it loads an interstitial instead and leaves
 * the result on screen. The animation field links cpuHandSelector to calculateResult, so the
 * animation must be started before any hand is tapped.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.NetworkUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

/**
 * Acts as the single click listener for the three hands and the Play button, telling them apart by
 * view id in onClick.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    private ImageView ivCPU, ivMeRock, ivMePaper, ivMeScissor;
    private ImageView ivScoreBar;
    private TextView tvScore;
    private ImageButton ibPlay;
    /**
     * meChoice and cpuChoice hold string-resource texts, not ids, and outcomes are found by
     * comparing them with getString results; result holds the outcome text shown in tvScore.
     */
    private String cpuChoice, meChoice, result;
    NetworkUtility networkUtility;
    /**
     * Holds the current looping computer-hand animation; every cpuHandSelector call replaces it,
     * and calculateResult stops it, so it must already be set when a hand is tapped.
     */
    private AnimationDrawable animation;
    Random random;
    private FrameLayout flSnow;
    InterstitialAd mInterstitialAd;
    /**
     * Counts Play presses that reset the board while a network was reported; after three such
     * resets, the next networked press shows an ad and sets the count back to zero.
     */
    int btnClickCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        // The ads SDK is initialized here, before onClick can request any interstitial.
        MobileAds.initialize(getActivity(), getString(R.string.admob_id));

        ivCPU = view.findViewById(R.id.fragment_game_cpu_hand);
        // ivCPU must be found before this call because cpuHandSelector puts the animation on it;
        // this also gives calculateResult a running animation to stop on the first tap.
        cpuHandSelector();

        networkUtility = new NetworkUtility() ;

        random = new Random();

        btnClickCount = 0;

        ivMeRock = view.findViewById(R.id.fragment_game_me_rock);
        ivMePaper = view.findViewById(R.id.fragment_game_me_paper);
        ivMeScissor = view.findViewById(R.id.fragment_game_me_scissors);
        ivScoreBar = view.findViewById(R.id.fragment_game_score_bar);
        tvScore = view.findViewById(R.id.fragment_game_score);
        ibPlay = view.findViewById(R.id.fragment_game_btn_play);
        flSnow = view.findViewById(R.id.fragment_game_snow);

        // Only the hands get listeners here; the Play button is wired in calculateResult, so it
        // reacts only after a first round has been played.
        ivMeRock.setOnClickListener(this);
        ivMePaper.setOnClickListener(this);
        ivMeScissor.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fragment_game_btn_play:
                // Without a reported network, the press skips the ad counter and just resets the
                // board below, so offline play never shows an ad and never advances btnClickCount.
                if(networkUtility.hasNetwork(getActivity())) {
                    // Starting from zero, presses one to three each reset the board and raise the
                    // count to 1, 2 and 3; the fourth press sees 3 > 2 and takes the ad path.
                    if (btnClickCount > 2) {
                        // Play stays disabled until the ad is shown or fails to load, so repeated
                        // taps cannot start more ad requests.
                        ibPlay.setEnabled(false);

                        mInterstitialAd = new InterstitialAd(getActivity());

                        // set the ad unit ID
                        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        // Load ads into Interstitial Ads
                        mInterstitialAd.loadAd(adRequest);

                        // On success, the ad is shown and Play is re-enabled through
                        // showInterstitial; on failure, Play is re-enabled directly before the
                        // dialog.
                        mInterstitialAd.setAdListener(new AdListener() {
                            public void onAdLoaded(){
                                GameFragment.this.showInterstitial();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                ibPlay.setEnabled(true);
                                // The tab may have been left while the ad was loading.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("ALERT!");
                                builder.setMessage("Ad cannot be loaded this time. Please try again later.");
                                // Non-cancelable, so the dialog closes only through its OK button.
                                builder.setCancelable(false);
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });

                        // This path does not reset the board, so the result stays up and the
                        // player presses Play once more after the ad to start a round.
                        btnClickCount = 0;

                        break;
                    }

                    btnClickCount++;

                    // Restarts the computer-hand animation and restores all three player hands;
                    // multiplying by white leaves the image colors unchanged, which undoes the
                    // grey tint from calculateResult.
                    cpuHandSelector();
                    ivMeRock.setVisibility(View.VISIBLE);
                    ivMeRock.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                    ivMePaper.setVisibility(View.VISIBLE);
                    ivMePaper.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                    ivMeScissor.setVisibility(View.VISIBLE);
                    ivMeScissor.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                    // Hides the result widgets, Play itself and the snow, so the next input can
                    // only be a hand tap.
                    ivScoreBar.setVisibility(View.INVISIBLE);
                    tvScore.setVisibility(View.INVISIBLE);
                    tvScore.setText("");
                    ibPlay.setVisibility(View.INVISIBLE);
                    flSnow.setVisibility(View.GONE);
                    break;
                }

                // Offline path: re-enables Play, which the ad path may have disabled, then repeats
                // the same board reset without touching the counter.
                ibPlay.setEnabled(true);

                cpuHandSelector();
                ivMeRock.setVisibility(View.VISIBLE);
                ivMeRock.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                ivMePaper.setVisibility(View.VISIBLE);
                ivMePaper.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                ivMeScissor.setVisibility(View.VISIBLE);
                ivMeScissor.setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                ivScoreBar.setVisibility(View.INVISIBLE);
                tvScore.setVisibility(View.INVISIBLE);
                tvScore.setText("");
                ibPlay.setVisibility(View.INVISIBLE);
                flSnow.setVisibility(View.GONE);
                break;

            case R.id.fragment_game_me_paper:
                meChoice = getString(R.string.fragment_game_paper);
                calculateResult(meChoice);
                break;

            case R.id.fragment_game_me_rock:
                meChoice = getString(R.string.fragment_game_rock);
                calculateResult(meChoice);
                break;

            case R.id.fragment_game_me_scissors:
                meChoice = getString(R.string.fragment_game_scissor);
                calculateResult(meChoice);
                break;
        }
    }

    /**
     * Builds a fresh looping three-frame animation at 300 ms per frame, so one paper-rock-scissors
     * cycle takes 900 ms, and stores it in animation so calculateResult can stop it.
     */
    private void cpuHandSelector() {
        animation = new AnimationDrawable();
        animation.addFrame(getResources().getDrawable(R.drawable.game_paper_bottom), 300);
        animation.addFrame(getResources().getDrawable(R.drawable.game_rock_bottom), 300);
        animation.addFrame(getResources().getDrawable(R.drawable.game_scissor_bottom), 300);
        animation.setOneShot(false);

        //Set Animation image to Image Viewer
        ivCPU.setImageDrawable(animation);

        //Start Animation
        animation.start();
    }

    private void calculateResult(String userChoice){
        // nextInt(3) gives 0, 1 or 2, mapped below to rock, paper and scissors, so each computer
        // hand has an equal chance; the pick does not depend on which animation frame was showing
        // at the tap.
        int cpu = random.nextInt(3);
        // Stops the loop before ivCPU's drawable is replaced with the static image of the chosen
        // hand.
        animation.stop();
        if(cpu == 0) {
            cpuChoice = getString(R.string.fragment_game_rock);
            ivCPU.setImageDrawable(getResources().getDrawable(R.drawable.game_rock_bottom));
        }
        else if(cpu == 1){
            cpuChoice = getString(R.string.fragment_game_paper);
            ivCPU.setImageDrawable(getResources().getDrawable(R.drawable.game_paper_bottom));
        }
        else if(cpu == 2){
            cpuChoice = getString(R.string.fragment_game_scissor);
            ivCPU.setImageDrawable(getResources().getDrawable(R.drawable.game_scissor_bottom));
        }

        // Keeps only the tapped hand visible and greys it by multiplying each channel by 178/255,
        // about 70 percent brightness; the other two hands become GONE.
        if(meChoice.equals(getString(R.string.fragment_game_rock))) {
            ivMeRock.setVisibility(View.VISIBLE);
            ivMeRock.setColorFilter(Color.rgb(178, 178, 178), PorterDuff.Mode.MULTIPLY);
            ivMePaper.setVisibility(View.GONE);
            ivMeScissor.setVisibility(View.GONE);
        }
        else if(meChoice.equals(getString(R.string.fragment_game_paper))){
            ivMePaper.setVisibility(View.VISIBLE);
            ivMePaper.setColorFilter(Color.rgb(178, 178, 178), PorterDuff.Mode.MULTIPLY);
            ivMeRock.setVisibility(View.GONE);
            ivMeScissor.setVisibility(View.GONE);
        }
        else if(meChoice.equals(getString(R.string.fragment_game_scissor))){
            ivMeScissor.setVisibility(View.VISIBLE);
            ivMeScissor.setColorFilter(Color.rgb(178, 178, 178), PorterDuff.Mode.MULTIPLY);
            ivMeRock.setVisibility(View.GONE);
            ivMePaper.setVisibility(View.GONE);
        }


        // Each of the nine user/computer pairs has its own branch: equal hands draw, rock beats
        // scissors, paper beats rock, and scissors beats paper. For example, user paper against
        // computer rock reaches the fourth branch and gives the win text.
        if(userChoice.equals(getString(R.string.fragment_game_rock)) && cpuChoice.equals(getString(R.string.fragment_game_rock))){
            result = getString(R.string.fragment_game_result_draw);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_rock)) && cpuChoice.equals(getString(R.string.fragment_game_paper))){
            result = getString(R.string.fragment_game_result_lose);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_rock)) && cpuChoice.equals(getString(R.string.fragment_game_scissor))){
            result = getString(R.string.fragment_game_result_win);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_paper)) && cpuChoice.equals(getString(R.string.fragment_game_rock))){
            result = getString(R.string.fragment_game_result_win);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_paper)) && cpuChoice.equals(getString(R.string.fragment_game_paper))){
            result = getString(R.string.fragment_game_result_draw);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_paper)) && cpuChoice.equals(getString(R.string.fragment_game_scissor))){
            result = getString(R.string.fragment_game_result_lose);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_scissor)) && cpuChoice.equals(getString(R.string.fragment_game_rock))){
            result = getString(R.string.fragment_game_result_lose);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_scissor)) && cpuChoice.equals(getString(R.string.fragment_game_paper))){
            result = getString(R.string.fragment_game_result_win);
        }

        else if(userChoice.equals(getString(R.string.fragment_game_scissor)) && cpuChoice.equals(getString(R.string.fragment_game_scissor))){
            result = getString(R.string.fragment_game_result_draw);
        }

        ivScoreBar.setVisibility(View.VISIBLE);
        tvScore.setVisibility(View.VISIBLE);
        tvScore.setText(result);
        ibPlay.setVisibility(View.VISIBLE);
        // Registering the listener here, after every result, is what first connects Play to
        // onClick.
        ibPlay.setOnClickListener(this);
        // matches needs the whole text to fit the pattern, which has no special characters, so
        // snow appears only when the win string is exactly YOU WON.
        if(result.matches("YOU WON"))
            flSnow.setVisibility(View.VISIBLE);
    }

    // method to show full screen interstitial ad
    private void showInterstitial() {
        // Called from onAdLoaded; the isLoaded check still guards show, and Play is re-enabled
        // whether or not the ad is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        ibPlay.setEnabled(true);
    }
}
