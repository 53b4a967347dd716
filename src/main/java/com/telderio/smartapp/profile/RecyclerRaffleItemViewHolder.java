/*
 * Keeps the one title TextView, found by id textViewTitle, of an inflated row; the field is final,
 * so it always refers to the view found when the holder was created.
 */
package com.telderio.smartapp.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerRaffleItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView mItemTextView;

    private RecyclerRaffleItemViewHolder(View root,TextView tv) {
        super(root);
        this.mItemTextView = tv;
    }
    public static RecyclerRaffleItemViewHolder newInstance(View itemView) {
        TextView textView = itemView.findViewById(R.id.textViewTitle);
        return new RecyclerRaffleItemViewHolder(itemView, textView);
    }
}
