/*
 * Holds the checks list header's views: a text view and a button, which the adapter wires to open
 * the check page with a null uuid.
 */
package com.telderio.smartapp.cheks;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerCheckHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView mItemTextView;
    Button mButton;

    private RecyclerCheckHeaderViewHolder(View itemView, TextView itemTextView, Button button) {
        super(itemView);
        mItemTextView = itemTextView;
        mButton = button;
    }

    /**
     * Looks up both views by id in the inflated header layout; findViewById returns null for an id
     * the layout lacks.
     */
    public static RecyclerCheckHeaderViewHolder newInstance(View parent) {
        TextView itemTextView = parent.findViewById(R.id.itemTextView);
        Button button = parent.findViewById(R.id.button);
        return new RecyclerCheckHeaderViewHolder(parent, itemTextView, button);
    }

    public void setItemText(CharSequence text) {
        mItemTextView.setText(text);
    }
}
