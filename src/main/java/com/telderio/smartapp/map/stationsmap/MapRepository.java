/*
 * Fetches the station list from the API provider off the main thread and reports the result or
 * failure to a single registered callback. setCallback must be called before getStations, because
 * the observer calls mCallback directly.
 */
package com.telderio.smartapp.map.stationsmap;

import android.content.Context;

import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.mvp.Repository;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapRepository extends Repository {
    private Context mContext;
    private Callback mCallback;

    public interface Callback {
        void onStationsReceived(List<StationModel> stations);

        void onError();
    }

    public MapRepository(Context context) {
        mContext = context;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void getStations() {
        // The request runs on a new thread, and results come back on the Android main thread, so
        // the callback can touch views.
        mApiProvider.stations()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StationModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The error is printed and then forwarded, but the callback gets no
                        // details about it.
                        mCallback.onError();
                    }

                    @Override
                    public void onNext(List<StationModel> stations) {
                        // Each emitted list goes to the callback; completion does nothing.
                        mCallback.onStationsReceived(stations);
                    }
                });
    }
}
