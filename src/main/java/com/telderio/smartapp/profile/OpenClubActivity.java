/*
 * Shows one club item, read from the PAYLOAD extra the same way as OpenAttainmentActivity but
 * without any progress display. If the Parceler-wrapped AttainmentItem is missing or unwraps to
 * null, the activity finishes before filling any content. Otherwise it clears the title and shows
 * the item's description and large image. It inflates the same menu resource as the attainment
 * screen, whose tickets action opens ShopActivity.
 */
package com.telderio.smartapp.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import org.parceler.Parcels;

public class OpenClubActivity extends AppCompatActivity {

    public static final String PAYLOAD = "payload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_club);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow behaves as a back press.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        AttainmentExResponseModel.AttainmentItem item = null;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PAYLOAD))
            item = (AttainmentExResponseModel.AttainmentItem) Parcels.unwrap(getIntent().getParcelableExtra(PAYLOAD));

        // Finishing and returning here keeps null from reaching the view setup below.
        if (item == null) {
            finish();
            return;
        }

        // An empty title leaves the toolbar without text.
        setTitle("");

        ((TextView)findViewById(R.id.textViewDetail)).setText(item.description);

        // The placeholder is shown while the item's large image is loading.
        PicassoTrustAll.getInstance(this)
                .load(item.largeImage)
                .placeholder(R.drawable.acciya_shopitem_big_placeholder)
                .into((ImageView)findViewById(R.id.ivBigImage));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_open_ach, menu);
        // Returning true is required for the menu to be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tickets) {
            // The action is consumed here, so it does not also reach the superclass.
            startActivity(new Intent(this, ShopActivity.class));
            return true;
        }


        // Other items, including home, use the default handling.
        return super.onOptionsItemSelected(item);
    }
}
