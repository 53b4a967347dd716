/*
 * Caches the views of one full-width info row: its container, text and an optional button. The
 * adapter sets the text and attaches click handlers to both container and button.
 */
package com.telderio.smartapp.more;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerInfoViewHolder extends RecyclerView.ViewHolder {


    public RelativeLayout mView;
    public TextView mTextView;
    public Button mButton;

    private RecyclerInfoViewHolder(View itemView, RelativeLayout view, Button button, TextView textView) {
        super(itemView);
        mView = view;
        mButton = button;
        mTextView = textView;
    }


    /**
     * findViewById returns null for an id missing from the layout, so mButton can be null; the
     * adapter checks for that before using it.
     */
    public static RecyclerInfoViewHolder newInstance(View parent) {
        RelativeLayout v = parent.findViewById(R.id.rowView);
        Button btn = parent.findViewById(R.id.button);
        TextView txtView = parent.findViewById(R.id.textView);
        return new RecyclerInfoViewHolder(parent, v, btn, txtView);
    }

}
