/*
 * Shows contact groups fetched from the API in a vertical list and lets the user dial a number or
 * write an email from a row. onCreate builds a RecyclerContactsAdapter around the mItems list and
 * starts the first load. loadData refills that same list in place and notifies the adapter, and
 * the adapter's retry callback calls loadData again. Taps on a row's call or email button come
 * back through OnListener and start a dial intent or an email chooser.
 */
package com.telderio.smartapp.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.ContactResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsActivity extends AppCompatActivity {
    /**
     * The adapter keeps this same list instance, so loadData must clear and refill it rather than
     * assign a new list.
     */
    private List<ContactResponseModel> mItems = new ArrayList<>();
    private RecyclerContactsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setTitle(getString(R.string.contacts_title));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The third argument is the retry callback, which reloads the contacts.
        mAdapter = new RecyclerContactsAdapter(mItems, new OnListener() {
            @Override
            public void onCall(String phone) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(call);
            }

            @Override
            public void onEmail(String email) {
                // ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle email
                // addresses.
                Intent email_intent = new Intent(Intent.ACTION_SENDTO);
                email_intent.setData(Uri.parse("mailto:" + email));
                startActivity(Intent.createChooser(email_intent, "Написать письмо"));
            }
        }, ()->{
            loadData();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    public interface OnListener {
        void onCall(String phone);
        void onEmail(String email);
    }

    private void loadData() {
        ApplicationController.getApi().contacts().enqueue(new Callback<List<ContactResponseModel>>() {
            @Override
            public void onResponse(Call<List<ContactResponseModel>> call, Response<List<ContactResponseModel>> response) {
                // The list is replaced only when the response is successful and has a body; in any
                // other case the current rows stay.
                if (response.isSuccessful()) {
                    List<ContactResponseModel> data = response.body();
                    if (data != null) {
                        mItems.clear();
                        mItems.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ContactResponseModel>> call, Throwable t) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
