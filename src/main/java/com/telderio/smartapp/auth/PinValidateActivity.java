/*
 * Code confirmation screen. The user types the code and taps Next, and validate sends it to the
 * API. A 201 reply saves the auth model and opens RegistrationActivity. A 200 reply saves it and
 * calls getProfile, which stores the profile and starts MainActivity in a new cleared task. Other
 * successful statuses only hide the loader.
 */
package com.telderio.smartapp.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.registration.RegistrationActivity;

import java.net.HttpURLConnection;

import me.philio.pinentry.PinEntryView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinValidateActivity extends AppCompatActivity {

    Button mButtonNext;
    PinEntryView mPinEntry;
    RelativeLayout mLoaderBlock;
    /**
     * Bound to the workBlock view; showLoading alternates it with the loader.
     */
    RelativeLayout mAuthBlock;

    public void showLoading(boolean loading) {
        if (loading) {
            mLoaderBlock.setVisibility(View.VISIBLE);
            mAuthBlock.setVisibility(View.INVISIBLE);
        } else {
            mLoaderBlock.setVisibility(View.INVISIBLE);
            mAuthBlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after validate gets a 200, once the new auth model has been saved.
     */
    public void getProfile() {
        showLoading(true);
        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                showLoading(false);
                if (response.isSuccessful()) {
                    ProfileResponseModel model = response.body();
                    if (model != null) {
                        // The profile is saved before MainActivity starts, so it is stored by the
                        // time that screen opens.
                        model.getProfileModel().save(PinValidateActivity.this);
                        Intent intent = new Intent(PinValidateActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the login and PIN screens from the back
                        // stack, so Back from MainActivity does not return to them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ApplicationController.showError(PinValidateActivity.this, getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.showRequestError(PinValidateActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                showLoading(false);
                ApplicationController.showError(PinValidateActivity.this, getString(R.string.connection_error));
            }
        });
    }

    /**
     * The code is sent as typed, with no length check, so an incomplete or empty entry still makes
     * a request.
     */
    public void validate(String code) {
        showLoading(true);
        ApplicationController.getApi().validate(code).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                showLoading(false);
                if (response.isSuccessful()) {
                    AuthResponseModel model = response.body();
                    if (model != null) {
                        // The status code decides the route: 201 goes to registration and 200 goes
                        // to the profile fetch. Any other 2xx with a body does nothing after the
                        // loader is hidden.
                        if (response.code() == HttpURLConnection.HTTP_CREATED) {
                            AuthModel authModel = model.getAuthModel();
                            authModel.save(PinValidateActivity.this);
                            // RegistrationActivity opens on top of this screen without clearing
                            // the task.
                            Intent intent = new Intent(PinValidateActivity.this, RegistrationActivity.class);
                            startActivity(intent);
                        } else if (response.code() == HttpURLConnection.HTTP_OK) {
                            AuthModel authModel = model.getAuthModel();
                            authModel.save(PinValidateActivity.this);
                            getProfile();
                        }
                    } else {
                        // A successful status with an empty body is shown as a connection error.
                        ApplicationController.showError(PinValidateActivity.this, getString(R.string.connection_error));
                    }
                } else {
                    // The server's error body, for example for a wrong code, is shown through
                    // showRequestError.
                    ApplicationController.showRequestError(PinValidateActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                showLoading(false);
                ApplicationController.showError(PinValidateActivity.this, getString(R.string.connection_error));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_validate);


        mLoaderBlock = findViewById(R.id.loaderBlock);
        mAuthBlock = findViewById(R.id.workBlock);


        mPinEntry = findViewById(R.id.pin_entry_colors);
        // The PIN view takes focus at start, so typing goes straight into it.
        mPinEntry.requestFocus();
        mButtonNext = findViewById(R.id.buttonNext);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered digits are read only when Next is tapped; nothing is sent as the
                // code is typed.
                validate(mPinEntry.getText().toString());
            }
        });
    }
}
