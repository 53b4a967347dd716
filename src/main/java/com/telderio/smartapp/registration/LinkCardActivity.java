/*
 * Takes a card number from the user and sends it to the server's link-card call. Input must be
 * exactly 12 characters before any request is made. A successful response with a body shows the
 * server's message and closes the screen. Any other outcome shows an error and leaves the screen
 * open so the user can retry.
 */
package com.telderio.smartapp.registration;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_card);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final EditText cardEdt = findViewById(R.id.card_edittext);
        final Button buttonCancel = findViewById(R.id.intro_button_cancel);
        final Button buttonNext = findViewById(R.id.intro_button_next);

        buttonCancel.setOnClickListener(v -> finish());

        buttonNext.setOnClickListener(v -> {
            // Only the length is checked, so any 12 characters pass, including letters or spaces;
            // an 11-character entry, for example, shows the hint below and sends no request.
            if (cardEdt.getText().toString().length() == 12) {
                ApplicationController.getApi().linkCard(cardEdt.getText().toString()).enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                        if (response.isSuccessful()) {
                            final AuthResponseModel authResponse = response.body();
                            if (authResponse != null) {
                                // The server's message goes through the same helper used for
                                // errors, then the screen closes; a 2xx response with an empty
                                // body instead keeps the screen open.
                                ApplicationController.showError(LinkCardActivity.this, authResponse.message);
                                finish();
                            } else {
                                ApplicationController.showError(LinkCardActivity.this, getString(R.string.connection_error));
                            }
                        } else {
                            // A non-2xx status hands the raw error body to the shared helper to
                            // build the message.
                            ApplicationController.showRequestError(LinkCardActivity.this, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        // Network or parsing failure: no response reached the callback, so a
                        // generic connection error is shown.
                        ApplicationController.showError(LinkCardActivity.this, getString(R.string.connection_error));
                    }
                });
            } else {
                ApplicationController.showError(this, "Введите 12 значный номер карты.");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true marks every menu item as handled, not just the home arrow.
        return true;
    }
}
