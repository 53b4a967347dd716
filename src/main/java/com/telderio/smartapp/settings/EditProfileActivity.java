/*
 * Shows the locally stored profile in editable fields and sends the edited values back to the API.
 * onCreate fills the fields from ProfileModel.getInstance. Saving sends the name parts, email and
 * birthday from the fields, plus sex and the two notify flags from the stored profile. After a
 * successful save, the profile is fetched again and stored locally. Leaving the screen always sets
 * RESULT_OK with an extra, so the calling activity gets a result whether or not anything was
 * saved.
 */
package com.telderio.smartapp.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.stuff.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity
{
    /**
     * These fields are bound in onCreate and read again by saveProfile when the request is built.
     */
    EditText mFirstname;
    EditText mLastname;
    EditText mBirthday;
    EditText mPatronymic;
    EditText mEmail;

    /**
     * Toggled by showLoading so that either the loader or the form is visible, never both.
     */
    RelativeLayout mLoaderBlock;
    RelativeLayout mWorkBlock;


    public void showLoading(final boolean show)
    {
        if (show)
        {
            mLoaderBlock.setVisibility(View.VISIBLE);
            mWorkBlock.setVisibility(View.INVISIBLE);
        }
        else
        {
            mLoaderBlock.setVisibility(View.INVISIBLE);
            mWorkBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoaderBlock = findViewById(R.id.loaderBlock);
        mWorkBlock = findViewById(R.id.workBlock);

        mFirstname = findViewById(R.id.edit_profile_firstname_edittext);
        mLastname = findViewById(R.id.edit_profile_lastname_edittext);
        mBirthday = findViewById(R.id.edit_profile_birthday_edittext);
        mPatronymic = findViewById(R.id.edit_profile_patronymic_edittext);
        mEmail = findViewById(R.id.edit_profile_email_edittext);

        // The cached profile supplies the starting text of each field, so the user edits the
        // stored values rather than blank fields.
        ProfileModel profile = ProfileModel.getInstance(EditProfileActivity.this);

        mFirstname.setText(profile.firstname);
        mLastname.setText(profile.lastname);
        mBirthday.setText(profile.birthday);
        mEmail.setText(profile.email);
        mPatronymic.setText(profile.patronymic);

        // The focus flag is true when the birthday field gains focus; each time that happens the
        // date picker opens, and the chosen date string replaces the field text. Tapping the field
        // again while it already has focus fires no focus change, so the picker does not reopen.
        mBirthday.setOnFocusChangeListener((view, b) ->
        {
            if (b)
                DateUtils.showDatePickerDialog(EditProfileActivity.this, new DateUtils.OnDatePickListener()
                {
                    @Override
                    public void onDateChosen(String date)
                    {
                        mBirthday.setText(date);
                    }
                });
        });

        Button edit_profile_save = findViewById(R.id.login_button_edit_profile_save);
        edit_profile_save.setOnClickListener(view -> saveProfile());
    }

    /**
     * Sends the current field values to updateProfile. On success it chains to getProfile, so the
     * stored copy is refreshed only after the server has accepted the update.
     */
    public void saveProfile()
    {
        showLoading(true);

        // The profile is read again here so that values not editable on this screen (sex and the
        // two notify flags) are sent back as they are stored.
        ProfileModel profile = ProfileModel.getInstance(EditProfileActivity.this);

        ApplicationController
                .getApi()
                .updateProfile(mFirstname.getText().toString(),
                        mLastname.getText().toString(),
                        mPatronymic.getText().toString(),
                        mEmail.getText().toString(),
                        mBirthday.getText().toString(),
                        profile.sex,
                        String.valueOf(profile.sms_notify),
                        String.valueOf(profile.email_notify))
                .enqueue(new Callback<AuthResponseModel>()
                {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response)
                    {
                        showLoading(false);

                        if (response.isSuccessful())
                        {
                            AuthResponseModel model = response.body();
                            if (model != null)
                            {
                                // The server's message is shown through showError, then getProfile
                                // pulls the saved profile back from the server.
                                ApplicationController.showError(EditProfileActivity.this, model.message);
                                getProfile();
                            }
                            else
                                ApplicationController.showError(EditProfileActivity.this, getString(R.string.connection_error));
                        }
                        else
                            ApplicationController.showRequestError(EditProfileActivity.this, response.errorBody());
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t)
                    {
                        // The form is restored before the connection error is shown, so the user
                        // can retry.
                        showLoading(false);
                        ApplicationController.showError(EditProfileActivity.this, getString(R.string.connection_error));
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it. The home button routes here too, so both ways out return
        // RESULT_OK.
        Intent data = new Intent();
        data.putExtra("hello", "hello");
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * A successful status and a non-null body are both required before the profile is saved and
     * the success toast is shown; anything else shows the connection error.
     */
    public void getProfile()
    {
        showLoading(true);

        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>()
        {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response)
            {
                ProfileResponseModel model = response.body();
                if (response.isSuccessful() && model != null)
                {
                    model.getProfileModel().save(EditProfileActivity.this);
                    Toast.makeText(EditProfileActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                }
                else
                    ApplicationController.showError(EditProfileActivity.this, getString(R.string.connection_error));

                // The loader is cleared after either branch, so the form becomes visible again.
                showLoading(false);
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t)
            {
                showLoading(false);
                ApplicationController.showError(EditProfileActivity.this, getString(R.string.connection_error));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is acted on; the method returns true for every item.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
