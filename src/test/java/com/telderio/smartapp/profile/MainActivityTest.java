/*
 * Robolectric tests of MainActivity against the shared Backend rule: the profile tab list, raffle
 * screens, the loyalty QR card, first-run behaviour, header buttons and the push token sent at
 * start. Most tests sign in, open the activity, find the ProfileFragment, and wait until the
 * list's visible texts contain an expected entry. rowViews lays the whole list out at one tall
 * size; texts and row then read visible TextViews depth-first to find rows by their text.
 * PixelCanvas, registered through @Config, lets the drawn QR bitmap keep pixels so ZXing can
 * decode it.
 */
package com.telderio.smartapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;


import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.catalog.CatalogActivity;
import com.telderio.smartapp.settings.SettingsActivity;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.stuff.ExpandableTextView;
import com.telderio.smartapp.stuff.ImageUtils;
import com.telderio.smartapp.support.SupportManagerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity's profile tab, achievements, raffles and the loyalty QR card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = MainActivityTest.PixelCanvas.class)
public class MainActivityTest {

    /**
     * Robolectric's legacy graphics (native graphics don't run on Linux Arm) keep no pixels when a
     * bitmap is drawn through a matrix; this canvas copies them, so the drawn QR code can be read.
     */
    @Implements(Canvas.class)
    public static class PixelCanvas extends ShadowLegacyCanvas {
        /**
         * The bitmap given to the Canvas(Bitmap) constructor. It stays null for canvases made
         * without one, and such canvases are skipped below.
         */
        private Bitmap target;

        @Implementation
        @Override
        protected void __constructor__(Bitmap bitmap) {
            // The legacy shadow runs first, so its own bookkeeping of the draw is kept.
            super.__constructor__(bitmap);
            target = bitmap;
        }

