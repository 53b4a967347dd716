/*
 * Shows the last registration screen with a button and a loader overlay. Tapping the button first
 * records registration as completed on AuthModel. getProfile then fetches the profile, saves it
 * and starts MainActivity with NEW_TASK and CLEAR_TASK, so the registration screens leave the back
 * stack. On failure the loader hides and either the server's error body or the generic connection
 * error is shown.
 */
package com.telderio.smartapp.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last registration step: the account is ready. The button marks the registration completed,
 * loads the profile and opens MainActivity on a fresh task, as PinValidateActivity does.
 */
public class RegistrationDoneFragment extends Fragment {

    /**
     * Assigned in onCreateView; showLoader must not run before the view exists.
     */
    RelativeLayout mLoader;

    public RegistrationDoneFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are ignored and no arguments Bundle is set.
     */
    public static RegistrationDoneFragment newInstance(String param1, String param2) {
        return new RegistrationDoneFragment();
    }

    private void showLoader(boolean visible) {
        mLoader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void getProfile() {
        // The loader stays up while the request runs. Each response path below hides it again,
        // except an answer dropped because the fragment has lost its activity.
        showLoader(true);
        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                // An answer that arrives after the user has left the screen is dropped.
                if (getActivity() == null) return;
                showLoader(false);
                if (response.isSuccessful()) {
                    ProfileResponseModel model = response.body();
                    // A successful status with an empty body is treated as a connection error.
                    if (model != null) {
                        model.getProfileModel().save(getActivity());
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TASK works only together with NEW_TASK; together they finish every
                        // activity in the current task before MainActivity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ApplicationController.showError(getActivity(), getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.showRequestError(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                // Same guard as in onResponse, so getString and showError never run without an
                // activity.
                if (getActivity() == null) return;
                showLoader(false);
                ApplicationController.showError(getActivity(), getString(R.string.connection_error));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_done, container, false);
        mLoader = view.findViewById(R.id.loader);
        mLoader.setVisibility(View.GONE);

        Button button = view.findViewById(R.id.reg_button_done);
        button.setOnClickListener(v -> {
            // The flag is written before the profile request, so it stays set even when getProfile
            // fails.
            AuthModel.getInstance(getActivity()).setRegisterCompleted(getActivity());
            getProfile();
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
