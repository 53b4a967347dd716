package com.telderio.smartapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.R;

/**
 * Last onboarding page. Its buttons belong to OnBoardActivity: "НАЧАТЬ" opens the station choice,
 * "СОГЛАШЕНИЕ" the agreement.
 */
public class OnBoardFragment4 extends Fragment {

    public static OnBoardFragment4 newInstance() {
        return new OnBoardFragment4();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboard_4, container, false);
    }
}
