/*
 * Robolectric tests that sign a phone in through the shared Backend rule, open MainActivity on its
 * fourth page and tap one row of the MoreFragment list, then check the screen that row leads to.
 * pressMore does the sign-in, setup and tap, and records the tapped row in the static field
 * tapped. tapMore then waits for the started intent, and open builds the expected activity from
 * it. Some tests read back a loaded URL over HTTP with fetch. One test destroys the activity
 * before the backend answers and checks that the late answer starts nothing.
 */
package com.telderio.smartapp.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.charry.CharryActivity;
import com.telderio.smartapp.cheks.ChecksActivity;
import com.telderio.smartapp.contacts.ContactsActivity;
import com.telderio.smartapp.info.InfoActivity;
import com.telderio.smartapp.pay.WebViewCheckActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The More tab's checks, charity, contacts and info pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoreTest {

    /**
     * A single Backend serves every test in the class. Request counts can therefore include
     * earlier tests' calls, so tests read a count first and compare against that baseline.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    /** The row that pressMore tapped last. */
    private static View tapped;

    /** Signs the phone in, opens MainActivity and taps the row at this index of the More tab. */
    private static Intent tapMore(String phone, int index) throws Exception {
        // get() hands back the activity that pressMore has already set up and clicked in.
        MainActivity main = pressMore(phone, index).get();
        // For some rows the activity is started only after a backend call, as the charity status
        // test shows, so the test polls instead of checking right after the click.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Unlike the peek above, getNextStartedActivity removes the intent it returns, so the next
        // caller sees the one after it.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Signs the phone in, clears first_run and builds MainActivity, then selects page 3 and taps
     * the row at the index. It returns the controller so a test can still drive the activity's
     * lifecycle, as the charity status test does.
     */
    private static ActivityController<MainActivity> pressMore(String phone, int index) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, phone);
        // With first_run true, MainActivity shows a welcome dialog (see the first-run test in
        // MainActivityTest); turning it off keeps that dialog out of the way.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling the main looper lets the pager create and attach the fragment for page 3 before
        // the search below.
        shadowOf(Looper.getMainLooper()).idle();
        MoreFragment more = null;
        // The loop keeps the last MoreFragment it finds; if there is none, more stays null and the
        // next line fails the test with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) more = (MoreFragment) f;
        }
        RecyclerView list = layout(more.getView().findViewById(R.id.rec));
        // findViewHolderForAdapterPosition only finds rows that are laid out, which is why layout
        // runs first.
        View row = list.findViewHolderForAdapterPosition(index).itemView;
        tapped = row;
        (index > 5 ? row.findViewById(R.id.rowView) : row.findViewById(R.id.achView)).performClick();
        return controller;
    }

    private static RecyclerView layout(RecyclerView list) {
        // A fixed, very tall exact size lets every row be bound at once, so any index can be
        // looked up without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A wrong screen fails here with a class-name mismatch rather than later with a missing
        // view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so its extras, such as the receipt uuid,
        // reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String fetch(String url) throws Exception {
        // A real GET with OkHttp. The body is read inside the try, before try-with-resources
        // closes the response.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    @Test
    public void listsChecksAndOpensOneReceipt() throws Exception {
        ChecksActivity checks = open(ChecksActivity.class, tapMore("79001234567", 4));
        RecyclerView list = checks.findViewById(R.id.recyclerView);
        // The list fills only when the backend answer arrives, so the test waits for three items
        // before laying it out.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Москва, Ленинский пр., 10", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textViewAmount)).getText().toString().endsWith(" руб."));
        row.findViewById(R.id.rowView).performClick();

        // The tapped row's click started the receipt screen directly, with no backend round trip,
        // so there is nothing to wait for.
        Intent intent = shadowOf(checks).getNextStartedActivity();
        assertEquals("c0ffee00-0000-4000-8000-000000000001", intent.getStringExtra("uuid"));
        WebViewCheckActivity web = open(WebViewCheckActivity.class, intent);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The expected URL is server_url, then "checks/", then the uuid from the extra, then a
        // session_id query whose value is not checked.
        assertTrue(url, url.startsWith(web.getString(R.string.server_url) + "checks/c0ffee00-0000-4000-8000-000000000001?session_id="));
        assertTrue(fetch(url).contains("АИ-95"));
    }

    @Test
    public void donatesPointsAndRefusesZero() throws Exception {
        CharryActivity charry = open(CharryActivity.class, tapMore("79001234567", 5));
        TextView total = charry.findViewById(R.id.donate_total_textview);
        Backend.await(() -> total.getText().length() > 0);
        long before = Long.parseLong(total.getText().toString());
        // Captured once. Refused amounts never show it, and the valid donation's request ends when
        // it closes.
        Dialog wait = ShadowDialog.getLatestDialog();
        EditText amount = charry.findViewById(R.id.charity_edittext);
        Button donate = charry.findViewById(R.id.charityBtn);

        amount.setText("0");
        donate.performClick();
        assertEquals(charry.getString(R.string.charity_error), ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        // Eleven digits exceeds Integer.MAX_VALUE (2,147,483,647). The screen must answer with the
        // same error toast as for zero.
        amount.setText("99999999999"); // beyond an int
        donate.performClick();
        assertEquals(charry.getString(R.string.charity_error), ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());

        amount.setText("100");
        donate.performClick();
        // The dialog closing marks the end of the donation request, so the toast and balance are
        // checked only after that.
        Backend.await(() -> !wait.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Спасибо"));
        // A synchronous API call. The test expects the balance, a string, to read 1400 after the
        // 100-point donation.
        assertEquals("1400", ApplicationController.getApi().profile().execute().body().getProfileModel().balance);
        // A fresh screen loads the total again from the backend. It should grow by exactly the 100
        // donated.
        CharryActivity again = Robolectric.buildActivity(CharryActivity.class).setup().get();
        TextView total2 = again.findViewById(R.id.donate_total_textview);
        Backend.await(() -> total2.getText().length() > 0);
        assertEquals(before + 100, Long.parseLong(total2.getText().toString()));
    }

    @Test
    public void charityStatusArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        // Baseline of status requests so far; awaitAnswer uses it to wait for the answer to the
        // request this test triggers.
        long asked = backend.count("GET /v1/status/charry");
        ActivityController<MainActivity> main = pressMore("79007654321", 5);
        // Destroying the activity before the status answer arrives tests that the answer is
        // ignored afterwards.
        main.pause().stop().destroy();
        backend.awaitAnswer("GET /v1/status/charry", asked);
        // Null means the late status answer started no screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void listsContacts() throws Exception {
        ContactsActivity contacts = open(ContactsActivity.class, tapMore("79007654321", 7));
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        // Two contact entries are expected, and the first is the hotline.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        View hotline = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Горячая линия", ((TextView) hotline.findViewById(R.id.tvGroupTitle)).getText().toString());
        assertEquals("8 800 123-45-67", ((TextView) hotline.findViewById(R.id.tvPhoneValue)).getText().toString());
        // The hotline entry has no address, so its address view is GONE.
        assertEquals(View.GONE, hotline.findViewById(R.id.tvAddressValue).getVisibility());
        hotline.findViewById(R.id.buttonPhone).performClick();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number reaches the dial intent with spaces and dashes removed: "8 800 123-45-67"
        // becomes "tel:88001234567".
        assertEquals("tel:88001234567", dial.getDataString());
        View office = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Москва, Ленинский пр., 10", ((TextView) office.findViewById(R.id.tvAddressValue)).getText().toString());
        // The office entry has an address but no e-mail, so the e-mail button is hidden.
        assertEquals(View.GONE, office.findViewById(R.id.buttonEmail).getVisibility());
    }

    @Test
    public void opensAboutPage() throws Exception {
        InfoActivity info = open(InfoActivity.class, tapMore("79007654321", 6));
        // The label is read from the row that pressMore tapped, checking that index 6 is the about
        // row.
        assertEquals("О ПРОГРАММЕ", ((TextView) tapped.findViewById(R.id.textView)).getText().toString());
        assertEquals(info.getString(R.string.about_program_title), info.getTitle().toString());
        String url = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(info.getString(R.string.about_program_url), url);
        // Fetching the loaded URL checks that the backend really serves the page the WebView
        // points at.
        assertTrue(fetch(url).contains("Программа лояльности"));
    }
}
