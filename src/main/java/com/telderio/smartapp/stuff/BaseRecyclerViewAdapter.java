/*
 * Shows placeholder rows in a RecyclerView: a connection-error row with a retry button, and a
 * no-content row with a message. The adapter works directly on the list it is given, so
 * showConnectionError and showNoContent change the caller's list. Each row's class then picks its
 * view type, its layout and how it is bound.
 */
package com.telderio.smartapp.stuff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

import java.util.List;

public class BaseRecyclerViewAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Both values differ from 0, the type the base class gives ordinary rows, so the placeholders
   * never share view holders with them.
   */
  private static final int ITEM_TYPE_CONNECTION_ERROR = 83001;
  private static final int ITEM_TYPE_NO_CONTENT = 83002;

  private List                          mItemList;
  private BaseRecyclerViewInteraction.OnRetryListener mListener;

  public BaseRecyclerViewAdapter(List itemList,
                                 BaseRecyclerViewInteraction.OnRetryListener listener) {
    // The list is kept by reference, not copied, so placeholder inserts and clears land in the
    // caller's list.
    mItemList = itemList;
    mListener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // The row's class decides the type: ConnectionError is checked first, then NoContent, and
    // anything else gets the default from RecyclerView.Adapter.
    if (mItemList.get(position) instanceof ConnectionError) {
      return ITEM_TYPE_CONNECTION_ERROR;
    } else if (mItemList.get(position) instanceof NoContent) {
      return ITEM_TYPE_NO_CONTENT;
    } else {
      return super.getItemViewType(position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
    View        view;
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case ITEM_TYPE_CONNECTION_ERROR:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.row_noconnection, parent, false);
        holder = new ConnectionErrorViewHolder(view);
        break;
      case ITEM_TYPE_NO_CONTENT:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.row_nocontext, parent, false);
        holder = new NoContentViewHolder(view);
        break;
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A ConnectionError row gets a fresh click listener on every bind that forwards to
    // onRetryClick; a NoContent row copies its stored text into the label.
    if (mItemList.get(position) instanceof ConnectionError) {
      ((ConnectionErrorViewHolder)holder).mRetryButton.setOnClickListener(v -> mListener.onRetryClick());
    } else if (mItemList.get(position) instanceof NoContent) {
      NoContentViewHolder noContentViewHolder = (NoContentViewHolder)holder;
      NoContent noContent = (NoContent)mItemList.get(position);
      noContentViewHolder.mLabel.setText(noContent.mText);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return mItemList == null ? 0 : mItemList.size();
  }

  public void showConnectionError() {
    // Prepends the error row without removing existing rows, so two calls show two error rows.
    mItemList.add(0, new ConnectionError());
    notifyDataSetChanged();
  }

  public void showNoContent(String text) {
    // Clears every current row first, so afterwards the list holds only the message row.
    mItemList.clear();
    mItemList.add(0, new NoContent(text));
    notifyDataSetChanged();

  }

  private class ConnectionErrorViewHolder extends RecyclerView.ViewHolder {
    Button  mRetryButton;
    ConnectionErrorViewHolder(View itemView) {
      super(itemView);
      mRetryButton = itemView.findViewById(R.id.buttonRetry);
    }
  }

  private class NoContentViewHolder extends RecyclerView.ViewHolder {
    TextView mLabel;
    NoContentViewHolder(View itemView) {
      super(itemView);
      mLabel = itemView.findViewById(R.id.textView);
    }
  }

  private static class NoContent {
    String  mText;
    NoContent(String text) {
      mText = text;
    }
  }

  private static class ConnectionError {

  }
}
