/*
 * Drives the card-linking screen through three entries in order, all on one activity instance. An
 * 11-digit number is refused locally with a length toast. A 12-digit number the server reports as
 * linked to another account leaves the screen open. A free 12-digit number makes the screen finish
 * with a confirmation. The last two go through the network, so each click is followed by a wait on
 * a condition rather than an immediate assertion.
 */
package com.telderio.smartapp.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Linking a loyalty card later, for a user with a virtual card. */
@RunWith(RobolectricTestRunner.class)
public class LinkCardActivityTest {

    @ClassRule
    public static final Backend backend = new Backend();

    @Test
    public void checksTheLengthShowsARefusalAndLinksAFreeCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79007654321");
        LinkCardActivity activity = Robolectric.buildActivity(LinkCardActivity.class).setup().get();
        EditText card = activity.findViewById(R.id.card_edittext);

        card.setText("10000000000");
        activity.findViewById(R.id.intro_button_next).performClick();
        assertEquals("Введите 12 значный номер карты.", ShadowToast.getTextOfLatestToast());

        card.setText("100000000001");
        activity.findViewById(R.id.intro_button_next).performClick();
        // The length check already showed one toast, so waiting for the count to reach 2 makes
        // sure the latest toast is the server's reply and not the earlier one.
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Карта уже привязана к другому аккаунту", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        card.setText("100000000004");
        activity.findViewById(R.id.intro_button_next).performClick();
        Backend.await(activity::isFinishing);
        assertEquals("Карта 100000000004 привязана", ShadowToast.getTextOfLatestToast());
    }
}
