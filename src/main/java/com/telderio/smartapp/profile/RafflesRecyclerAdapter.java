/*
 * Lists raffle entries, showing the RafflesResponseModel at position 0 with the header layout and
 * every later one with the item layout; both display the entry's coupon text. Any row that is not
 * a RafflesResponseModel, and any view type this class does not create, goes to
 * BaseRecyclerViewAdapter. The base class also receives every bind call after the raffle fields
 * are set.
 */
package com.telderio.smartapp.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.RafflesResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;

import java.util.List;

class RafflesRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type codes for raffle rows; every other value from getItemViewType comes from the base
     * class.
     */
    public static final int TYPE_ITEM = 100;
    private static final int TYPE_HEADER = 110;

    /**
     * The same list reference that is passed to the base constructor; adapter positions index into
     * it directly.
     */
    private List<Object> mItemList;
    private Context mContext;

    RafflesRecyclerAdapter(Context context, List<Object> itemList, BaseRecyclerViewInteraction.OnRetryListener listener) {
        super(itemList, listener);
        mItemList = itemList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            return RecyclerRaffleItemViewHolder.newInstance(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.raffle_recycler_item, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return RecyclerRaffleHeaderViewHolder.newInstance(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.raffle_recycler_header, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RecyclerRaffleItemViewHolder) {
            RecyclerRaffleItemViewHolder recyclerRaffleItemViewHolder = (RecyclerRaffleItemViewHolder) holder;

            RafflesResponseModel raffle = (RafflesResponseModel) mItemList.get(position);

            recyclerRaffleItemViewHolder.mItemTextView.setText(raffle.coupon);

        } else if (holder instanceof RecyclerRaffleHeaderViewHolder) {
            RecyclerRaffleHeaderViewHolder recyclerRaffleHeaderViewHolder = (RecyclerRaffleHeaderViewHolder) holder;
            RafflesResponseModel raffle = (RafflesResponseModel) mItemList.get(position);
            recyclerRaffleHeaderViewHolder.mDetail.setText(raffle.coupon);

            recyclerRaffleHeaderViewHolder.mDetail.makeExpandable(4);
        }

        // Runs for raffle holders as well as all others, after the raffle text has been set.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first because a RafflesResponseModel at position 0 also passes
        // isPositionItem. For example, [r1, r2, "x"] yields 110, then 100, then whatever the base
        // class returns for "x".
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }

        if (isPositionItem(position)) {
            return TYPE_ITEM;
        }

        return super.getItemViewType(position);
    }

    private boolean isPositionHeader(int position) {
        Object item = mItemList.get(position);

        if (item instanceof RafflesResponseModel && position == 0) {
            return true;
        }

        return false;
    }

    private boolean isPositionItem(int position) {
        Object item = mItemList.get(position);

        if (item instanceof RafflesResponseModel) {
            return true;
        }

        return false;
    }

}
