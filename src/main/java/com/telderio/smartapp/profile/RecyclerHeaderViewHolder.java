/*
 * Caches the title, text and button views of a simple header row, looked up once by id in
 * newInstance and exposed as public fields for binding.
 */
package com.telderio.smartapp.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView mItemTextViewTitle;
    public TextView mItemTextViewText;
    public Button mItemButton;

    private RecyclerHeaderViewHolder(View itemView, TextView itemTextViewTitle, TextView itemTextViewText, Button itemButton) {
        super(itemView);

        mItemTextViewTitle = itemTextViewTitle;
        mItemTextViewText = itemTextViewText;
        mItemButton = itemButton;

    }

    /**
     * The only way to build this holder, since the constructor is private; a layout missing one of
     * these ids leaves that field null.
     */
    public static RecyclerHeaderViewHolder newInstance(View itemView) {

        TextView textViewTitle = itemView.findViewById(R.id.textViewTitle);
        TextView textViewText = itemView.findViewById(R.id.textViewText);
        Button button = itemView.findViewById(R.id.button);

        return new RecyclerHeaderViewHolder(itemView, textViewTitle, textViewText, button);
    }
}
