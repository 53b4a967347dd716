/*
 * Shows a donation screen that loads the current charity total and description, then lets the user
 * donate a positive whole number of points. Both the initial load and each donation are
 * asynchronous Retrofit calls. They share one non-cancelable progress dialog, which is shown
 * before each request and dismissed in every callback path. The toolbar subtitle shows the balance
 * from the ProfileModel singleton as read when the screen is created.
 */
package com.telderio.smartapp.charry;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.CharityResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CharryActivity extends AppCompatActivity {

    /**
     * Shared by the initial charity request and every donation request, so only one dialog object
     * is ever shown or dismissed.
     */
    ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("Пожертвования");
        toolbar.setSubtitle("На Вашем счету " + ProfileModel.getInstance(this).balance +" баллов.");
        toolbar.setNavigationOnClickListener(l -> onBackPressed());


        TextView tvTotal = (TextView) findViewById(R.id.donate_total_textview);
        TextView tvDescription = (TextView) findViewById(R.id.donate_desc_textview);

        progressBar = new ProgressDialog(this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle(getString(R.string.profile_updating));
        progressBar.setMessage(getString(R.string.pleas_wait));
        // Non-cancelable, so the back key cannot close it; only the request callbacks dismiss it.
        progressBar.setCancelable(false);
        progressBar.show();

        // The callback captures tvTotal and tvDescription as effectively final locals, so it can
        // fill them whenever the response arrives.
        ApplicationController.getApi()
                .howMuchCharity()
                .enqueue(new Callback<CharityResponseModel>() {
                    @Override
                    public void onResponse(Call<CharityResponseModel> call, Response<CharityResponseModel> response) {
                        // On a non-success status or an empty body, no error is shown and the
                        // views keep their layout text; the dialog is still dismissed below.
                        if (response.isSuccessful()){
                            CharityResponseModel model = response.body();
                            if (model != null){
                                tvTotal.setText(model.total);
                                // The description and fund are joined by two CRLF line breaks and
                                // a fixed label. For example, description "A" and fund "B" give
                                // "A", a blank line, then the label followed by "B".
                                tvDescription.setText(String.format("%s\r\n\r\nНа сегодня средства собираются для: %s", model.description,  model.fund));
                            }
                        }
                        progressBar.dismiss();
                    }

                    @Override
                    public void onFailure(Call<CharityResponseModel> call, Throwable t) {
                        ApplicationController.showError(CharryActivity.this, getString(R.string.connection_error));
                        progressBar.dismiss();
                    }
                });

        EditText editText = (EditText) findViewById(R.id.charity_edittext);
        Button donateBtn = (Button) findViewById(R.id.charityBtn);

        donateBtn.setOnClickListener(v -> {
            int number;
            // Empty input, or a number too large for an int, counts as 0, so the check below
            // rejects it without sending a request.
            try {
                if(!editText.getText().toString().isEmpty())
                    number = Integer.parseInt(editText.getText().toString());
                else
                    number = 0;
            } catch (NumberFormatException e) {
                number = 0;
            }
            // For example, "0", "-5", "" and "99999999999" all reach this branch and show the
            // charity error.
            if (number <=0){
                ApplicationController.showError(this, getString(R.string.charity_error));
                return;
            }

            // Reuses the same dialog as the initial load; it is dismissed in each of the three
            // response outcomes and in onFailure.
            progressBar.show();
            ApplicationController.getApi().donate(number)
                    .enqueue(new Callback<AuthResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                            if (response.isSuccessful()){
                                AuthResponseModel model = response.body();
                                if (model != null){
                                    // A successful response's server message is shown through
                                    // showError, and the input is cleared only in that case.
                                    ApplicationController.showError(CharryActivity.this, model.message);
                                    editText.setText("");
                                } else {
                                    ApplicationController.showError(CharryActivity.this, getString(R.string.connection_error));
                                }
                            } else {
                                // A non-2xx status hands the raw error body to showRequestError
                                // instead of a fixed message.
                                ApplicationController.showRequestError(CharryActivity.this, response.errorBody());
                            }
                            progressBar.dismiss();
                        }

                        @Override
                        public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                            progressBar.dismiss();
                            ApplicationController.showError(CharryActivity.this, getString(R.string.connection_error));
                        }
                    });
        });
    }
}
