/*
 * Binds order history entries into rows built by RecyclerHistoryItemViewHolder. Each row's delete
 * button is connected to HistoryFragment.OnInteractionListener.onRemove. The item list is the
 * fragment's own mItems. View types, holders and bindings for anything else fall back to
 * BaseRecyclerViewAdapter, which also receives the retry listener.
 */
package com.telderio.smartapp.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.HistoryResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;

import java.util.List;

class RecyclerHistoryAdapter extends BaseRecyclerViewAdapter {

    private static final int TYPE_HISTORY_ITEM = 1;

    private List<HistoryResponseModel.History> mItems;
    private HistoryFragment.OnInteractionListener mListener;

    RecyclerHistoryAdapter(List<HistoryResponseModel.History> items,
            BaseRecyclerViewInteraction.OnRetryListener onRetryListener,
            HistoryFragment.OnInteractionListener onInteractionListener) {
        super(items, onRetryListener);
        mItems = items;
        mListener = onInteractionListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HISTORY_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_history_item, parent, false);
            return RecyclerHistoryItemViewHolder.newInstance(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerHistoryItemViewHolder) {
            final RecyclerHistoryItemViewHolder itemHolder = (RecyclerHistoryItemViewHolder) holder;
            // The row's model is captured here so that the delete tap reports the entry this row
            // currently shows.
            final HistoryResponseModel.History model = mItems.get(position);
            itemHolder.bind(model);
            // The listener is set again on every bind, so a recycled row never deletes the entry
            // it showed before.
            itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRemove(model);
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The list holds History elements, so this check is true for every non-null entry; a null
        // entry falls through to the base type.
        if (mItems.get(position) instanceof HistoryResponseModel.History) {
            return TYPE_HISTORY_ITEM;
        }
        return super.getItemViewType(position);

    }

}
