package com.telderio.smartapp.stat.single;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StatisticModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SingleGraphFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SingleGraphFragment extends Fragment {
  /**
   * Bundle key for the end of the period passed to newInstance; read back into mDateTo.
   */
  private static final String ARG_PARAM1 = "param1";
  /**
   * Bundle key for the start of the period passed to newInstance; read back into mDateFrom.
   */
  private static final String ARG_PARAM2 = "param2";
  public    List<StatisticModel>          mItems        = new ArrayList<>();
  RecyclerView                            mRecyclerView;
  private   RecyclerStatAdapter           mAdapter;
  private   String                        mDateTo;
  private   String                        mDateFrom;
  private   ProgressBar mProgressBar;
  private   SingleGraphFragment.OnFragmentInteractionListener mListener;
  List<Integer> colors;

  public SingleGraphFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param dateTo Parameter 1, the end of the period.
   * @param dateFrom Parameter 2, the start of the period.
   * @return A new instance of fragment SingleGraphFragment.
   */
  public static SingleGraphFragment newInstance(String dateTo, String dateFrom) {
    // Arguments go through a Bundle so they survive the fragment being recreated by the system.
    SingleGraphFragment fragment = new SingleGraphFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, dateTo);
    args.putString(ARG_PARAM2, dateFrom);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments exist only when built via newInstance; otherwise mDateTo and mDateFrom stay null.
    if (getArguments() != null) {
      mDateTo = getArguments().getString(ARG_PARAM1);
      mDateFrom = getArguments().getString(ARG_PARAM2);

    }
  }

  /**
   * Valid only after onCreateView has set mProgressBar.
   */
  public void showLoading(boolean show) {
    mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void loadStatItems() {
    showLoading(true);
    // The request takes the start of the period first, then the end.
    Call<List<StatisticModel>> statistic =
            ApplicationController.getApi().statistic(mDateFrom, mDateTo);

    statistic.enqueue(new Callback<List<StatisticModel>>() {
      @Override
      public void onResponse(Call<List<StatisticModel>> call,
                             Response<List<StatisticModel>> response) {
        // Retrofit leaves body() null for unsuccessful responses, so it is only used inside the
        // success branch.
        List<StatisticModel> statistics = response.body();
        Log.d("Load", response.raw().toString());

        if (response.isSuccessful()) {
          // mItems is the same list the adapter holds, so it is refilled in place rather than
          // replaced.
          mItems.clear();
          mItems.addAll(statistics);
          int i = 0;
          // Item i takes colors.get(i); past the palette's 40 entries the colors start over.
          for (StatisticModel model : mItems) {
            model.color = colors.get(i % colors.size());
            i++;
          }
          // Added after coloring, so this empty row gets no palette color and every loaded item
          // moves down one position.
          StatisticModel model = new StatisticModel();
          model.title = "";
          model.value = "0";
          mItems.add(0, model);
          mAdapter.notifyDataSetChanged();
        } else {
          Log.d("Error Code", String.valueOf(response.code()));
        }
        showLoading(false);
      }

      @Override
      public void onFailure(Call<List<StatisticModel>> call, Throwable t) {
        showLoading(false);
        // A screen already left shows no message.
        if (!isAdded()) return;
        ApplicationController.showError(getActivity(),
                getString(R.string.connection_error));
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_single_graph, container, false);
    mRecyclerView = view.findViewById(R.id.recyclerView);
    mProgressBar = view.findViewById(R.id.progress_bar);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
    mRecyclerView.setLayoutManager(layoutManager);
    // The adapter shares mItems, and its header reads "from - to".
    mAdapter = new RecyclerStatAdapter(mItems, mDateFrom + " - "+ mDateTo);
    mRecyclerView.setAdapter(mAdapter);
    // The response callback runs later on the main thread, after the palette below has been
    // filled.
    loadStatItems();

    colors = new ArrayList<>();

    colors.add(Color.parseColor("#e25141"));
    colors.add(Color.parseColor("#c51162"));
    colors.add(Color.parseColor("#aa00ff"));
    colors.add(Color.parseColor("#6200ea"));
    colors.add(Color.parseColor("#304ffe"));
    colors.add(Color.parseColor("#2962ff"));
    colors.add(Color.parseColor("#0091ea"));
    colors.add(Color.parseColor("#00b8d4"));
    colors.add(Color.parseColor("#00bfa5"));
    colors.add(Color.parseColor("#00c853"));
    colors.add(Color.parseColor("#64dd17"));
    colors.add(Color.parseColor("#aeea00"));
    colors.add(Color.parseColor("#ffd600"));
    colors.add(Color.parseColor("#ffab00"));
    colors.add(Color.parseColor("#ff6d00"));
    colors.add(Color.parseColor("#dd2c00"));
    colors.add(Color.parseColor("#ff1744"));
    colors.add(Color.parseColor("#ff4081"));
    colors.add(Color.parseColor("#d500f9"));
    colors.add(Color.parseColor("#651fff"));


    // The same palette again, so up to 40 items get a color
    colors.add(Color.parseColor("#e25141"));
    colors.add(Color.parseColor("#c51162"));
    colors.add(Color.parseColor("#aa00ff"));
    colors.add(Color.parseColor("#6200ea"));
    colors.add(Color.parseColor("#304ffe"));
    colors.add(Color.parseColor("#2962ff"));
    colors.add(Color.parseColor("#0091ea"));
    colors.add(Color.parseColor("#00b8d4"));
    colors.add(Color.parseColor("#00bfa5"));
    colors.add(Color.parseColor("#00c853"));
    colors.add(Color.parseColor("#64dd17"));
    colors.add(Color.parseColor("#aeea00"));
    colors.add(Color.parseColor("#ffd600"));
    colors.add(Color.parseColor("#ffab00"));
    colors.add(Color.parseColor("#ff6d00"));
    colors.add(Color.parseColor("#dd2c00"));
    colors.add(Color.parseColor("#ff1744"));
    colors.add(Color.parseColor("#ff4081"));
    colors.add(Color.parseColor("#d500f9"));
    colors.add(Color.parseColor("#651fff"));

    return view;
  }



  /**
   * Only delegates; the views and the list are kept.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public interface OnFragmentInteractionListener {
    void onRequestPeriod();
    void onCancel();
  }
}
