/*
 * Lists the positions of a single history order. Every row is inflated from row_history_position
 * and wrapped by HistoryChildItemViewHolder.newInstance. Binding then copies the position's
 * displayName, count and totalPrice into the holder's three text views.
 */
package com.telderio.smartapp.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.HistoryResponseModel;

import java.util.List;

class HistoryChildRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HistoryResponseModel.Position> contents;

    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL   = 1;

    HistoryChildRecyclerViewAdapter(Context context, List<HistoryResponseModel.Position> positions) {
        this.contents = positions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_position, parent, false);
        return HistoryChildItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a HistoryChildItemViewHolder for every
        // view type.
        final HistoryChildItemViewHolder viewHolder = (HistoryChildItemViewHolder) holder;
        // The position is taken from getAdapterPosition rather than from the position parameter.
        viewHolder.mTitle.setText(contents.get(viewHolder.getAdapterPosition()).displayName);
        viewHolder.mCount.setText(contents.get(viewHolder.getAdapterPosition()).count);
        viewHolder.mAmount.setText(contents.get(viewHolder.getAdapterPosition()).totalPrice);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row is reported as a cell, so one layout serves all rows.
        return TYPE_CELL;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


}
