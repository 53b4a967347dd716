/*
 * Shows a date-picker dialog and, when OK is pressed, hands the chosen date to a callback as text.
 */
package com.telderio.smartapp.stuff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.telderio.smartapp.R;

public class DateUtils {
  public static void showDatePickerDialog(Context context, OnDatePickListener listener) {
    AlertDialog.Builder builder  = new AlertDialog.Builder(context,
            R.style.PleaseWaitStyle);
    View                view     = LayoutInflater.from(context).inflate(R.layout.date_picker,
            null);
    DatePicker          picker   = view.findViewById(R.id.date_picker);
    builder.setView(view);
    builder.setPositiveButton(R.string.ok,
            (dialog, which) -> listener.onDateChosen(String.format("%02d.%02d.%d", picker.getDayOfMonth(),
                picker.getMonth()+1, picker.getYear())));

    builder.show();

  }

  public static abstract class OnDatePickListener {
      public abstract void onDateChosen(String date);
  }
}
