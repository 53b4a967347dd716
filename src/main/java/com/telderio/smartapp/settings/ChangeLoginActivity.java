/*
 * Lets the user replace the phone number used to sign in. All three fields must be non-empty, then
 * the current phone, password and new phone are sent to the API. On a successful reply the profile
 * is fetched again and saved locally. Each request calls showLoading(true) before it is enqueued,
 * and its callbacks call showLoading(false). The views are looked up in onCreate, so every other
 * method needs onCreate to have run first.
 */
package com.telderio.smartapp.settings;

import android.os.Bundle;
import android.util.Log;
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
import com.telderio.smartapp.api.models.ProfileResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeLoginActivity extends AppCompatActivity
{

    /**
     * The loader block and work block are always switched in opposite directions, so exactly one
     * of them is shown at a time. INVISIBLE keeps the hidden block's space in the layout.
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

    EditText mCurrentPhone;
    EditText mCurrentPassword;
    EditText mNewPhone;

    /**
     * Returns true only when all three fields hold at least one character. Whitespace counts as
     * content, so a field holding only spaces passes.
     */
    boolean checkData()
    {
        return !mCurrentPhone.getText().toString().isEmpty() &&
                !mNewPhone.getText().toString().isEmpty() &&
                !mCurrentPassword.getText().toString().isEmpty();
    }

    void sendData()
    {
        // The form is swapped for the loader before the request is enqueued; the callbacks below
        // swap it back.
        showLoading(true);

        // The arguments are passed in this order: current phone, current password, new phone.
        ApplicationController
                .getApi()
                .changePhone(mCurrentPhone.getText().toString(), mCurrentPassword.getText().toString(), mNewPhone.getText().toString())
                .enqueue(new Callback<AuthResponseModel>()
                {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response)
                    {
                        // The loader is cleared before any branch, so the form returns whatever
                        // the reply was.
                        showLoading(false);

                        if (response.isSuccessful())
                        {
                            AuthResponseModel model = response.body();
                            if (model != null)
                            {
                                // The server's message from the reply is shown through showError.
                                // Then getProfile replaces the locally saved profile with the one
                                // the server now returns.
                                ApplicationController.showError(ChangeLoginActivity.this, model.message);
                                getProfile();
                            }
                            else
                                ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.connection_error));
                        }
                        else
                            ApplicationController.showRequestError(ChangeLoginActivity.this, response.errorBody());
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t)
                    {
                        // Network or conversion failures are logged under the tag "ChangeLogin"
                        // before the generic connection error is shown.
                        Log.d("ChangeLogin", t.toString());
                        showLoading(false);
                        ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.connection_error));
                    }
                });
    }


    /**
     * Reloads the profile from the API and stores it through ProfileModel.save. The success toast
     * appears only when a body was actually returned.
     */
    public void getProfile()
    {
        showLoading(true);

        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>()
        {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response)
            {
                // A non-2xx status and an empty body both end with the same connection_error text.
                if (response.isSuccessful())
                {
                    if (response.body() != null)
                    {
                        response.body().getProfileModel().save(ChangeLoginActivity.this);
                        Toast.makeText(ChangeLoginActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.connection_error));
                    }
                }
                else
                {
                    ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.connection_error));
                }
                // The loader is cleared after every branch has run, so the form returns after a
                // save as well as after an error.
                showLoading(false);
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t)
            {
                Log.d("ChangeLogin", t.toString());
                showLoading(false);
                ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.connection_error));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login);


        // The action bar can be absent, depending on the theme. The up arrow is enabled only when
        // it exists, and its taps reach onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoaderBlock = findViewById(R.id.loaderBlock);
        mWorkBlock = findViewById(R.id.workBlock);
        mCurrentPhone = findViewById(R.id.edit_profile_phone_edittext);
        mNewPhone = findViewById(R.id.edit_profile_newphone_edittext);
        mCurrentPassword = findViewById(R.id.edit_profile_password_edittext);

        Button edit_profile_save = findViewById(R.id.login_button_edit_profile_save);
        // Validation runs before any request is made; if a field is empty, only a message is shown
        // and nothing is sent.
        edit_profile_save.setOnClickListener(view ->
        {
            if (checkData())
                sendData();
            else
                ApplicationController.showError(ChangeLoginActivity.this, getString(R.string.input_all_fields));
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item does anything, by calling onBackPressed, but every item is reported
        // as handled because the method returns true.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
