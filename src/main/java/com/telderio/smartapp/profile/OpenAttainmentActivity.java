/*
 * Shows one attainment item that the launching Intent carries under PAYLOAD, as a Parceler-wrapped
 * extra. The screen animates a progress bar from empty to the item's progress, fills in the
 * "progress of max" label and the description, and loads the large image. If the extra is missing
 * or unwraps to null, the activity finishes right after setting up the toolbar. The options menu
 * has a tickets action that opens ShopActivity, and every other item goes to the superclass.
 */
package com.telderio.smartapp.profile;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import org.parceler.Parcels;

public class OpenAttainmentActivity extends AppCompatActivity {

    /**
     * The value is passed through Parcels.unwrap and cast to AttainmentItem, so a different
     * wrapped type fails with a ClassCastException.
     */
    public static final String PAYLOAD = "payload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ach);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts as a back press, not as parent navigation.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        AttainmentExResponseModel.AttainmentItem item = null;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PAYLOAD))
            item = (AttainmentExResponseModel.AttainmentItem) Parcels.unwrap(getIntent().getParcelableExtra(PAYLOAD));

        // Returning here keeps the code below from dereferencing a null item.
        if (item == null) {
            finish();
            return;
        }

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        int currentUserXp = item.progress;
        // ofInt with a single value takes its start from the current progress, so this zero is
        // where the animation begins.
        progressBar.setProgress(0);

        // Max and target are both scaled by 1000, so the integer animation passes through many
        // steps but keeps the same ratio: progress 3 of max 10 runs from 0 to 3000 of 10000, which
        // is 30%.
        progressBar.setMax(item.max * 1000);

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", currentUserXp * 1000);
        animation.setDuration(2000); // 2 seconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        // An empty title keeps the toolbar free of text above the image.
        setTitle("");

        ((TextView)findViewById(R.id.tv)).setText(getString(R.string.attainment_progress_label, item.progress, item.max));
        ((TextView)findViewById(R.id.textViewDetail)).setText(item.description);

        // The placeholder is shown while largeImage loads into the big image view.
        PicassoTrustAll.getInstance(this)
                .load(item.largeImage)
                .placeholder(R.drawable.acciya_shopitem_big_placeholder)
                .into((ImageView)findViewById(R.id.ivBigImage));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_open_ach, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tickets) {
            // This activity is not finished, so going back from the shop returns here.
            startActivity(new Intent(this, ShopActivity.class));
            return true;
        }


        // The home button and any other item fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
