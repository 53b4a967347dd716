/*
 * Signs the first user in, opens the shop screen and waits for the bag to load three rows. It then
 * lays the list out by hand at 720x1280 so the rows get bound. Each row is read as title plus
 * quantity and compared in order with the seeded bag, including a line with quantity 0. The card
 * number shown for the QR code is checked as well.
 */
package com.telderio.smartapp.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ShopActivity: the bag's rows and the loyalty card sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShopTest {

    @ClassRule
    public static final Backend backend = new Backend();

    @Test
    public void listsTheBag() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously; until the count reaches 3, the holders looked up below could
        // be missing.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not bound, and
            // itemView would then throw.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.textViewTitle)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.textViewQuantity)).getText());
        }
        assertEquals(Arrays.asList("Кофе 0,3 л, Количество: 3", "Автомойка, Количество: 1",
                "Ароматизатор, Количество: 0"), rows);
        assertEquals("100000000001", ((TextView) activity.findViewById(R.id.textViewQrCode)).getText().toString());
    }
}
