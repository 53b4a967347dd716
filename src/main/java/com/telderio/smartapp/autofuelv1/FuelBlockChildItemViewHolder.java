/*
 * Wraps one inflated tile row and keeps direct references to its title text and its three
 * alternative background layouts, so the adapter can switch between them on every bind without
 * searching the view tree again. The static factory does the lookups once and hands the results to
 * the private constructor.
 */
package com.telderio.smartapp.autofuelv1;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

/**
 * Holder для строк плитки
 */
class FuelBlockChildItemViewHolder extends RecyclerView.ViewHolder
{
    //Элементы
    TextView mTitle;
    RelativeLayout mBackgroundUnselected;
    RelativeLayout mBackgroundSelected;
    RelativeLayout mBackgroundBusy;

    /**
     * Конструктор
     * @param view
     */
    private FuelBlockChildItemViewHolder(View view, TextView title, RelativeLayout unselected, RelativeLayout selected, RelativeLayout busy)
    {
        super(view);

        mTitle = title;
        mBackgroundUnselected = unselected;
        mBackgroundSelected = selected;
        mBackgroundBusy = busy;
    }

    //Фабрика
    public static FuelBlockChildItemViewHolder newInstance(View parent)
    {
        // findViewById returns null for an id missing from the inflated layout, and the adapter
        // would then throw when it sets that view's visibility or text.
        TextView title = parent.findViewById(R.id.textViewTitle);
        RelativeLayout unselected = parent.findViewById(R.id.relativeLayoutUnselected);
        RelativeLayout selected = parent.findViewById(R.id.relativeLayoutSelected);
        RelativeLayout busy = parent.findViewById(R.id.relativeLayoutBusy);
        return new FuelBlockChildItemViewHolder(parent, title, unselected, selected, busy);
    }
}
