/*
 * Collects a card number during registration, checks it with the server and tells the host
 * activity to move on. The typed number is written into the hosting RegistrationActivity's shared
 * profileModel before the request, so later steps read it from there; the "no card" button clears
 * that field and advances without any request. The host must implement
 * OnFragmentInteractionListener, which onAttach enforces, and onCreateView must have run before
 * checkCard because it sets mCardEdit and mLoader. A loader overlay covers the request and is
 * hidden again in each callback that still has an activity.
 */
package com.telderio.smartapp.registration;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.vicmikhailau.maskededittext.MaskedEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationLinkCardFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the network callbacks use it only after checking
     * that the fragment still has an activity.
     */
    private OnFragmentInteractionListener mListener;
    private EditText mCardEdit;
    /**
     * Overlay shown while the card check is in flight; assigned in onCreateView, so showLoader
     * must not run before the view exists.
     */
    RelativeLayout mLoader;

    public RegistrationLinkCardFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are ignored and no arguments bundle is set, so the result is the same as the
     * empty constructor.
     */
    public static RegistrationLinkCardFragment newInstance(String param1, String param2) {
        return new RegistrationLinkCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    private void showLoader(boolean visible){
        if(visible){
            mLoader.setVisibility(View.VISIBLE);
        }else{
            mLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Runs asynchronously: the request is enqueued and the outcome is handled later in the
     * callback on the main thread.
     */
    public void checkCard(){
        showLoader(true);
        ((RegistrationActivity)getActivity()).profileModel.cardnumber = mCardEdit.getText().toString();
        // The request sends the value just stored in profileModel, so the server checks exactly
        // what later steps will use.
        ApplicationController.getApi().checkCard(((RegistrationActivity)getActivity()).profileModel.cardnumber).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                // An answer that arrives after the user has left the screen is dropped.
                if (getActivity() == null) return;
                showLoader(false);
                // On an HTTP success code the page counter is reset to 0 and the host is asked for
                // step 1, the same step the "no card" button requests; the server's message is
                // then shown through showError.
                if(response.isSuccessful()){
                    ((RegistrationActivity)getActivity()).PASSED_PAGES = 0;
                    mListener.onFragmentInteraction(1);
                    ApplicationController.showError(getActivity(), response.body().message);
                }else{
                    // Non-2xx responses are passed with their error body to showRequestError for
                    // display.
                    ApplicationController.showRequestError(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                // onFailure covers requests that got no HTTP response at all, for example when
                // there is no network; it uses the same detached-fragment guard.
                if (getActivity() == null) return;
                showLoader(false);
                ApplicationController.showError(getActivity(), getString(R.string.no_connection_label));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration_link_card, container, false);
        // The field is read through its EditText type; only getText is used later.
        mCardEdit = (MaskedEditText)view.findViewById(R.id.login_phone_edittext);
        Button button = (Button)view.findViewById(R.id.reg_button_next);
        mLoader = (RelativeLayout)view.findViewById(R.id.loader);
        // The loader starts hidden and appears only when checkCard runs.
        mLoader.setVisibility(View.GONE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCard();
            }
        });

        // The local variable is reused for the second button after the first one's listener is
        // attached.
        button = (Button)view.findViewById(R.id.reg_button_nocard);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegistrationActivity)getActivity()).profileModel.cardnumber = "";
                // Same step value as a successful check, so both paths reach the same next step,
                // differing only in an empty cardnumber.
                mListener.onFragmentInteraction(1);
            }
        });

        return view;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // The Uri argument is not used; if attached, the host receives step 0.
        if (mListener != null) {
            mListener.onFragmentInteraction(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here guarantees mListener is non-null for the whole time the fragment is
        // attached.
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
