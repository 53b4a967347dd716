/*
 * Final registration step: reads an optional email and two notification checkboxes into the host
 * activity's shared profileModel, then sends every profile field in one registration call. On
 * success the auth model from the response is saved through the activity, PASSED_PAGES is set to 2
 * and the host is told to advance with step 1; HTTP errors and network failures are shown as
 * messages instead. Each callback returns early when the fragment has no activity, so late answers
 * do not touch its views.
 */
package com.telderio.smartapp.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration step 3. It collects the email and notification choices, sends the whole profile,
 * and stores the returned auth data.
 */
public class RegistrationNotifyFragment extends Fragment {

    /**
     * Set in onAttach, cleared in onDetach; used only from the success callback after the activity
     * check.
     */
    private OnFragmentInteractionListener mListener;
    RelativeLayout mLoader;

    public RegistrationNotifyFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are ignored; the result matches the empty constructor.
     */
    public static RegistrationNotifyFragment newInstance(String param1, String param2) {
        return new RegistrationNotifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Sends the whole model, including the card number and names filled in by earlier steps, not
     * just the fields collected on this screen.
     */
    public void saveProfile(ProfileModel model){
        showLoader(true);
        // The notify flags go out as strings through String.valueOf, so a checked box (1) becomes
        // "1" and an unchecked one (0) becomes "0"; the seventh argument is always the literal
        // "1".
        ApplicationController.getApi().registration(model.cardnumber, model.firstname, model.lastname, model.patronymic, model.email, model.birthday, "1", String.valueOf(model.sms_notify), String.valueOf(model.email_notify)).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                // An answer that arrives after the user has left the screen is dropped.
                if (getActivity() == null) return;
                showLoader(false);
                if(response.isSuccessful()){
                    // This local shadows the method's ProfileModel parameter; from here on model
                    // means the response body.
                    AuthResponseModel model = response.body();
                    // With a success code but no body the loader is hidden and nothing else
                    // happens: no message and no step change.
                    if(model != null) {
                        // The auth data is stored before the host is told to advance.
                        model.getAuthModel().save(getActivity());
                        ((RegistrationActivity) getActivity()).PASSED_PAGES = 2;
                        mListener.onFragmentInteraction(1);
                    }
                }else{
                    // Non-2xx responses show the server's error body through showRequestError.
                    ApplicationController.showRequestError(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                if (getActivity() == null) return;
                showLoader(false);
                // Network failures use the connection_error string, a different resource from the
                // card step's no_connection_label.
                ApplicationController.showError(getActivity(), getString(R.string.connection_error));
            }
        });
    }

    private void showLoader(boolean visible){
        if(visible){
            mLoader.setVisibility(View.VISIBLE);
        }else{
            mLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration_notify, container, false);

        EditText emailEditText = (EditText)view.findViewById(R.id.edit_profile_email_edittext);
        CheckBox checkBoxSMS = (CheckBox)view.findViewById(R.id.checkBoxSMS);
        CheckBox checkBoxEmail = (CheckBox)view.findViewById(R.id.checkBoxEmail);

        mLoader = (RelativeLayout)view.findViewById(R.id.loader);
        mLoader.setVisibility(View.GONE);

        Button button = (Button)view.findViewById(R.id.reg_button_next);
        // The lambda reads the three views captured from this inflation, so each click uses the
        // current screen's inputs.
        button.setOnClickListener(v->{

                // An empty field leaves profileModel.email as it was, so any earlier value is
                // still sent instead of an empty string.
                if(!emailEditText.getText().toString().isEmpty()){
                    ((RegistrationActivity)getActivity()).profileModel.email = emailEditText.getText().toString();
                }

                // Each click overwrites both flags with 1 or 0 from the current checkbox state, so
                // earlier values never survive.
                if(checkBoxSMS.isChecked()){
                    ((RegistrationActivity)getActivity()).profileModel.sms_notify = 1;
                }else{
                    ((RegistrationActivity)getActivity()).profileModel.sms_notify = 0;
                }

                if(checkBoxEmail.isChecked()){
                    ((RegistrationActivity)getActivity()).profileModel.email_notify = 1;
                }else{
                    ((RegistrationActivity)getActivity()).profileModel.email_notify = 0;
                }

                // Nothing prevents a second click from starting another request while one is in
                // flight.
                saveProfile(((RegistrationActivity)getActivity()).profileModel);
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here guarantees mListener is non-null while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(int step);
    }


}
