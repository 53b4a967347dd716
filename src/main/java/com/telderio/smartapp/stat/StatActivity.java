/*
 * Holds a statistics period and shows it through SingleGraphFragment. onCreate sets the period to
 * the first and last day of the current month. Each later change goes through onRequestPeriod,
 * which asks for two dates in turn and then rebuilds the fragment in showPeriod. The fragment
 * calls back through onRequestPeriod and onCancel, and the up button also ends in onCancel.
 */
package com.telderio.smartapp.stat;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.R;
import com.telderio.smartapp.stat.single.SingleGraphFragment;
import com.telderio.smartapp.stuff.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Statistics for a period, shown by SingleGraphFragment. The period starts as the current month.
 */
public class StatActivity extends AppCompatActivity implements SingleGraphFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate as dd.MM.yyyy text, and later replaced by whatever strings the date pickers
     * return.
     */
    private String mDateFrom;
    private String mDateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Статистика");

        // Locale.US keeps the digits ASCII. Example: on any day of a 30-day month, day 1 gives
        // mDateFrom 01.MM.yyyy; getActualMaximum then returns 30 for the same calendar, so mDateTo
        // is 30.MM.yyyy.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mDateFrom = format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDateTo = format.format(calendar.getTime());

        Button period = findViewById(R.id.buttonPeriod);
        period.setOnClickListener(v -> onRequestPeriod());

        showPeriod();
    }

    /**
     * Puts a new fragment in the container on every call, so the graph is always built from the
     * current field values.
     */
    private void showPeriod() {
        // newInstance takes the end of the period first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SingleGraphFragment.newInstance(mDateTo, mDateFrom))
                .commit();
    }

    @Override
    public void onRequestPeriod() {
        DateUtils.showDatePickerDialog(this, new DateUtils.OnDatePickListener() {
            @Override
            public void onDateChosen(String dateFrom) {
                // The second picker opens only after the first date arrives. Both fields change
                // together once the second date is in, so if the second pick never reports, the
                // earlier period stays.
                DateUtils.showDatePickerDialog(StatActivity.this, new DateUtils.OnDatePickListener() {
                    @Override
                    public void onDateChosen(String dateTo) {
                        mDateFrom = dateFrom;
                        mDateTo = dateTo;
                        showPeriod();
                    }
                });
            }
        });
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
