/*
 * Login screen. On create it overwrites the intro, phone and region preferences, and it moves
 * straight to MainActivity when an access token is already stored. A button tap logs an analytics
 * event, checks the phone, then runs a SafetyNet reCAPTCHA. userAuth receives the captcha token,
 * strips formatting from the phone and calls the auth API. On success it saves the returned auth
 * model and opens PinValidateActivity. showLoading swaps the loader block and the form around each
 * request.
 */
package com.telderio.smartapp.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private RelativeLayout mLoaderBlock;
    private RelativeLayout mAuthBlock;

    /**
     * Exactly one of the two blocks is shown; INVISIBLE keeps the hidden block's layout space, so
     * the screen does not shift.
     */
    public void showLoading(boolean loading)
    {
        if(loading)
        {
            mLoaderBlock.setVisibility(View.VISIBLE);
            mAuthBlock.setVisibility(View.INVISIBLE);
        }
        else
        {
            mLoaderBlock.setVisibility(View.INVISIBLE);
            mAuthBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every create, so a stored phone or region from earlier is reset to "" and "0"
        // each time this screen opens.
        sharedPref
                .edit()
                .putBoolean("skip_intro", true)
                .putString("user_phone", "")
                .putString("region", "0")
                .apply();


        // A stored token opens MainActivity and finishes this activity, so Back does not return
        // to the login form; it still sets up its views below.
        if(AuthModel.getInstance(this).access_token != null)
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        mLoaderBlock = findViewById(R.id.loaderBlock);
        mAuthBlock = findViewById(R.id.authBlock);

        final Button button = findViewById(R.id.login_button_auth);
        final EditText phoneEditText = findViewById(R.id.login_phone_edittext);

        button.setOnClickListener(v ->
        {
            // The event is logged for every tap, before the phone is checked or the captcha runs.
            ApplicationController.getInstance().FirebaseAnalyticsEvent("auth_btn_click", "Нажатие на кнопку авторизация", "button");
            String phone = phoneEditText.getText().toString();


            if (checkLogin(phone)) {

                // The site key comes from string resources; the service returns a token that is
                // passed to the server with the phone.
                SafetyNet.getClient(this).verifyWithRecaptcha(getString(R.string.recaptcha_site_key))
                        .addOnSuccessListener(response -> {
                            // Indicates communication with reCAPTCHA service was
                            // successful.
                            String userResponseToken = response.getTokenResult();
                            //success
                            if (!userResponseToken.isEmpty()) {
                                Log.d("reCaptcha", "userResponseToken received");
                                // userAuth runs only for a non-empty token; an empty one leaves
                                // the form as it is, with no message.
                                userAuth(phone, userResponseToken);
                            }
                        })
                        .addOnFailureListener(e -> {
                            // Both branches show the same captcha error; only the log differs,
                            // giving a readable status code for ApiException.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                Log.e("reCaptcha", "Error: " + CommonStatusCodes
                                        .getStatusCodeString(apiException.getStatusCode()));
                                ApplicationController.showError(LoginActivity.this, getString(R.string.captcha_error));
                            } else {
                                // A different, unknown type of error occurred.
                                Log.e("reCaptcha", "Error: " + e.getMessage());
                                ApplicationController.showError(LoginActivity.this, getString(R.string.captcha_error));
                            }
                        });


            } else {
                showLoading(false);
                ApplicationController.showError(LoginActivity.this, getString(R.string.login_inputs_valid_error));
            }
        });

    }

    public void userAuth(String phone, String token) {

        // Strips plus signs, parentheses, spaces and hyphens, so "+1 (555) 010-20-30" becomes
        // "15550102030" before it is sent.
        phone = phone.replace("+", "").replace("(", "").replace(")","").replace(" ","").replace("-","");

        ApplicationController.getInstance().FirebaseAnalyticsEvent("auth_request", "Авторизация, пройдена капча", "recaptcha");
        // The loader stays up until one of the callbacks hides it.
        showLoading(true);
        // The call is sent asynchronously; on Android, Retrofit runs these callbacks on the main
        // thread, so the views can be changed there.
        ApplicationController.getApi().auth(phone, token, "android").enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                // The body is read before the status check; it is null for unsuccessful responses,
                // which go to the error body branch instead.
                AuthResponseModel model = response.body();
                showLoading(false);
                if (response.isSuccessful()) {

                    if (model != null) {
                        AuthModel authModel = model.getAuthModel();
                        // The auth model is saved before the PIN screen opens. This activity is
                        // not finished, so Back from the PIN screen returns to the form.
                        authModel.save(LoginActivity.this);
                        Intent intent = new Intent(LoginActivity.this, PinValidateActivity.class);
                        startActivity(intent);
                    } else {
                        ApplicationController.showError(LoginActivity.this, getString(R.string.connection_error));
                    }

                } else {
                    // For a non-2xx status, the raw error body is passed to showRequestError to
                    // show the server's message.
                    ApplicationController.showRequestError(LoginActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                // Reached on network or conversion failures, with no HTTP response; the form is
                // shown again with a connection error.
                showLoading(false);
                ApplicationController.showError(LoginActivity.this, getString(R.string.connection_error));
            }
        });

    }


    public boolean checkLogin(String login) {

        //TODO login validate

        return true;
    }
}
