/*
 * Shows the order history as a paged list with pull-to-refresh, endless scrolling, retry and
 * deletion. mItems is shared with RecyclerHistoryAdapter. loadNextData uses its size as the
 * offset, requests ten entries and appends them. Refresh, retry and a successful delete each clear
 * mItems and call loadNextData, so the list restarts from offset 0. A delete first asks for
 * confirmation, then calls the API and reloads. onCreateView must run before any load, because it
 * creates the views and the list.
 */
package com.telderio.smartapp.history;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.HistoryResponseModel;
import com.telderio.smartapp.stuff.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    /**
     * This is set in onAttach and used for strings, the confirmation dialog and error messages.
     */
    private Context mContext;
    /**
     * This list is created in onCreateView. It is both the source of the paging offset and the
     * adapter's data.
     */
    private List<HistoryResponseModel.History> mItems;
    private RecyclerHistoryAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Switches between the progress bar and the list; loadNextData turns the progress bar on only
     * for the first page.
     */
    public void showLoading(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadNextData() {
        // The offset is the number of entries already loaded; for example, after two full pages it
        // is 20.
        int offset = mItems.size();
        // Later pages load without hiding the list, so the user keeps scrolling while entries are
        // appended.
        if (offset == 0) {
            showLoading(true);
        }
        // Each request asks for at most ten entries, starting at the offset.
        ApplicationController.getApi().history(10, offset).enqueue(new Callback<HistoryResponseModel>() {
            @Override
            public void onResponse(Call<HistoryResponseModel> call, Response<HistoryResponseModel> response) {
                Log.d("History", response.raw().toString());
                // A page asked before a refresh or retry cleared the list belongs to the old one.
                if (offset != mItems.size()) return;
                HistoryResponseModel result = response.body();
                if (response.isSuccessful()) {
                    // New entries are appended after the ones already shown.
                    mItems.addAll(result.history);
                    // An empty first page leaves the list empty, and the adapter shows the
                    // no-history message. An empty later page leaves earlier entries in place, and
                    // the adapter is only notified.
                    if (mItems.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.showNoContent(mContext.getString(R.string.no_history));
                    }
                } else {
                    // An HTTP error clears what was loaded and switches the adapter to its
                    // connection-error state.
                    mItems.clear();
                    mAdapter.showConnectionError();
                }
                // Both the progress bar and the swipe indicator are turned off, whichever one
                // started the load.
                showLoading(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<HistoryResponseModel> call, Throwable t) {
                // A network failure also clears the loaded entries and shows the connection-error
                // state.
                showLoading(false);
                mItems.clear();
                mAdapter.showConnectionError();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Sends the entry's orderId to the delete endpoint. A successful response with a body clears
     * the list, reloads from offset 0 and shows the server's message. An error response passes its
     * error body to showRequestError.
     */
    private void deleteHistoryItem(HistoryResponseModel.History item) {
        showLoading(true);
        ApplicationController.getApi().historyDelete(item.orderId).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                showLoading(false);
                if (response.isSuccessful()) {
                    AuthResponseModel result = response.body();
                    if (result != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mItems.clear();
                        loadNextData();
                        // The server's message is displayed through showError even on success.
                        ApplicationController.showError(mContext, result.message);
                    } else {
                        ApplicationController.showError(mContext, mContext.getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.showRequestError(mContext, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                showLoading(false);
                mAdapter.showConnectionError();
                mSwipeRefreshLayout.setRefreshing(false);
                ApplicationController.showError(mContext, mContext.getString(R.string.connection_error));
            }
        });
    }

    /**
     * The list is created before the adapter, so the fragment and the adapter share one instance.
     * The adapter is attached before the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        mSwipeRefreshLayout = root.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorRed);
        mRecyclerView = root.findViewById(R.id.recyclerView);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mItems = new ArrayList<>();
        // The retry callback starts again from offset 0. The delete callback asks for confirmation
        // before sending the request.
        mAdapter = new RecyclerHistoryAdapter(mItems, () -> {
            mItems.clear();
            loadNextData();
        }, item -> {
            new AlertDialog.Builder(mContext, R.style.PleaseWaitStyle)
                    .setTitle("Уведомление")
                    .setMessage("Удалить позицию из истории?")
                    .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                        deleteHistoryItem(item);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, button) -> dialog.dismiss())
                    .show();
        });
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener uses the same layout manager to detect when the end of the list is
        // near.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextData();
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        // Starts the first page load when the view is created.
        loadNextData();
        return root;
    }

    @Override
    public void onRefresh() {
        mItems.clear();
        loadNextData();
    }


    /**
     * Implemented by the confirmation lambda in onCreateView; the adapter calls it when a row's
     * delete button is tapped.
     */
    public interface OnInteractionListener {
        void onRemove(HistoryResponseModel.History item);
    }

}
