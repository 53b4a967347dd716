/*
 * Collects the user's email on the first onboarding page and prefills it from the stored profile.
 * OnBoardActivity calls check() when the next button is pressed on page 0. A valid address is then
 * saved locally and sent to the server together with the rest of the profile.
 */
package com.telderio.smartapp.policy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnBoardFragment2 extends Fragment {

    EditText email;

    public static OnBoardFragment2 newInstance() {
        return new OnBoardFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate fragment layout
        View view = inflater.inflate(R.layout.fragment_onboard_2, container, false);
        email = view.findViewById(R.id.editTextEmail);

        try {
            // Any failure while reading the stored profile is only logged, which leaves the field
            // empty.
            if (ProfileModel.getInstance(getActivity()).email != null)
                email.setText(ProfileModel.getInstance(getActivity()).email);
        } catch (Exception ex) { ex.printStackTrace(); }

        return view;
    }



    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Depends on the view from onCreateView, because email is assigned only there.
     */
    public boolean check() {
        // An invalid address returns false without touching the stored profile.
        if (!isValidEmail(email.getText().toString())) return false;
        ProfileModel pmodel = ProfileModel.getInstance(getActivity());
        pmodel.email = email.getText().toString();
        pmodel.save(getActivity());

        // Sends every profile field, with the two notification flags turned into strings; both
        // callbacks are empty, so the server's answer has no effect here.
        ApplicationController.getApi().updateProfile(pmodel.firstname, pmodel.lastname, pmodel.patronymic, pmodel.email, pmodel.birthday, pmodel.sex, String.valueOf(pmodel.sms_notify), String.valueOf(pmodel.email_notify)).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
            }
        });

        // Returns before the request finishes, so true means only that the address was valid and
        // saved locally.
        return true;
    }
}
