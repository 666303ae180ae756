/*
 * Shows the bought gifts in a swipeable list and reports their total price to a listener. The list
 * passed to the constructor is held rather than copied, is changed in place when a row is deleted,
 * and is then saved back through the application-wide GlobalState. Each bind recomputes the total
 * over the whole list and passes it on. Deleting a row calls notifyDataSetChanged, so the rows
 * rebind and report the new total.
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

public class BoughtListAdapter extends RecyclerView.Adapter<BoughtListAdapter.ViewHolder> {

    private Context context;
    private List<Gift> giftList;
    private LayoutInflater inflater;
    private WishlistFragment wishlistFragment;
    private OnPriceAddedListener mOnDataChangeListener;
    private int sum = 0;

    /**
     * Read once, when the adapter is built, so GlobalState.onCreate must have run by then.
     */
    GlobalState globalState = GlobalState.singleton;

    public BoughtListAdapter(Context context, List<Gift> giftList, WishlistFragment wishlistFragment) {
        this.context = context;
        this.giftList = giftList;
        this.wishlistFragment = wishlistFragment;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Binding skips reporting the total while no listener is set.
     */
    public void setOnDataChangeListener(OnPriceAddedListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bought, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvGiftName.setText(giftList.get(position).getGiftTitle());
        holder.tvGiftRecipient.setText(giftList.get(position).getGiftRecipient());
        holder.tvGiftPrice.setText(giftList.get(position).getGiftPrice());
        // recompute the total price of all bought gifts
        sum = 0;
        // Prices are stored as text and each must parse as a whole number, or parseInt throws. For
        // example, prices "20" and "35" give a total of 55.
        for (int i = 0; i < getItemCount(); i++) {
            sum += Integer.parseInt(giftList.get(i).getGiftPrice());
        }

        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onDataChanged(sum);
        }
    }

    private void removeItem(int pos) {
        giftList.remove(pos);
        notifyItemRemoved(pos);
        sum = 0;
        // The full refresh rebinds every visible row, and each bind recomputes sum from the
        // remaining items and reports it.
        notifyDataSetChanged();
        // Stores the shortened list so it survives restarts.
        globalState.setBoughtList(giftList);
        notifyItemRangeChanged(pos, giftList.size());
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGiftName;
        private TextView tvGiftRecipient;
        private TextView tvGiftPrice;

        private SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tvGiftName = itemView.findViewById(R.id.item_bought_title);
            tvGiftRecipient = itemView.findViewById(R.id.item_bought_recipient);
            tvGiftPrice = itemView.findViewById(R.id.item_bought_price);

            swipeLayout = itemView.findViewById(R.id.item_bought_swipelayout);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.item_bought_wrapper));
            
            swipeLayout.findViewById(R.id.item_bought_tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second quick tap finds the row without a position until the list lays out.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    removeItem(getAdapterPosition());
                    // An empty list binds no rows, so the zero total is reported here instead.
                    if (getItemCount() == 0) {
                        sum = 0;
                        mOnDataChangeListener.onDataChanged(sum);
                    }
                }
            });
        }
    }

    public interface OnPriceAddedListener {
        public void onDataChanged(int total);
    }
}
