/*
 * Holds the title text, body text and button of a notify row, looked up once by id in the view
 * that the adapter inflates from the recycler_header layout for this type; the adapter then sets
 * both texts, the button label and the button's click handler.
 */
package com.telderio.smartapp.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

public class RecyclerNotifyViewHolder extends RecyclerView.ViewHolder {
    public TextView mItemTextViewText;
    public TextView mItemTextViewTitle;
    public Button mItemButton;

    private RecyclerNotifyViewHolder(View root,TextView title, TextView text, Button button) {
        super(root);
        this.mItemTextViewTitle = title;
        this.mItemTextViewText = text;
        this.mItemButton = button;
    }
    /**
     * Expects the view to contain the ids textViewTitle, textViewText and button, because the
     * popup rows use the same layout.
     */
    public static RecyclerNotifyViewHolder newInstance(View itemView) {
        TextView textViewTitle = itemView.findViewById(R.id.textViewTitle);
        TextView textViewText = itemView.findViewById(R.id.textViewText);
        Button button = itemView.findViewById(R.id.button);
        return new RecyclerNotifyViewHolder(itemView, textViewTitle, textViewText,button);
    }

}
