/*
 * Maps the shared check list to rows. A null at position 0 becomes a header with a button, and
 * each CheckResponseModel becomes a tappable check row. Any other view type, position or holder is
 * passed to BaseRecyclerViewAdapter, which receives the same list and the retry listener. Taps
 * report the check's uuid, or null for the header, to the activity's listener.
 */
package com.telderio.smartapp.cheks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.CheckResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;

import java.util.List;

class ChecksRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * Public so the activity's span lookup can compare view types against it.
     */
    public static final int TYPE_ITEM = 100;
    private static final int TYPE_HEADER = 110;

    private List<Object> mItemList;
    private Context mContext;
    private ChecksActivity.OnListFragmentInteractionListener mListener;

    ChecksRecyclerAdapter(Context context, List<Object> itemList,
                                 BaseRecyclerViewInteraction.OnRetryListener retryListener,
                                 ChecksActivity.OnListFragmentInteractionListener listener) {
        super(itemList, retryListener);
        mItemList = itemList;
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Unknown view types, such as those from the base adapter's own states, are created by the
        // superclass.
        if (viewType == TYPE_ITEM) {
            return RecyclerCheckItemViewHolder.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_recycler_item, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return RecyclerCheckHeaderViewHolder.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_recycler_header, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on position, so holders created by the base
        // adapter skip both branches.
        if (holder instanceof RecyclerCheckItemViewHolder){
            RecyclerCheckItemViewHolder recyclerCheckItemViewHolder = ((RecyclerCheckItemViewHolder) holder);
            CheckResponseModel item = (CheckResponseModel) mItemList.get(position);

            recyclerCheckItemViewHolder.mTitle.setText(item.where);
            recyclerCheckItemViewHolder.mDate.setText(item.datetime);
            // The amount is the sum followed by " руб." via string concatenation.
            recyclerCheckItemViewHolder.mAmount.setText(item.sum+" руб.");
            recyclerCheckItemViewHolder.mView.setOnClickListener(v -> mListener.onClick(item.uuid));
        } else if (holder instanceof RecyclerCheckHeaderViewHolder){
            ((RecyclerCheckHeaderViewHolder) holder).mButton.setOnClickListener(v -> mListener.onClick(null));

        }
        // The superclass bind runs for every holder after the row-specific binding.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first; a null at any position other than 0 falls through to the
        // superclass type.
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (isPositionItem(position)) {
            return TYPE_ITEM;
        } else {
            return super.getItemViewType(position);
        }
    }

    private boolean isPositionHeader(int position) {
        // The position must lie within mItemList, since get throws otherwise.
        return mItemList.get(position) == null && position == 0;
    }

    private boolean isPositionItem(int position) {
        return (mItemList.get(position) instanceof CheckResponseModel);
    }
}
