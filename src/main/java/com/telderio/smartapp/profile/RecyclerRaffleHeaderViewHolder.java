/*
 * Holds the ExpandableTextView with id textViewDetail from an inflated item view. newInstance
 * looks it up once, so a binder can set the detail text without searching the view again.
 */
package com.telderio.smartapp.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.stuff.ExpandableTextView;

class RecyclerRaffleHeaderViewHolder extends RecyclerView.ViewHolder {
    public ExpandableTextView mDetail;

    private RecyclerRaffleHeaderViewHolder(View root,ExpandableTextView tv) {
        super(root);
        this.mDetail = tv;
    }
    public static RecyclerRaffleHeaderViewHolder newInstance(View itemView) {
        ExpandableTextView textViewDetail = itemView.findViewById(R.id.textViewDetail);
        return new RecyclerRaffleHeaderViewHolder(itemView, textViewDetail);
    }
}
