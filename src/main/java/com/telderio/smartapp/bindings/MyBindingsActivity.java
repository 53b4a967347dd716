package com.telderio.smartapp.bindings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.BindingResponseModel;
import com.telderio.smartapp.pay.WebViewBindActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's bank card bindings: unbind one after a confirmation, or add one through
 * WebViewBindActivity; the list reloads on return.
 */
public class MyBindingsActivity extends AppCompatActivity {

    private static final int BIND_ACTIVITY = 1000;

    private List<Object> mItems = new ArrayList<>();
    private BindingsRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bindings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Мои карты");

        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BindingsRecyclerAdapter(mItems, false, binding ->
                new AlertDialog.Builder(this, R.style.PleaseWaitStyle)
                        .setTitle(getString(R.string.alert))
                        .setMessage("Удалить карту " + binding.placeholder + "?")
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            dialog.dismiss();
                            unbind(binding);
                        })
                        .show(), this::loadBindings);
        mRecyclerView.setAdapter(mAdapter);

        Button add = findViewById(R.id.buttonAdd);
        add.setOnClickListener(v -> startActivityForResult(new Intent(this, WebViewBindActivity.class), BIND_ACTIVITY));

        loadBindings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BIND_ACTIVITY) {
            loadBindings();
        }
    }

    public void loadBindings() {
        mProgressBar.setVisibility(View.VISIBLE);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApplicationController.getZapApi().bindings(AuthModel.getInstance(this).sessionId, deviceId).enqueue(new Callback<List<BindingResponseModel>>() {
            @Override
            public void onResponse(Call<List<BindingResponseModel>> call, Response<List<BindingResponseModel>> response) {
                mProgressBar.setVisibility(View.GONE);
                List<BindingResponseModel> bindings = response.body();
                mItems.clear();
                if (response.isSuccessful() && bindings != null) {
                    if (bindings.size() == 0) {
                        mAdapter.showNoContent("Нет привязанных карт");
                    } else {
                        mItems.addAll(bindings);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<List<BindingResponseModel>> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                ApplicationController.showError(MyBindingsActivity.this, getString(R.string.connection_error));
                mItems.clear();
                mAdapter.showConnectionError();
            }
        });
    }

    private void unbind(BindingResponseModel binding) {
        final ProgressDialog progressBar = new ProgressDialog(this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setMessage(getString(R.string.pleas_wait));
        progressBar.setCancelable(false);
        progressBar.show();
        ApplicationController.getZapApi().unbind(AuthModel.getInstance(this).sessionId, binding.binding_id).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                progressBar.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    ApplicationController.showError(MyBindingsActivity.this, response.body().message);
                } else {
                    ApplicationController.showRequestError(MyBindingsActivity.this, response.errorBody());
                }
                loadBindings();
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                progressBar.dismiss();
                ApplicationController.showError(MyBindingsActivity.this, getString(R.string.connection_error));
            }
        });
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