        @Implementation
        @Override
        protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            super.drawBitmap(bitmap, matrix, paint);
            // Only draws through an identity matrix copy pixels; scaled or moved draws keep the
            // plain legacy behaviour.
            if (target == null || !matrix.isIdentity()) return;
            int w = bitmap.getWidth();
            int[] pixels = new int[w * bitmap.getHeight()];
            // The whole source is copied to the target's top-left corner, which assumes the target
            // is at least as large as the source.
            bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
            target.setPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
        }
    }

    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * Signs in the same phone each time and clears first_run so no welcome dialog appears, then
     * returns a fully set-up activity.
     */
    private MainActivity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first ProfileFragment found is returned. An AssertionError, rather than a null, fails
     * the test when the tab is missing.
     */
    private static ProfileFragment profileTab(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return (ProfileFragment) f;
        }
        throw new AssertionError("no profile tab");
    }

    /** Lays the whole list out at once and returns its rows. */
    private static List<View> rowViews(RecyclerView list) {
        // The exact 720 by 20000 size is tall enough for every row to become a child at once, so
        // no row is missing for lack of scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        // Rows are returned in child order, the order the assertions below rely on.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The visible texts of the list, row by row in order. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Each call lays the list out again, so the texts reflect the current adapter contents.
        for (View row : rowViews(list)) texts(row, texts);
        return texts;
    }

    private static void texts(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped along with all their children, so hidden rows and
        // fields never match.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button are TextViews too, so button labels are collected; a
        // ViewGroup's own check happens before its children, giving depth-first order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View row(RecyclerView list, String text) {
        for (View row : rowViews(list)) {
            List<String> texts = new ArrayList<>();
            texts(row, texts);
            // Exact match against trimmed texts: the first row holding the text wins, and an
            // AssertionError is thrown if none does.
            if (texts.contains(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static RecyclerView list(ProfileFragment tab) {
        return tab.getView().findViewById(R.id.rec);
    }

    @Test
    public void profileTabShowsAchievementsAndBagCounter() throws Exception {
        RecyclerView list = list(profileTab(open()));
        // the bag holds quantities "3", "1" and "0": 3 + 1 + 1
        Backend.await(() -> "5".equals(
                ((TextView) row(list, "Корзина").findViewById(R.id.textViewCounter)).getText().toString()));
        // The notice is waited for separately because the list can show the counter before every
        // group has arrived.
        Backend.await(() -> texts(list).contains("Новая АЗС открыта на МКАД 45 км"));
        List<String> texts = texts(list);
        // the header, then each group's upper-cased title followed by its items
        int at = -1;
        // at starts at -1, so each text must exist and appear after the previous one. indexOf
        // takes the first occurrence, so an earlier duplicate of a later text fails the order.
        for (String text : List.of("Иван Петров", "1500", "РОЗЫГРЫШИ", "Летний розыгрыш", "Осенний розыгрыш",
                "ДОСТИЖЕНИЯ", "10 заправок", "3 из 10", "КЛУБЫ", "Клуб водителей", "В клубе", "Новая АЗС открыта на МКАД 45 км")) {
            assertTrue(text, texts.indexOf(text) > at);
            at = texts.indexOf(text);
        }
    }

    @Test
    public void raffleShowsDescriptionThenCouponsOrNoCoupons() throws Exception {
        MainActivity activity = open();
        RecyclerView list = list(profileTab(activity));
        Backend.await(() -> texts(list).contains("Осенний розыгрыш"));

        // The card click starts OpenRaffleActivity, which is then built from that captured intent.
        row(list, "Летний розыгрыш").findViewById(R.id.card).performClick();
        OpenRaffleActivity raffle = Robolectric.buildActivity(OpenRaffleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView coupons = raffle.findViewById(R.id.recyclerView);
        Backend.await(() -> texts(coupons).contains("A-1003"));
        List<String> texts = texts(coupons);
        // The first text of the coupon list is the raffle's description; the coupon codes follow
        // it.
        assertTrue(texts.get(0).startsWith("Каждая заправка от 20 литров"));
        assertTrue(texts.containsAll(List.of("A-1001", "A-1002", "A-1003")));

        row(list, "Осенний розыгрыш").findViewById(R.id.card).performClick();
        OpenRaffleActivity empty = Robolectric.buildActivity(OpenRaffleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView none = empty.findViewById(R.id.recyclerView);
        // For a raffle without coupons, the list shows the no_coupons text after its description.
        Backend.await(() -> texts(none).contains(empty.getString(R.string.no_coupons)));
        assertEquals("Купоны начнут выдаваться с 1 сентября.", texts(none).get(0));
    }

    @Test
    public void raffleDescriptionOfShortLinesIsCutAfterTheFourth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.raffle_recycler_header);
        ExpandableTextView detail = activity.findViewById(R.id.textViewDetail);
        // There are five lines, and the fourth is empty.
        detail.setText("1\n2\n3\n\nКупоны за каждую заправку.");
        detail.makeExpandable(4);
        // Idling for a second runs the work makeExpandable posts for after layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a limit of 4, the lines "1", "2", "3" and the empty fourth are kept, giving
        // "1\n2\n3\n". Then "... " and the more label replace the rest.
        assertEquals("1\n2\n3\n... " + activity.getString(R.string.more), detail.getText().toString());
    }

    @Test
    public void qrCardCarriesTheCardNumber() throws Exception {
        MainActivity activity = open();
        assertEquals("100000000001", ((TextView) activity.findViewById(R.id.textViewQrCode)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewQr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift leaves the alpha byte, 0 to 255; only fully transparent pixels
            // are replaced.
            if (pixels[i] >>> 24 == 0) pixels[i] = 0xFFFFFFFF; // the sheet behind is white
        }
        // HybridBinarizer turns the RGB pixels into black and white so QRCodeReader can find the
        // code; decode throws if no code is found.
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The encoded payload differs from the printed number, so the full expected string is
        // compared.
        assertEquals("h1000000000011", payload);

        // first_run is over and auto_show is on: the second sheet is open at start, and closes
        View sheet2 = activity.findViewById(R.id.fab_sheet2);
        assertEquals(View.VISIBLE, sheet2.getVisibility());
        activity.findViewById(R.id.fabclose2).performClick();
        assertEquals(View.GONE, sheet2.getVisibility());
        activity.findViewById(R.id.checkBox).performClick();
        // The default of true means a missing key would also fail; only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("auto_show", true));
    }

    @Test
    public void dismissedNoticeAndPopupStayHiddenAfterRefresh() throws Exception {
        ProfileFragment tab = profileTab(open());
        RecyclerView list = list(tab);
        String notice = "Новая АЗС открыта на МКАД 45 км";
        Backend.await(() -> texts(list).contains(notice));
        // The notice and popup rows are dismissed through each row's own button.
        row(list, notice).findViewById(R.id.button).performClick();
        row(list, "Привет!").findViewById(R.id.button).performClick();
        assertFalse(texts(list).contains(notice));
        assertFalse(texts(list).contains("Привет!"));

        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.refresh);
        // No swipe happens, so the refreshing flag is set by hand and onRefresh is called
        // directly. The fragment clearing the flag marks the reload's end.
        refresh.setRefreshing(true);
        tab.onRefresh();
        Backend.await(() -> !refresh.isRefreshing());
        List<String> texts = texts(list);
        assertTrue(texts.contains("Клуб водителей"));
        // The groups reload (the clubs entry is back), yet both dismissed rows stay hidden.
        assertFalse(texts.contains(notice));
        assertFalse(texts.contains("Привет!"));
    }

    @Test
    public void firstRunWelcomeOkStartsTheTourLaterSkipsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Later (negative) runs first, then OK. Each round sets first_run back to true and opens a
        // new activity, so both see the welcome dialog.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            prefs.edit().putBoolean("first_run", true).apply();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = list(profileTab(activity));
            AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(welcome.isShowing());
            welcome.getButton(button).performClick();
            // Waiting for the list ensures the dialog's choice and the tab's loading have both
            // played out before counting prompts.
            Backend.await(() -> texts(list).contains("Клуб водителей"));
            // Both buttons clear first_run.
            assertFalse(prefs.getBoolean("first_run", true));
            // the tour's first prompt (on the QR button) lies over the screen after OK only
            int prompts = 0;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; i < decor.getChildCount(); i++) {
                // Tour prompts are found by the accessibility text of views added to the decor
                // view.
                CharSequence text = decor.getChildAt(i).createAccessibilityNodeInfo().getText();
                if (text != null && text.toString().startsWith("Бонусная карта SMART")) prompts++;
            }
            boolean ok = button == DialogInterface.BUTTON_POSITIVE;
            assertEquals(ok ? 1 : 0, prompts);
            // OK also hides the popup row "Привет!"; "later" keeps it
            assertEquals(!ok, texts(list).contains("Привет!"));
        }
    }

    @Test
    public void headerButtonsSettingsResultAndHistoryTabButton() throws Exception {
        MainActivity activity = open();
        RecyclerView list = list(profileTab(activity));
        Backend.await(() -> texts(list).contains("Клуб водителей"));
        View header = row(list, "Иван Петров");
        // The buttons and screens arrays pair by index: each header button must start the screen
        // at the same position.
        int[] buttons = {R.id.shop_btn, R.id.rlCatalog, R.id.imageViewAvatar};
        Class<?>[] screens = {ShopActivity.class, CatalogActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            header.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // settings, opened from the menu, answers RESULT_OK: the profile tab asks its list again
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The quoted request line with status 200 counts only successful list loads.
        String load = "\"GET /v1/attainments HTTP/1.1\" 200";
        long loads = backend.count(load);
        // Delivers RESULT_OK to the activity for the intent captured above; the count must then
        // rise past its baseline.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Backend.await(() -> backend.count(load) > loads);

        // the history tab shows the statistics button instead of the QR button, and back
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View qr = activity.findViewById(R.id.fab);
        View stat = activity.findViewById(R.id.fabstat);
        pager.setCurrentItem(2);
        // Advancing the main looper's clock by two seconds lets delayed or animated visibility
        // changes of the two buttons finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(stat.getVisibility() == View.VISIBLE && qr.getVisibility() != View.VISIBLE);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(qr.getVisibility() == View.VISIBLE && stat.getVisibility() != View.VISIBLE);
    }

    @Test
    public void systemStatusArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = list(profileTab(main.get()));
        Backend.await(() -> texts(list).contains("Клуб водителей"));
        // Baseline of system requests before the stat button triggers one.
        long asked = backend.count("GET /v1/system");
        row(list, "Иван Петров").findViewById(R.id.imageButtonStat).performClick();
        // Destroying the activity before the system answer arrives tests that the late answer
        // starts nothing.
        main.pause().stop().destroy();
        backend.awaitAnswer("GET /v1/system", asked);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void supportExtraOpensTheChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        // The show_support extra alone makes the activity start the support chat during setup.
        Intent intent = new Intent(app, MainActivity.class).putExtra("show_support", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(SupportManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSendsThePushTokenToTheBackend() throws Exception {
        // the stand-in's token outlives a test, so count its arrivals for this user
        Context app = RuntimeEnvironment.getApplication();
        // FirebaseInstanceId needs an initialized FirebaseApp before getInstance.
        FirebaseApp.initializeApp(app);
        // getResult() reads the token task synchronously.
        String sent = "PUSH TOKEN " + FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken()
                + " for 79001234567";
        long before = backend.count(sent);
        open();
        // Opening the activity signs in the same phone, so a new token line for it must appear.
        Backend.await(() -> backend.count(sent) > before);
    }

    @Test
    public void imageResizedToItsOwnSizeStaysUsable() {
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.logo_qr);
        // The edge case is resizing to the same width and height; the returned bitmap must not be
        // recycled.
        assertFalse(ImageUtils.getResizedBitmap(logo, logo.getWidth(), logo.getHeight()).isRecycled());
    }
}
