/*
 * Runs the fuel purchase screens under Robolectric against the backend process shared by the
 * class. Each step is checked both in the views and by asking the backend directly through the
 * app's Api and ZapApi clients. Tests sign in through Backend.signIn, then build each screen from
 * the Intent the previous one started. Helpers lay out lists, fetch the profile synchronously,
 * pick a dispenser and nozzle, and create a paid order straight through ZapApi, so the status
 * tests can skip the selection screens. Answers arrive off the main thread, which is why every
 * wait goes through Backend.await.
 */
package com.telderio.smartapp.autofuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.CheckResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.api.ZapApi;
import com.telderio.smartapp.autofuel3.SelectParamsActivity;
import com.telderio.smartapp.autofuelv1.FuelTabQrFragment;
import com.telderio.smartapp.autofuelv1.FuelTabQrMapActivity;
import com.telderio.smartapp.bindings.BindingsActivity;
import com.telderio.smartapp.pay.WebViewBindActivity;
import com.telderio.smartapp.policy.OnBoardActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Online fuel from the profile button to a paid, poured order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OnlineFuelTest {

    /**
     * One process serves all tests here, so orders, bindings and balances left by one test are
     * still there for the next.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start, resume and visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the activity to start something and consumes that Intent, so a later call returns
     * the next one.
     */
    private static Intent next(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays a list out and returns one of its rows once it is there. */
    private static View row(RecyclerView list, int position) {
        // Each try measures and lays out the list at exactly 720 by 2000 pixels, so rows get bound
        // without a drawn frame. The retry covers an adapter that fills only once the backend
        // answers.
        Backend.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Turns the checked exceptions of a synchronous profile call into RuntimeException, so it can
     * run inside the BooleanSupplier that await takes.
     */
    private static ProfileModel me() {
        try {
            return ApplicationController.getApi().profile().execute().body().getProfileModel();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the station up in the backend's list; an unknown uuid fails the test with that uuid as
     * the message.
     */
    private StationModel station(String uuid) throws Exception {
        for (StationModel s : ApplicationController.getApi().telderioPayStations().execute().body()) {
            if (s.uuid.equals(uuid)) return s;
        }
        throw new AssertionError(uuid);
    }

    /** SelectParamsActivity of the station, with the first dispenser and the nozzle chosen. */
    private SelectParamsActivity chooseNozzle(String station, int nozzle) throws Exception {
        // The station goes in as a Parcels-wrapped extra under the key station, the same key the
        // map screen's Intent carries.
        SelectParamsActivity select = open(SelectParamsActivity.class,
                new Intent(app, SelectParamsActivity.class).putExtra("station", Parcels.wrap(station(station))));
        row(select.findViewById(R.id.card1blockList), 0).findViewById(R.id.textViewTitle).performClick();
        // The nozzle index is a row position in the second card's list, which fills only after the
        // first dispenser is tapped.
        row(select.findViewById(R.id.card2blockList), nozzle).findViewById(R.id.textViewTitle).performClick();
        return select;
    }

    @Test
    public void profileButtonOnboardingCardBindingAndNearestStation() throws Exception {
        // Signs in through the app's own client before MainActivity opens, so the screen starts
        // with saved tokens and profile.
        backend.signIn(app, "79007654321");
        // Written before MainActivity is built, so it is in place when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).apply();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        row(main.findViewById(R.id.rec), 0).findViewById(R.id.imageButtonStat).performClick();

        // Onboarding: a bad e-mail is refused, a good one is saved and sent.
        OnBoardActivity onBoard = open(OnBoardActivity.class, next(main));
        ViewPager pager = onBoard.findViewById(R.id.vpPager);
        EditText email = onBoard.findViewById(R.id.editTextEmail);
        email.setText("anna@");
        onBoard.findViewById(R.id.nextBtn).performClick();
        // The incomplete address is refused without a request: the toast and the unchanged page
        // are checked at once.
        assertEquals("Введите email", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        email.setText("anna@example.com");
        onBoard.findViewById(R.id.nextBtn).performClick();
        Backend.await(() -> pager.getCurrentItem() == 1);
        // The page change and the saved address are awaited separately; the address is checked on
        // the backend through me.
        Backend.await(() -> "anna@example.com".equals(me().email));
        // Neither wallet stand-in is ready: the page offers a card.
        assertTrue(text(onBoard, R.id.tvDesc).contains("банковской карты, GooglePay или Samsung Pay"));

        // Binding a card on the backend's page.
        assertEquals("ПРИВЯЗАТЬ", text(onBoard, R.id.nextBtn));
        onBoard.findViewById(R.id.nextBtn).performClick();
        // The bind screen is started for a result, so its Intent comes from the for-result record.
        Intent bindIntent = shadowOf(onBoard).getNextStartedActivityForResult().intent;
        WebViewBindActivity bind = open(WebViewBindActivity.class, bindIntent);
        WebView web = bind.findViewById(R.id.webView);
        Backend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Posts the card form that the binding page serves, with a test card number, and gets back
        // the redirect target.
        String done = submitCardForm(shadowOf(web).getLastLoadedUrl(), "pan=4111111111111111&exp=12/30&cvc=123");
        // Gives the redirect to the page's WebViewClient as a navigation would; the bind screen is
        // then expected to finish with RESULT_OK.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's result is delivered to onBoard by hand, through
        // ShadowActivity.receiveResult.
        shadowOf(onBoard).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(2, pager.getCurrentItem());
        // The backend keeps only the last four digits of the bound card, 1111 from the number
        // posted above.
        assertEquals("**** **** **** 1111", ApplicationController.getZapApi()
                .bindings(AuthModel.getInstance(app).sessionId, null).execute().body().get(0).placeholder);

        // НАЧАТЬ: the station map picks the station nearest to the device.
        assertEquals("НАЧАТЬ", text(onBoard, R.id.nextBtn));
        onBoard.findViewById(R.id.nextBtn).performClick();
        // Permissions and the last known GPS fix are set before the map screen is built, so it can
        // pick the nearest station as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.758);
        here.setLongitude(37.612);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FuelTabQrMapActivity map = open(FuelTabQrMapActivity.class, next(onBoard));
        Backend.await(() -> map.findViewById(R.id.stationBlock).getVisibility() == View.VISIBLE);
        assertEquals("Москва, ул. Тверская, 5", text(map, R.id.textViewStationAddress));
        map.findViewById(R.id.buttonSelectStation).performClick();
        Intent select = next(map);
        assertEquals(SelectParamsActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("ir2", ((StationModel) Parcels.unwrap(select.getParcelableExtra("station"))).uuid);
    }

    @Test
    public void onboardingTurnedMidwayGoesOnOnThePagesShown() throws Exception {
        backend.signIn(app, "79001234567");
        ActivityController<OnBoardActivity> controller = Robolectric.buildActivity(OnBoardActivity.class).setup();
        // Recreated once before any input, and again below after the move to page 1.
        controller.recreate();
        ((EditText) controller.get().findViewById(R.id.editTextEmail)).setText("ivan@example.com");
        controller.get().findViewById(R.id.nextBtn).performClick();
        // Checked at once: this move to page 1 is not waited for.
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.vpPager)).getCurrentItem());
        // After this recreate, the screen must still show page 1's button and card offer rather
        // than page 0.
        controller.recreate();
        assertEquals("ПРИВЯЗАТЬ", text(controller.get(), R.id.nextBtn));
        assertTrue(text(controller.get(), R.id.tvDesc).contains("банковской карты, GooglePay или Samsung Pay"));
    }

    /** Fills the binding page's form over HTTP as the WebView would and returns where it leads. */
    private static String submitCardForm(String pageUrl, String fields) throws Exception {
        // The \A delimiter makes Scanner return the whole stream as one token.
        String page = new Scanner(new URL(pageUrl).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the form's action and the value of its hidden field t, which is sent back with
        // the card fields.
        Matcher form = Pattern.compile("action='([^']*)'.*name='t' value='([^']*)'").matcher(page);
        assertTrue(form.find());
        // The action may be relative, so it is resolved against the page URL.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), form.group(1)).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read and handed to
        // the app.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("t=" + form.group(2) + "&" + fields).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void twentyLitresPaidWithBoundCardArePouredToDone() throws Exception {
        backend.signIn(app, "79001234567");
        ZapApi zap = ApplicationController.getZapApi();
        String session = AuthModel.getInstance(app).sessionId;
        // Taken before the order, so the check below can confirm that exactly the 100 points
        // entered were taken off.
        int balance = Integer.parseInt(me().balance);

        SelectParamsActivity select = chooseNozzle("ir2", 1);
        ((EditText) select.findViewById(R.id.card3editTextBalls)).setText("100");
        ((EditText) select.findViewById(R.id.card3editTextLitres)).setText("20");
        select.findViewById(R.id.card3fuelButtonNext).performClick();
        // Shows the full price of the 20 litres before points.
        assertEquals("1046.0", text(select, R.id.card3editTextRubles));
        Backend.await(() -> select.findViewById(R.id.card3imageViewOffer).getVisibility() == View.VISIBLE);
        Intent toPay = next(select);
        // The sum to pay is the price less the points: 1046.0 - 100 = 946.0.
        assertEquals(946.0, toPay.getDoubleExtra("total", 0), 0.001);

        BindingsActivity bindings = open(BindingsActivity.class, toPay);
        RecyclerView cards = bindings.findViewById(R.id.recyclerView);
        row(cards, 0).performClick();
        // The signed-in user has exactly one bound card to pick.
        assertEquals(1, cards.getAdapter().getItemCount());
        bindings.findViewById(R.id.buttonPay).performClick();

        Intent toStatus = next(bindings);
        String order = toStatus.getStringExtra("order_id");
        // Only created, not started: the checks below see the screen before it starts, after three
        // seconds of main looper time.
        ActivityController<FuelStatusActivity> controller = Robolectric.buildActivity(FuelStatusActivity.class, toStatus).create();
        FuelStatusActivity status = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("96", text(status, R.id.textViewLitres));
        assertEquals("секунд", text(status, R.id.textViewLitresLabel));
        // The rest of the lifecycle is run by hand. From here, status polling moves the screen to
        // poured litres and then to the done state.
        controller.start().postCreate(null).resume().visible();
        Backend.await(() -> "литров".equals(text(status, R.id.textViewLitresLabel)));
        double poured = Double.parseDouble(text(status, R.id.textViewLitres));
        // The poured amount must be above zero and no more than the 20 litres ordered.
        assertTrue(poured > 0 && poured <= 20);
        Backend.await(() -> "Готово".equals(text(status, R.id.fuelButtonCancel)));
        assertEquals("Завершено", text(status, R.id.tv1));

        List<CheckResponseModel> checks = zap.checks(session).execute().body();
        // The first check listed is this order's, with the full 1046.00 as its sum rather than the
        // 946 paid by card.
        assertEquals(order, checks.get(0).uuid);
        assertEquals("1046.00", checks.get(0).sum);
        assertEquals(String.valueOf(balance - 100), me().balance);
    }

    /** Signs the first user in, then orders 10 litres at this pump of ir1 and pays with the seed's card. */
    private String paidOrder(String dispenser, String nozzle, String product, double amount, double price, String name)
            throws Exception {
        backend.signIn(app, "79001234567");
        ZapApi zap = ApplicationController.getZapApi();
        String session = AuthModel.getInstance(app).sessionId;
        // Example: at 48.5 per litre the amount passed is 10 × 48.5 = 485. The order id is the
        // sessionId field of createOrder's answer, and payOrder must answer code 0.
        String order = zap.createOrder(session, "ir1", "", dispenser, nozzle, product, 10, amount, 0, price, name)
                .execute().body().sessionId;
        assertEquals(0, (int) zap.payOrder(session, order, "b-seed-1", null).execute().body().code);
        return order;
    }

    @Test
    public void statusScreenPollsOneRequestAtATimeThroughPauseAndResume() throws Exception {
        String order = paidOrder("ir1-d1", "ir1-d1-n1", "p92", 485, 48.5, "АИ-92");
        String session = AuthModel.getInstance(app).sessionId;

        // setup, then pause and resume straight away; the count below would catch a poll chain
        // left running from before the pause.
        ActivityController<FuelStatusActivity> controller = Robolectric.buildActivity(FuelStatusActivity.class,
                new Intent(app, FuelStatusActivity.class).putExtra("order_id", order).putExtra("litres", 10.0)).setup();
        controller.pause().resume();
        Backend.await(() -> "Готово".equals(text(controller.get(), R.id.fuelButtonCancel)));
        // Half a second more lets any extra poll reach the backend's log before counting. The
        // filter on session and order keeps other tests' polls out.
        Thread.sleep(500);
        // 3 waiting, 5 pouring and 11 done replies, with no second chain asking alongside
        assertEquals(19, backend.count("status_order?session_id=" + session + "&order_id=" + order));
    }

    @Test
    public void dispenserCardReopenedStaysOpenThroughAPollAndTakesAnotherDispenser() throws Exception {
        backend.signIn(app, "79001234567");
        SelectParamsActivity select = chooseNozzle("ir1", 0);
        // Tapping the first card again reopens the dispenser list after a nozzle was chosen.
        select.findViewById(R.id.card1).performClick();
        long nozzleLoads = backend.count("get_station_dispenser");
        // A reload from outside must neither close the reopened list nor lose the chosen product.
        select.loadDispenser(false);
        Backend.await(() -> backend.count("get_station_dispenser") > nozzleLoads);
        assertEquals(View.VISIBLE, select.findViewById(R.id.card1blockList).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.card2blockList).getVisibility());
        assertEquals("АИ-92", text(select, R.id.card2blockValue));

        // a tap on a tile the poll's refresh has not redrawn yet is ignored
        RecyclerView dispensers = select.findViewById(R.id.card1blockList);
        View second = row(dispensers, 1).findViewById(R.id.textViewTitle);
        // notifyDataSetChanged leaves the old row view stale, so the tap on it below is ignored
        // and only the freshly laid-out row counts.
        dispensers.getAdapter().notifyDataSetChanged();
        second.performClick();
        row(dispensers, 1).findViewById(R.id.textViewTitle).performClick();
        // Only the second tap took effect, so dispenser 2 is shown.
        assertEquals("2", text(select, R.id.card1blockValue));
        RecyclerView nozzles = select.findViewById(R.id.card2blockList);
        // The nozzle list reloads for the new dispenser, so its second row changes to the product
        // asserted.
        Backend.await(() -> "ДТ".equals(((TextView) row(nozzles, 1).findViewById(R.id.textViewTitle)).getText().toString()));
    }

    @Test
    public void stationListRefusedAfterTheMapScreenClosedOnlyShowsAToast() {
        // not signed in, so the station list is refused
        ActivityController<FuelTabQrMapActivity> controller = Robolectric.buildActivity(FuelTabQrMapActivity.class).setup();
        // Destroyed straight after setup. The refusal is handled only when await runs the main
        // looper, after the screen is gone, and the only visible result is the toast.
        controller.pause().stop().destroy();
        Backend.await(() -> "Не удалось загрузить список АЗС".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fewerThanThreeLitresAreRefused() throws Exception {
        backend.signIn(app, "79001234567");
        SelectParamsActivity select = chooseNozzle("ir1", 0);
        ((EditText) select.findViewById(R.id.card3editTextLitres)).setText("2.5");
        // 2.5 is below three litres, so a dialog with R.string.minimum_value opens and no screen
        // is started.
        select.findViewById(R.id.card3fuelButtonNext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.minimum_value),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void waitingOrderIsCancelled() throws Exception {
        // The amount passed is 10 × 52.3 = 523.
        String order = paidOrder("ir1-d2", "ir1-d2-n1", "p95", 523, 52.3, "АИ-95");

        // Cancelled at once: the stand-in keeps an order waiting for its first 3 polls only.
        FuelStatusActivity status = Robolectric.buildActivity(FuelStatusActivity.class,
                new Intent(app, FuelStatusActivity.class).putExtra("order_id", order).putExtra("litres", 10.0)).create().get();
        // The screen is only created, not started, before the cancel is pressed. In the dialog
        // that follows, the negative button confirms the cancel.
        status.findViewById(R.id.fuelButtonCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), next(status).getComponent().getClassName());
        assertEquals("Заказ отменён, деньги вернутся на карту", ShadowToast.getTextOfLatestToast());
        // The backend is then asked for the order's status directly, and must answer code 2.
        assertEquals(2, (int) ApplicationController.getZapApi()
                .statusOrder(AuthModel.getInstance(app).sessionId, order).execute().body().code);
    }

    @Test
    public void scannedCodeOpensSelectParamsForItsStation() throws Exception {
        backend.signIn(app, "79001234567");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        FuelTabQrMapActivity map = open(FuelTabQrMapActivity.class, new Intent(app, FuelTabQrMapActivity.class));
        ((ViewPager) map.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Moving to page 1 creates the QR fragment, which is then found among the activity's
        // fragments.
        FuelTabQrFragment qr = null;
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof FuelTabQrFragment) qr = (FuelTabQrFragment) f;
        }
        // a code with the marker but no ids is refused; one that begins with the marker is taken
        qr.handleResult(new Result("https://telderio.ru/fuel", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Вероятно, Вы сканируете неправильный QR код.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        qr.handleResult(new Result("telderio.ru/fuel?s=ir2=ir2-d1", null, null, BarcodeFormat.QR_CODE));
        // next consumes this start, so the following scan's Intent is read fresh.
        assertEquals("ir2", ((StationModel) Parcels.unwrap(next(map).getParcelableExtra("station"))).uuid);
        qr.handleResult(new Result("https://telderio.ru/fuel?s=ir1=ir1-d2", null, null, BarcodeFormat.QR_CODE));
        Intent scanned = next(map);
        assertEquals("ir1", ((StationModel) Parcels.unwrap(scanned.getParcelableExtra("station"))).uuid);
        RecyclerView dispensers = open(SelectParamsActivity.class, scanned).findViewById(R.id.card1blockList);
        // The scanned station's screen must load its two dispensers from the backend.
        Backend.await(() -> dispensers.getAdapter().getItemCount() == 2);
    }
}
