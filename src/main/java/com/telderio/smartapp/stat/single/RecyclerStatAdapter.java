/*
 * Binds a list of statistic models to a RecyclerView with two row layouts: a header showing the
 * period string given at construction, and item rows filled from the model at the same index.
 * getItemViewType picks the layout by position and onBindViewHolder picks by holder class, so the
 * two agree only while position 0 alone is the header.
 */
package com.telderio.smartapp.stat.single;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StatisticModel;

import java.util.List;

/**
 * Position 0 is the header with the period; SingleGraphFragment puts an empty model there for it.
 * Every later position is one statistic line with its colour, title and value.
 */
public class RecyclerStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;

  /**
   * The fragment's own list, refilled in place and followed by a notify.
   */
  private List<StatisticModel> mItems;
  /**
   * Fixed for the adapter's lifetime; nothing here updates it.
   */
  private String mPeriod;

  public RecyclerStatAdapter(List<StatisticModel> items, String period) {
    mItems = items;
    mPeriod = period;
  }

  @Override
  public int getItemViewType(int position) {
    // Example: a list of four entries gives one header and three items at positions 1 to 3, and
    // the entry at index 0 is never read.
    return position == 0 ? TYPE_HEADER : TYPE_ITEM;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_HEADER) {
      return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.recycler_stat_header, parent, false));
    }
    return new ItemViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.recycler_stat_item, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Item rows index mItems by adapter position directly, which lines up only because the header
    // also takes a list slot.
    if (holder instanceof HeaderViewHolder) {
      ((HeaderViewHolder) holder).mPeriod.setText(mPeriod);
    } else {
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      StatisticModel model = mItems.get(position);
      itemHolder.mColor.setBackgroundColor(model.color);
      itemHolder.mTitle.setText(model.title);
      itemHolder.mValue.setText(model.value);
    }
  }

  @Override
  public int getItemCount() {
    // The count includes the header slot, so an empty list shows no header at all.
    return mItems.size();
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView mPeriod;

    HeaderViewHolder(View view) {
      super(view);
      mPeriod = view.findViewById(R.id.textViewStatPeriod);
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    final View mColor;
    final TextView mTitle;
    final TextView mValue;

    ItemViewHolder(View view) {
      super(view);
      mColor = view.findViewById(R.id.viewStatColor);
      mTitle = view.findViewById(R.id.textViewStatTitle);
      mValue = view.findViewById(R.id.textViewStatValue);
    }
  }
}
