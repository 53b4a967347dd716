/*
 * Holds the name, count and price text views of one order position row. newInstance looks them up
 * in an inflated row_history_position view and passes them to the private constructor, and
 * HistoryChildRecyclerViewAdapter writes into them when binding.
 */
package com.telderio.smartapp.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class HistoryChildItemViewHolder extends RecyclerView.ViewHolder {

    TextView mTitle;
    TextView mCount;
    TextView mAmount;

    /**
     * This is the only way to build the holder, because the constructor is private.
     */
    public static HistoryChildItemViewHolder newInstance(View view) {
        TextView name    = view.findViewById(R.id.textViewHistoryPositionName);
        TextView count   = view.findViewById(R.id.textViewHistoryPositionCount);
        TextView amount  = view.findViewById(R.id.textViewHistoryPositionPrice);
        return new HistoryChildItemViewHolder(view, name, count, amount);
    }

    private HistoryChildItemViewHolder(View view, TextView name, TextView count, TextView amount) {
        super(view);
        mTitle = name;
        mCount = count;
        mAmount = amount;
    }

}
