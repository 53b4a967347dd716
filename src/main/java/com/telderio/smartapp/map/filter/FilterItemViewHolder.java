/*
 * Holds the three views of one filter row, the clickable container, the title and the icon, found
 * once when the row is created so that binding does not search the layout again. newInstance
 * expects the inflated row to contain views with the ids container, textView and imageViewIcon;
 * findViewById leaves a field null when its id is absent.
 */
package com.telderio.smartapp.map.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

public class FilterItemViewHolder extends RecyclerView.ViewHolder
{

    public RelativeLayout mView;
    public TextView mTitleTextView;
    public ImageView mIconImageView;

    public FilterItemViewHolder(View view, RelativeLayout mView, TextView mTitleTextView, ImageView mIconImageView)
    {
        super(view);
        this.mView = mView;
        this.mTitleTextView = mTitleTextView;
        this.mIconImageView = mIconImageView;
    }

    public static FilterItemViewHolder newInstance(View parent) {
        RelativeLayout container = (RelativeLayout) parent.findViewById(R.id.container);
        TextView titleTextView = (TextView) parent.findViewById(R.id.textView);
        ImageView iconImageView = (ImageView) parent.findViewById(R.id.imageViewIcon);
        return new FilterItemViewHolder(parent, container, titleTextView, iconImageView);
    }
}
