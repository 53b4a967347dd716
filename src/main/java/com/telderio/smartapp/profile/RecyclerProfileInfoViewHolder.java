/*
 * Keeps the single title TextView of an info row, so the adapter can set an InfoRowModel's text on
 * each bind without looking up the view again.
 */
package com.telderio.smartapp.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerProfileInfoViewHolder extends RecyclerView.ViewHolder {
    TextView mItemTextViewTitle;

    private RecyclerProfileInfoViewHolder(View root,TextView tv) {
        super(root);
        this.mItemTextViewTitle = tv;
    }
    /**
     * Looks up textViewTitle in the recycler_header_grid view that the adapter inflates for this
     * type.
     */
    public static RecyclerProfileInfoViewHolder newInstance(View itemView) {
        TextView textViewTitle = itemView.findViewById(R.id.textViewTitle);
        return new RecyclerProfileInfoViewHolder(itemView, textViewTitle);
    }
}
