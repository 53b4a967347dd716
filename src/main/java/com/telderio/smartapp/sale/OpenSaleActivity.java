/*
 * Shows the detail screen for one sale passed in the launching intent under EXTRA_SALE as a
 * Parceler-wrapped SaleResponseModel. onCreate unwraps it and fills in the date, title and
 * description, loads the large image with Picasso behind a placeholder, and clears the activity
 * title so the toolbar shows no text. The toolbar's up arrow behaves like back, and the tickets
 * menu action opens ShopActivity.
 */
package com.telderio.smartapp.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class OpenSaleActivity extends AppCompatActivity {

    /**
     * Intent extra key; callers must store a Parcels.wrap of a SaleResponseModel under it.
     */
    public static final String EXTRA_SALE = "sale";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_sale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v->{
            onBackPressed();
        });
        // The extra must be present, because the fields below are read from sale with no null
        // check.
        SaleResponseModel sale = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_SALE));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Каталог. В данной реализации отсутсвует.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The listener is attached, but the button is hidden at once, so its snackbar cannot
        // appear while it stays GONE.
        fab.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.textViewSaleDateTime);
        tv.setText(sale.dateTime);

        tv = (TextView) findViewById(R.id.textViewTitle);
        tv.setText(sale.displayName);

        tv = (TextView) findViewById(R.id.textViewSaleDescription);
        tv.setText(sale.description);

        ImageView iv = (ImageView) findViewById(R.id.ivBigImage);
        // Until the image loads, or if it fails, the placeholder drawable stays in the view.
        Picasso.with(this)
                .load(sale.detailImage)
                .placeholder(R.drawable.hot_dog_recept_jpg_crop_display)
                .into(iv);
        // An empty title, so the toolbar shows no text over the sale's own title view.
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_open_ach, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_tickets) {
            // Returning true marks the tickets item as handled; any other item falls through to
            // the superclass.
            startActivity(new Intent(this, ShopActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
