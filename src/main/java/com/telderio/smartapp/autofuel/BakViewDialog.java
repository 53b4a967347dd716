/*
 * Shows a modal, title-less dialog for editing a litre amount. The field is prefilled from the
 * "FullBack" int in the "Fuel" preferences. The result goes to an OnListener: the cancel button
 * calls onCancel and the done button calls onAccept with the field text. The dialog is dismissed
 * after either call.
 */
package com.telderio.smartapp.autofuel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telderio.smartapp.R;

public class BakViewDialog {
    public void showDialog(final Context context, final OnListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.bak_dialog);

        // The value defaults to 0 when the key has never been saved, so the field then shows "0".
        int fullBack = context.getSharedPreferences("Fuel", Context.MODE_PRIVATE).getInt("FullBack", 0);

        final EditText edit = dialog.findViewById(R.id.editTextLitres);

        edit.setText(String.valueOf(fullBack));
        // Moves the cursor to the end of the prefilled number so typing appends to it.
        edit.setSelection(edit.getText().length());

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> {
            listener.onCancel();
            dialog.dismiss();
        });

        Button btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(view -> {
            // The text is passed as typed, so it may be empty or non-numeric, and the listener has
            // to check it.
            listener.onAccept(edit.getText().toString());
            dialog.dismiss();
        });

        dialog.show();
    }

    public interface OnListener {
        void onCancel();

        void onAccept(String litres);
    }
}
