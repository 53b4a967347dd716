// Stand-in for play-services-maps' com.google.android.gms.maps.SupportStreetViewPanoramaFragment (maps need
// Google Play services at run time). getStreetViewPanoramaAsync answers on the main thread once the view
// exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportStreetViewPanoramaFragment extends Fragment {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> mPending = new ArrayList<>();
    private StreetViewPanorama mPanorama;

    public SupportStreetViewPanoramaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain TextView with no imagery, unlike the real fragment, which shows Street View
        // imagery.
        mPanorama = new StreetViewPanorama(inflater.getContext());
        mHandler.post(this::deliver);
        return mPanorama.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPanorama = null;
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        mPending.add(callback);
        mHandler.post(this::deliver);
    }

    private void deliver() {
        if (mPanorama == null) {
            return;
        }
        List<OnStreetViewPanoramaReadyCallback> callbacks = new ArrayList<>(mPending);
        mPending.clear();
        for (OnStreetViewPanoramaReadyCallback callback : callbacks) {
            callback.onStreetViewPanoramaReady(mPanorama);
        }
    }
}
