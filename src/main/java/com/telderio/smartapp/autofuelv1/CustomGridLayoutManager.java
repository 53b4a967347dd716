package com.telderio.smartapp.autofuelv1;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the pump and nozzle tiles. It never scrolls by itself: the tiles sit in the cards of a
 * page that scrolls as a whole.
 */
public class CustomGridLayoutManager extends GridLayoutManager
{
    public CustomGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically()
    {
        return false;
    }
}
