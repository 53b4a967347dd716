/*
 * Runs the card-binding flow in an embedded browser. onCreate turns on JavaScript in the WebView
 * and sets a client that checks each navigated or finished URL. It then asks the bind endpoint for
 * a page, passing the session id and the device's ANDROID_ID. On code 0 the returned message is
 * resolved against the server URL and loaded. Any other code, an unsuccessful response or a
 * network failure hides the progress bar and shows an error, leaving the page blank. checkDone is
 * the success exit: once a URL contains the done path it sets the result and finishes.
 */
package com.telderio.smartapp.pay;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;

import java.net.URI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the backend for a card-binding page (its URL comes in "message"), shows it, and ends with
 * RESULT_OK and "skip" true once the page reaches the done address.
 */
public class WebViewBindActivity extends AppCompatActivity {

    /**
     * Matched with contains, so the path may sit anywhere in the URL, for example with a query
     * string after it.
     */
    private static final String DONE_PATH = "/v1/card/bind/done";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_bind);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Привязка карты");

        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the done address stops the WebView from loading it; every
                // other URL returns false and loads normally.
                return checkDone(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner hides on the first finished page of any kind, including the done
                // page.
                mProgressBar.setVisibility(View.GONE);
                // Checked again here because shouldOverrideUrlLoading is not called for a page
                // started with loadUrl, so a done address reached that way is only seen here.
                checkDone(url);
            }
        });

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApplicationController.getZapApi().bind(AuthModel.getInstance(this).sessionId, deviceId).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                AuthResponseModel model = response.body();
                if (response.isSuccessful() && model != null) {
                    // code is a boxed value, so it is checked for null before the comparison; a
                    // missing code counts as failure, and message is shown as the error text.
                    if (model.code != null && model.code == 0) {
                        // The page address may come relative to the server.
                        mWebView.loadUrl(URI.create(getString(R.string.server_url)).resolve(model.message).toString());
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        ApplicationController.showError(WebViewBindActivity.this, model.message);
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    ApplicationController.showRequestError(WebViewBindActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                ApplicationController.showError(WebViewBindActivity.this, getString(R.string.connection_error));
            }
        });
    }

    /**
     * Finishes with the binding done when the url is the done address.
     */
    boolean checkDone(String url) {
        // A null URL counts as not done.
        if (url == null || !url.contains(DONE_PATH)) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("skip", true);
        // setResult must come before finish so the caller gets RESULT_OK with "skip"; returning
        // true also cancels the load when this is called from shouldOverrideUrlLoading.
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like back, which closes without the success result
        // set here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
