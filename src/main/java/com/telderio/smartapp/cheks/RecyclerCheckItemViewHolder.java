/*
 * Holds one check row's views: the title, date and amount text views the adapter fills, and the
 * row layout that takes the click listener.
 */
package com.telderio.smartapp.cheks;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerCheckItemViewHolder extends RecyclerView.ViewHolder {

    TextView mTitle;
    TextView mDate;
    TextView mAmount;
    public RelativeLayout mView;

    /**
     * Arguments are stored by role, not by position: storeName goes to mTitle, rowView to mView,
     * dateTime to mDate, and amount to mAmount.
     */
    private RecyclerCheckItemViewHolder(View itemView,
                                           TextView storeName,
                                           RelativeLayout rowView,
                                           TextView dateTime,
                                           TextView amount
    ) {
        super(itemView);
        this.mTitle = storeName;
        this.mView = rowView;
        this.mDate = dateTime;
        this.mAmount = amount;
    }

    /**
     * Finds the four views by id in the inflated row and passes them in the constructor's order of
     * title, row, date, amount.
     */
    public static RecyclerCheckItemViewHolder newInstance(View parent) {
        TextView itemTextView = parent.findViewById(R.id.textViewTitle);
        RelativeLayout rowView = parent.findViewById(R.id.rowView);
        TextView dateTv = parent.findViewById(R.id.textViewDate);
        TextView amountTV = parent.findViewById(R.id.textViewAmount);
        return new RecyclerCheckItemViewHolder(parent, itemTextView, rowView, dateTv, amountTV);
    }

}
