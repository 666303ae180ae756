/*
 * Lets the user keep a wish list of gifts and a bought list, each in its own RecyclerView, with an
 * average estimated price and a total spent. The lists are taken from GlobalState when the
 * activity is created and written back there on every add, so they outlive this fragment's views.
 * New gifts come from a dialog whose submit presses are counted in SharedPreferences. Once two
 * presses are counted, the add button asks the user to watch a rewarded video ad instead, and a
 * granted reward resets the count. onCreateView must run first because it binds the views,
 * preferences and ad object that every other method uses.
 */
package com.jalsanex.ChristMas2017.main.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.GlobalState;
import com.jalsanex.ChristMas2017.main.adapter.BoughtListAdapter;
import com.jalsanex.ChristMas2017.main.adapter.WishListAdapter;
import com.jalsanex.ChristMas2017.main.model.Gift;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the add button and as the listener for rewarded video events.
 */
public class WishlistFragment extends Fragment implements View.OnClickListener, RewardedVideoAdListener{
private TextView tvTotalSpent;
    private TextView tvEstimatedPrice;
    private TextView tvNoList;
    private ImageButton ibAddGift;
    private LinearLayout lGiftLayout;
    private LinearLayout lBoughtLayout;
    /**
     * Both lists start empty so fillGiftList and fillBoughtList can append even when GlobalState
     * held no list. onActivityCreated may replace them with the lists GlobalState returns.
     */
    private List<Gift> toBuyList =new ArrayList<>();
    private List<Gift>boughtList=new ArrayList<>();
    private RecyclerView rvGift;
    private RecyclerView rvBought;
    private RewardedVideoAd mRewardedVideoAd;
    GlobalState globalState=GlobalState.singleton;
    /**
     * Counts submit presses since the last reward and is mirrored in SharedPreferences so the
     * limit survives restarts. A value of 2 or more blocks the add dialog.
     */
    private int addButtonClickCount;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager because a layout manager can be attached
     * to only one RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wishlist, container, false);

        // The preferences file and the key are both named ADD_BUTTON_CLICK_COUNT. On a first run
        // the read falls back to the default 0.
        settings = getActivity().getSharedPreferences("ADD_BUTTON_CLICK_COUNT", Context.MODE_PRIVATE);
        editor=settings.edit();
        addButtonClickCount=getAddButtonClickCount();

        ibAddGift=view.findViewById(R.id.fragment_wishlist_ib_add);
        ibAddGift.setOnClickListener(this);

        tvNoList=view.findViewById(R.id.fragment_wishlist_tv_no_list);
        lGiftLayout=view.findViewById(R.id.fragment_wishlist_gifts_layout);
        lBoughtLayout=view.findViewById(R.id.fragment_wishlist_bought_layout);
        rvGift=view.findViewById(R.id.fragment_wishlist_recycler_view_gifts);
        rvBought=view.findViewById(R.id.fragment_wishlist_recycler_view_bought);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvGift.setLayoutManager(llm);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        rvBought.setLayoutManager(llm2);
        tvEstimatedPrice=view.findViewById(R.id.fragment_wishlist_estimated_price);
        tvTotalSpent=view.findViewById(R.id.fragment_wishlist_spent_money);

        MobileAds.initialize(getActivity(), getString(R.string.admob_id));

        // The ad object is fetched on every view creation and sends its callbacks to this
        // fragment, which the alert's YES path relies on.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list from GlobalState leaves this section's views and toBuyList as they were. An
        // empty list hides the gift layout.
        if(globalState.getGiftList()!=null){
        if(globalState.getGiftList().size()!=0) {
            toBuyList = globalState.getGiftList();
            WishListAdapter wishListAdapter = new WishListAdapter(getActivity(), toBuyList, this);
            rvGift.setAdapter(wishListAdapter);
            wishListAdapter.notifyDataSetChanged();
            // The estimated price is an integer average: a reported sum of 100 over 3 gifts shows
            // "Estimated Price: 33 bucks". The size check keeps a division by zero out.
            wishListAdapter.setOnDataChangeListener(new WishListAdapter.OnPriceAddedListener() {
                @Override
                public void onDataChanged(int sum) {
                    if (toBuyList.size() != 0) {
                        tvEstimatedPrice.setText("Estimated Price: "+String.valueOf(sum / toBuyList.size()) + " bucks");
                    } else {
                        tvEstimatedPrice.setText("Estimated Price: 0 bucks");
                    }
                }
            });
            lGiftLayout.setVisibility(View.VISIBLE);
            tvNoList.setVisibility(View.GONE);
        }else{
            lGiftLayout.setVisibility(View.GONE);
            // The bought block below has not run yet, so this check sees lBoughtLayout's earlier
            // visibility. The bought block repeats the test the other way round, so tvNoList ends
            // up visible only when both layouts are gone.
            if(lBoughtLayout.getVisibility()==View.GONE) {
                tvNoList.setVisibility(View.VISIBLE);
            }else{
                tvNoList.setVisibility(View.GONE);
            }
        }
        }
        if(globalState.getBoughtList()!=null) {
            if (globalState.getBoughtList().size() != 0) {
                boughtList=globalState.getBoughtList();
                BoughtListAdapter boughtListAdapter = new BoughtListAdapter(getActivity(), boughtList, this);
                rvBought.setAdapter(boughtListAdapter);
                boughtListAdapter.notifyDataSetChanged();
                boughtListAdapter.setOnDataChangeListener(new BoughtListAdapter.OnPriceAddedListener() {
                    @Override
                    public void onDataChanged(int sum) {
                        if (boughtList.size() != 0) {
                            // The whole sum of the bought prices, for example 30 for 4 bought
                            // gifts shows "Total Spent: 30 bucks".
                            tvTotalSpent.setText("Total Spent: "+String.valueOf(sum) + " bucks");
                        } else {
                            tvTotalSpent.setText("Total Spent: 0 bucks");
                        }
                    }
                });
                lBoughtLayout.setVisibility(View.VISIBLE);
                tvNoList.setVisibility(View.GONE);
            } else {
                lBoughtLayout.setVisibility(View.GONE);
                if (lGiftLayout.getVisibility() == View.GONE) {
                    tvNoList.setVisibility(View.VISIBLE);
                } else {
                    tvNoList.setVisibility(View.GONE);
                }
            }
        }

    }

    private void loadRewardedVideoAd() {

        // Loading is asynchronous. The outcome arrives through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad_id),new AdRequest.Builder().build());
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
            case R.id.fragment_wishlist_ib_add:
                // A count of 2 or more, for example 2 read back from preferences after a restart,
                // sends the user to the ad prompt instead of the add dialog.
                if(addButtonClickCount>=2){
                    alertDialog();
                }else{
                    // The dialog is cancelable, so backing out without pressing submit leaves the
                    // count unchanged.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_add_gift);

                    final EditText etTitle = dialog.findViewById(R.id.dialog_add_gift_et_name);
                    final EditText etRecipient = dialog.findViewById(R.id.dialog_add_gift_et_person);
                    final EditText etPrice = dialog.findViewById(R.id.dialog_add_gift_et_price);

                    Button btnSubmit=dialog.findViewById(R.id.dialog_add_gift_btn_submit);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String title=etTitle.getText().toString().trim();
                            String recipient=etRecipient.getText().toString().trim();
                            String price=etPrice.getText().toString().trim();
                            // matches("") is true only for an empty string, so these branches
                            // cover every combination of empty fields and flag each empty one. For
                            // example, title "Book" with empty recipient and price marks the last
                            // two. Only the all-filled case adds the gift and closes the dialog.
                            if (title.matches("") && !recipient.matches("") && !price.matches("")) {
                                etTitle.setError("Gift name cannot be empty");
                            } else if (!title.matches("") && recipient.matches("") && !price.matches("")) {
                                etRecipient.setError("Recipient name cannot be empty");
                            } else if (!title.matches("") && !recipient.matches("") && price.matches("")) {
                                etPrice.setError("Amount cannot be empty");
                            } else if (title.matches("") && recipient.matches("") && !price.matches("")) {
                                etTitle.setError("Gift name cannot be empty");
                                etRecipient.setError("Recipient name cannot be empty");
                            } else if (!title.matches("") && recipient.matches("") && price.matches("")) {
                                etRecipient.setError("Recipient name cannot be empty");
                                etPrice.setError("Amount cannot be empty");
                            } else if (title.matches("") && !recipient.matches("") && price.matches("")) {
                                etTitle.setError("Gift name cannot be empty");
                                etPrice.setError("Amount cannot be empty");
                            } else if (title.equalsIgnoreCase("") && recipient.equalsIgnoreCase("") && price.equalsIgnoreCase("")) {
                                etTitle.setError("Gift name cannot be empty");
                                etRecipient.setError("Recipient name cannot be empty");
                                etPrice.setError("Amount cannot be empty");
                            } else if (!title.equalsIgnoreCase("") && !recipient.equalsIgnoreCase("") && !price.equalsIgnoreCase("")){
                                fillGiftList(title, recipient, price);
                                dialog.dismiss();
                            }
                            // This runs after every submit press, including presses that only set
                            // errors, so a press with empty fields still uses up one of the two
                            // allowed.
                            addButtonClickCount++;
                            setAddButtonClickCount(addButtonClickCount);
                        }
                    });
                    dialog.show();
            }
        }
    }
    /**
     * Appends the gift to toBuyList and rebuilds the wish adapter with a fresh price listener. It
     * then writes the list back to GlobalState so onActivityCreated finds it the next time the
     * view is built.
     */
    private void fillGiftList(String giftTitle, String giftRecipient, String giftPrice){
        Gift gift=new Gift(giftTitle, giftRecipient, giftPrice);
        gift.setGiftTitle(giftTitle);
        gift.setGiftRecipient(giftRecipient);
        gift.setGiftPrice(giftPrice);
        toBuyList.add(gift);
        WishListAdapter wishListAdapter = new WishListAdapter(getActivity(), toBuyList,WishlistFragment.this);
        rvGift.setAdapter(wishListAdapter);
        wishListAdapter.notifyDataSetChanged();
        wishListAdapter.setOnDataChangeListener(new WishListAdapter.OnPriceAddedListener() {
            @Override
            public void onDataChanged(int sum) {
                if(toBuyList.size()!=0) {
                    tvEstimatedPrice.setText("Estimated Price: "+String.valueOf(sum / toBuyList.size()) + " bucks");
                }else{
                    tvEstimatedPrice.setText("Estimated Price: 0 bucks");
                }
            }
        });
        // Storing the list here is what lets onActivityCreated show the gift layout again after
        // the view is recreated.
        globalState.setGiftList(toBuyList);
        lGiftLayout.setVisibility(View.VISIBLE);
        tvNoList.setVisibility(View.GONE);
    }

    /**
     * Follows the same flow as fillGiftList for the bought list and GlobalState's bought entry.
     * Unlike fillGiftList, it is public, so it can be called from outside this class.
     */
    public void fillBoughtList(String giftTitle, String giftRecipient, String giftPrice){
        Gift gift=new Gift(giftTitle, giftRecipient, giftPrice);
        gift.setGiftTitle(giftTitle);
        gift.setGiftRecipient(giftRecipient);
        gift.setGiftPrice(giftPrice);
        boughtList.add(gift);
        BoughtListAdapter boughtListAdapter = new BoughtListAdapter(getActivity(), boughtList,WishlistFragment.this);
        rvBought.setAdapter(boughtListAdapter);
        boughtListAdapter.notifyDataSetChanged();
        boughtListAdapter.setOnDataChangeListener(new BoughtListAdapter.OnPriceAddedListener() {
            @Override
            public void onDataChanged(int sum) {
                if(boughtList.size()!=0) {
                    tvTotalSpent.setText("Total Spent: "+String.valueOf(sum) + " bucks");
                }else{
                    tvTotalSpent.setText("Total Spent: 0 bucks");
                }
            }
        });
        // Stored so the bought section is restored by onActivityCreated when the view is rebuilt.
        globalState.setBoughtList(boughtList);
        lBoughtLayout.setVisibility(View.VISIBLE);
        tvNoList.setVisibility(View.GONE);
    }
    /**
     * The alert is not cancelable, so the user must answer YES or NO.
     */
    private void alertDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("ALERT!");
        builder.setMessage("You have reached your threshold limit. You must see an ad in order to add more. Would you like to view it now?");
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The direct call below shows an ad only if one is already loaded. Otherwise the
                // listener's own onRewardedVideoAdLoaded shows it once loading finishes.
                loadRewardedVideoAd();
                onRewardedVideoAdLoaded();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Keeps the count at the limit, so the next tap of the add button brings this
                // alert back.
                addButtonClickCount=2;
                setAddButtonClickCount(addButtonClickCount);
            }
        });
        builder.show();
    }
    /**
     * Reads the same key that setAddButtonClickCount writes, defaulting to 0 when nothing is
     * stored.
     */
    private int getAddButtonClickCount(){
        return settings.getInt("ADD_BUTTON_CLICK_COUNT",0);
    }
    /**
     * commit writes synchronously, so the stored count is current before the method returns.
     */
    private void setAddButtonClickCount(int count){
        editor.putInt("ADD_BUTTON_CLICK_COUNT",count);
        editor.commit();
    }
    @Override
    public void onRewardedVideoAdLoaded() {
        // The isLoaded guard is needed because alertDialog calls this method directly, possibly
        // before any ad has finished loading.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // A granted reward resets the count to 0 and stores it, allowing two more submit presses
        // before the alert returns.
        addButtonClickCount=0;
        setAddButtonClickCount(addButtonClickCount);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load leaves the counter untouched, so the user stays blocked until a later ad
        // succeeds. The tab may have been left while the ad was loading.
        if (getActivity() == null) return;
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("ALERT!");
        builder.setMessage("Ad cannot be loaded this time. Please try again later.");
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
