/*
 * Collects four profile fields, writes them into the RegistrationActivity's profileModel when next
 * is tapped, and reports step 1 to the host through OnFragmentInteractionListener. The host must
 * be both a RegistrationActivity, which the click handler casts to, and a listener, which onAttach
 * checks, so any other host throws. The birthday field is filled only through the DateUtils date
 * picker callback.
 */
package com.telderio.smartapp.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.stuff.DateUtils;

/**
 * Registration step 2: first name, last name, patronymic and birthday go into the activity's
 * shared profileModel; the next step sends them.
 */
public class RegistrationProfileFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public RegistrationProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, as in the other steps.
     */
    public static RegistrationProfileFragment newInstance(String param1, String param2) {
        return new RegistrationProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_profile, container, false);

        EditText firstname = view.findViewById(R.id.edit_profile_firstname_edittext);
        EditText lastname = view.findViewById(R.id.edit_profile_lastname_edittext);
        EditText patronymic = view.findViewById(R.id.edit_profile_patronymic_edittext);
        EditText birthday = view.findViewById(R.id.edit_profile_birthday_edittext);

        // The field takes no typing; a tap opens the date picker, as in EditProfileActivity.
        birthday.setOnClickListener(v -> DateUtils.showDatePickerDialog(getActivity(), new DateUtils.OnDatePickListener() {
            @Override
            public void onDateChosen(String date) {
                // The picked date string is stored as displayed and copied unchanged into
                // profileModel.birthday on next.
                birthday.setText(date);
            }
        }));

        Button button = view.findViewById(R.id.reg_button_next);
        button.setOnClickListener(v -> {
            // Values go straight into the activity's shared model, so a later step reads them with
            // no extra passing; empty fields become empty strings, not null.
            ProfileModel profileModel = ((RegistrationActivity) getActivity()).profileModel;
            profileModel.firstname = firstname.getText().toString();
            profileModel.lastname = lastname.getText().toString();
            profileModel.patronymic = patronymic.getText().toString();
            profileModel.birthday = birthday.getText().toString();
            ((RegistrationActivity) getActivity()).PASSED_PAGES = 1;
            // mListener is null after onDetach, so this call relies on the fragment still being
            // attached when the button is tapped.
            mListener.onFragmentInteraction(1);
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time reveals a wrong host at once, instead of a
            // NullPointerException on the first tap of next.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int step);
    }
}
