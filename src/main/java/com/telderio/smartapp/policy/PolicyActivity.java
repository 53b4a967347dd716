/*
 * Shows the policy page in a WebView, loading the address held in a string resource. It also has
 * an accept button that closes this screen and opens FuelTabQrMapActivity. The final onboarding
 * page opens it.
 */
package com.telderio.smartapp.policy;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.R;
import com.telderio.smartapp.autofuelv1.FuelTabQrMapActivity;

public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webv = findViewById(R.id.policyWebView);
        webv.loadUrl(getString(R.string.politics_telderio_pay));

        Button accept = findViewById(R.id.buttonAccept);
        accept.setOnClickListener(view -> {
            // Finishing first removes the policy screen from the back stack once the fuel screen
            // opens.
            finish();
            startActivity(new Intent(this, FuelTabQrMapActivity.class));
        });
    }
}
