/*
 * Builds a backend URL from the server address, an optional receipt uuid and the session id, and
 * loads it in a plain WebView; the up arrow acts as back.
 */
package com.telderio.smartapp.pay;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;

/**
 * Shows the receipt of the "uuid" extra from the backend, or the list of the user's receipts when
 * there is no uuid.
 */
public class WebViewCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_check);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Чек");

        String uuid = getIntent().getStringExtra("uuid");
        // Example: with uuid "ab" the path is "checks/ab?session_id=" plus the session id; without
        // a uuid it is "checks?session_id=…". Plain concatenation needs server_url to end with a
        // slash.
        String url = getString(R.string.server_url) + "checks";
        if (uuid != null) {
            url += "/" + uuid;
        }
        url += "?session_id=" + AuthModel.getInstance(this).sessionId;

        WebView webView = findViewById(R.id.webView);
        // A bare WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
