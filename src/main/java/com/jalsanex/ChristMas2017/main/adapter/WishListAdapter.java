/*
 * Shows the wished-for gifts in a swipeable list where each row can be deleted or marked as
 * bought, and reports their total price to a listener. Both actions remove the row from the held
 * list in place, refresh the list and save it through the application-wide GlobalState. Marking a
 * gift as bought first hands its title, recipient and price to the owning WishlistFragment. Every
 * bind recomputes the total over the whole list and reports it, so the refresh after a removal
 * brings the total up to date.
 */
package com.jalsanex.ChristMas2017.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsanex.ChristMas2017.R;
import com.jalsanex.ChristMas2017.helper.GlobalState;
import com.jalsanex.ChristMas2017.main.fragments.WishlistFragment;
import com.jalsanex.ChristMas2017.main.model.Gift;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {

    private Context context;
    private List<Gift> giftList;
    private LayoutInflater inflater;
    private WishlistFragment wishlistFragment;
    private int sum = 0;
    private int counter;
    private OnPriceAddedListener mOnDataChangeListener;

    /**
     * Taken once when the adapter is built, so GlobalState.onCreate must have run first.
     */
    GlobalState globalState = GlobalState.singleton;

    public WishListAdapter(Context context, List<Gift> giftList, WishlistFragment wishlistFragment) {
        this.context = context;
        this.giftList = giftList;
        this.wishlistFragment = wishlistFragment;
        inflater = LayoutInflater.from(context);
    }

    public void setOnDataChangeListener(OnPriceAddedListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvGiftName.setText(giftList.get(position).getGiftTitle());
        holder.tvGiftRecipient.setText(giftList.get(position).getGiftRecipient());
        holder.tvGiftPrice.setText(giftList.get(position).getGiftPrice());
        // recompute the total price of all wished gifts
        sum = 0;
        // Prices are kept as text and each must parse as a whole number, or parseInt throws.
        // Prices "10", "25" and "40" give a total of 75. This runs again for every row bound, so
        // the listener can get the same total several times per refresh.
        for (Gift gift : giftList) {
            sum += Integer.parseInt(gift.getGiftPrice());
        }

        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onDataChanged(sum);
        }
    }

    private void removeItem(int pos) {
        giftList.remove(pos);
        notifyItemRemoved(pos);
        // The notifyDataSetChanged that follows refreshes all rows anyway, and those rebinds are
        // what bring the total up to date.
        notifyItemRangeChanged(pos, giftList.size());
        sum = 0;
        notifyDataSetChanged();
        // Saved after the removal, so the stored wish list matches what is shown.
        globalState.setGiftList(giftList);
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvGiftName;
        private TextView tvGiftRecipient;
        private TextView tvGiftPrice;

        private SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            
            tvGiftName = itemView.findViewById(R.id.item_gift_title);
            tvGiftRecipient = itemView.findViewById(R.id.item_gift_recipient);
            tvGiftPrice = itemView.findViewById(R.id.item_gift_price);

            swipeLayout = itemView.findViewById(R.id.item_gift_swipelayout);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.item_gift_wrapper));
            // The holder handles both buttons itself and tells them apart by view id in onClick.
            swipeLayout.findViewById(R.id.item_gift_tv_delete).setOnClickListener(this);
            swipeLayout.findViewById(R.id.item_gift_tv_mark_as_bought).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
                // A second quick tap comes before the list lays out again, when the row has no
                // position any more.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                switch (view.getId()) {

                    case R.id.item_gift_tv_delete:
                        removeItem(getAdapterPosition());
                        // No rows bind once the list is empty, so the zero total has to be
                        // reported here.
                        if (getItemCount() == 0) {
                            sum = 0;
                        mOnDataChangeListener.onDataChanged(sum);
                        }
                        break;
                    case R.id.item_gift_tv_mark_as_bought:
                        // The gift is read before removeItem runs; after removal the same position
                        // holds the next gift, or none if this was the last one.
                        wishlistFragment.fillBoughtList(giftList.get(getAdapterPosition()).getGiftTitle(),
                                giftList.get(getAdapterPosition()).getGiftRecipient(),
                                giftList.get(getAdapterPosition()).getGiftPrice());
                        removeItem(getAdapterPosition());
                        if (getItemCount() == 0) {
                            sum = 0;
                        mOnDataChangeListener.onDataChanged(sum);
                        }
                        break;
                }
            }
    }

    public interface OnPriceAddedListener {
        public void onDataChanged(int total);
    }
}
