/*
 * Binds a list of tile models into single-type RecyclerView cells and forwards a tap on a cell's
 * title to a listener, passing the model at that position. Each bind styles the cell in two
 * passes. First, the selected flag picks the selected or unselected background and the text
 * colour. Then the active flag either repeats that choice with the busy background hidden, or
 * overrides it with only the busy background and a muted colour. The list is held by reference, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.telderio.smartapp.autofuelv1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.autofuel3.SelectParamsActivity;

import java.util.List;

/**
 * Адаптер плитки позиции
 */
public class FuelRowChildRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * This is the only view type returned, and onCreateViewHolder ignores viewType and inflates
     * the same row for every cell.
     */
    static final int TYPE_CELL = 1;

    //Список позиций плитки
    private List<FuelBlockItem> contents;

    //Приватные поля
    private Context mContext;
    /**
     * The listener must be non-null, because the click handler calls it without a check.
     */
    private SelectParamsActivity.OnItemListener mListener;

    /**
     * Конструктор адаптера
     * @param context
     * @param listener
     */
    public FuelRowChildRecyclerViewAdapter(Context context, List<FuelBlockItem> contents, SelectParamsActivity.OnItemListener listener)
    {
        this.contents = contents;
        this.mContext = context;
        this.mListener = listener;
    }

    //Возвращает кол-во эл-ов
    @Override
    public int getItemCount()
    {
        // The list passed to the constructor must be non-null, or the first layout pass throws
        // here.
        return contents.size();
    }

    //Возвращает вьюху
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        return  FuelBlockChildItemViewHolder.newInstance(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fuelblock_position, parent, false));
    }

    //Заполнение вьюхи данными
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position)
    {
        ((FuelBlockChildItemViewHolder)vh).mTitle.setText(contents.get(((FuelBlockChildItemViewHolder)vh).getAdapterPosition()).title);

        // The item is read through getAdapterPosition rather than the position argument. Every
        // branch sets both backgrounds, so a recycled holder carries no visibility over from its
        // previous item.
        if (contents.get(((FuelBlockChildItemViewHolder)vh).getAdapterPosition()).selected)
        {
            ((FuelBlockChildItemViewHolder)vh).mBackgroundSelected.setVisibility(View.VISIBLE);
            ((FuelBlockChildItemViewHolder)vh).mBackgroundUnselected.setVisibility(View.GONE);
            ((FuelBlockChildItemViewHolder)vh).mTitle.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            ((FuelBlockChildItemViewHolder)vh).mBackgroundSelected.setVisibility(View.GONE);
            ((FuelBlockChildItemViewHolder)vh).mBackgroundUnselected.setVisibility(View.VISIBLE);
            ((FuelBlockChildItemViewHolder)vh).mTitle.setTextColor(mContext.getResources().getColor(R.color.button_green));
        }

        // Inactive wins over selected: with selected=true and active=false, this pass leaves only
        // the busy layout visible with cloudy_blue text, undoing the first pass.
        if (contents.get(((FuelBlockChildItemViewHolder)vh).getAdapterPosition()).active)
        {
            ((FuelBlockChildItemViewHolder)vh).mBackgroundBusy.setVisibility(View.GONE);

            // This repeats the outcome of the first pass; the only new effect in the active branch
            // is hiding the busy layout.
            if (contents.get(((FuelBlockChildItemViewHolder)vh).getAdapterPosition()).selected)
            {
                ((FuelBlockChildItemViewHolder)vh).mBackgroundSelected.setVisibility(View.VISIBLE);
                ((FuelBlockChildItemViewHolder)vh).mBackgroundUnselected.setVisibility(View.GONE);
                ((FuelBlockChildItemViewHolder)vh).mTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            else
            {
                ((FuelBlockChildItemViewHolder)vh).mBackgroundSelected.setVisibility(View.GONE);
                ((FuelBlockChildItemViewHolder)vh).mBackgroundUnselected.setVisibility(View.VISIBLE);
                ((FuelBlockChildItemViewHolder)vh).mTitle.setTextColor(mContext.getResources().getColor(R.color.button_green));
            }
        }
        else
        {
            ((FuelBlockChildItemViewHolder)vh).mBackgroundUnselected.setVisibility(View.GONE);
            ((FuelBlockChildItemViewHolder)vh).mBackgroundSelected.setVisibility(View.GONE);
            ((FuelBlockChildItemViewHolder)vh).mBackgroundBusy.setVisibility(View.VISIBLE);
            ((FuelBlockChildItemViewHolder)vh).mTitle.setTextColor(mContext.getResources().getColor(R.color.cloudy_blue));
        }

        ((FuelBlockChildItemViewHolder)vh).mTitle.setOnClickListener(v -> {

            // The position is read at click time rather than at bind time, so the listener gets
            // the item now in that slot. The bound checks stop NO_POSITION (-1), which a tile has
            // between a refresh and the next layout, and an index past the end of the list.
            if (((FuelBlockChildItemViewHolder)vh).getAdapterPosition() != RecyclerView.NO_POSITION && ((FuelBlockChildItemViewHolder)vh).getAdapterPosition() < contents.size())
            {
                // The listener receives the model object from the list, so any change it makes to
                // that object is seen by the next bind.
                mListener.onClick(contents.get(((FuelBlockChildItemViewHolder)vh).getAdapterPosition()));
            }
        });
    }

    //Возвращает тип вьюхи
    @Override
    public int getItemViewType(int position)
    {
        // Because the type is constant, every cell shares one recycling pool.
        return TYPE_CELL;
    }
}
