/*
 * Drives CatalogActivity under Robolectric against the Backend class rule and checks purchases
 * through the same API the app uses. Each test signs in a phone number and reads the balance and
 * the bag quantity through the API. It then opens the quantity dialog with buyDialog, confirms,
 * waits for the toast and reads both values again. balance and inBag run their calls synchronously
 * with execute(), so they answer for whichever account signIn chose last.
 */
package com.telderio.smartapp.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CatalogActivity: the grid, the quantity dialog and buying with points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CatalogTest {

    /**
     * One Backend is shared by every test in the class, and each test calls signIn on it to pick
     * the account it works with.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    private static int balance() throws Exception {
        // The balance arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException and fails the test.
        return Integer.parseInt(ApplicationController.getApi().profile().execute().body().getProfileModel().balance);
    }

    private static int inBag(String id) throws Exception {
        for (AttainmentResponseModel item : ApplicationController.getApi().bag().execute().body()) {
            // Returns the quantity of the first bag entry with this id; the fall-through 0 lets an
            // item that was never bought compare as an empty bag.
            if (item.attainmentUid.equals(id)) return Integer.parseInt(item.quantity);
        }
        return 0;
    }

    /** Opens the catalog, presses buy on the row at position, and returns the quantity dialog. */
    private static AlertDialog buyDialog(int position) {
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The grid fills asynchronously, so all 4 rows must be present before any row can be
        // reached.
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView has view holders only after a measure and layout pass, so without this
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.buyBtn).performClick();
        // The dialog is taken as the latest one shown, so the buy click must have opened it by the
        // time this runs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void buysThreeCoffees() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        int balance = balance();
        int bag = inBag("g1");
        AlertDialog dialog = buyDialog(0);
        assertEquals("Кофе 0,3 л", ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
        // The counter starts at 1, so two presses give 3 and a total of 3 × 150 = 450 points.
        dialog.findViewById(R.id.buttonPlus).performClick();
        dialog.findViewById(R.id.buttonPlus).performClick();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.textViewCounter)).getText().toString());
        assertEquals("Итого: 450 баллов", ((TextView) dialog.findViewById(R.id.textViewAmount)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so polling before any toast appears
        // does not throw.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Куплено"));

        // Balance must fall by exactly 450 and the g1 quantity rise by 3, measured against the
        // values read before the purchase.
        assertEquals(balance - 3 * 150, balance());
        assertEquals(bag + 3, inBag("g1"));
    }

    @Test
    public void refusesPurchaseAboveBalance() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79007654321");
        int balance = balance();
        // Row 1 is confirmed at the dialog's starting quantity, a price this account cannot cover.
        buyDialog(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // A refusal leaves the balance unchanged and adds no g2 to the bag.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Недостаточно баллов"));
        assertEquals(balance, balance());
        assertEquals(0, inBag("g2"));
    }
}
