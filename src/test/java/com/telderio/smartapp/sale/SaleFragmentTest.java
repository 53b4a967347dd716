package com.telderio.smartapp.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.support.SupportManagerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The АКЦИИ tab, its partners and their offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SaleFragmentTest {

    @ClassRule
    public static final Backend backend = new Backend();

    private MainActivity activity;
    private RecyclerView offers;
    private RecyclerView partners;

    /** Signs in, opens MainActivity on the АКЦИИ tab and waits for the first partner's offers. */
    private void openTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("first_run", false).putBoolean("auto_show", false).apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleFragment) {
                offers = f.getView().findViewById(R.id.recyclerView);
                partners = f.getView().findViewById(R.id.recyclerViewPartners);
            }
        }
        Backend.await(() -> "Капучино -20%".equals(offer(0)));
    }

    /** The row at this position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The title of the offer row at this position, or null. */
    private String offer(int position) {
        View row = position < offers.getAdapter().getItemCount() ? row(offers, position) : null;
        TextView title = row == null ? null : row.findViewById(R.id.textViewDisplayName);
        return title == null ? null : title.getText().toString();
    }

    private void choosePartner(int position) {
        row(partners, position).performClick();
    }

    private boolean selected(int position) {
        return row(partners, position).findViewById(R.id.border).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsFirstPartnersOffersThenAnothers() throws Exception {
        openTab();
        assertEquals(3, partners.getAdapter().getItemCount());
        assertTrue(selected(0));
        assertEquals("Второй кофе в подарок", offer(1));

        choosePartner(2);
        Backend.await(() -> "Мойка -20%".equals(offer(0)));
        assertEquals("Полировка в подарок", offer(1));
        assertEquals(2, offers.getAdapter().getItemCount());
        assertTrue(selected(2) && !selected(0));

        // an offer opens with its date, title and description
        row(offers, 1).performClick();
        OpenSaleActivity sale = Robolectric.buildActivity(OpenSaleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Полировка в подарок", ((TextView) sale.findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(((TextView) sale.findViewById(R.id.textViewSaleDescription)).getText().toString().contains("Блеск"));
        assertTrue(((TextView) sale.findViewById(R.id.textViewSaleDateTime)).getText().toString().contains(" - "));
    }

    @Test
    public void scrollingPastTheFirstSliceLoadsTheNextAtItsOffset() throws Exception {
        openTab();
        assertEquals("Комбо-обед", offer(9));
        // near the end of the list (10 rows ahead, so the first slice is already near it) the
        // next slice is asked at offset 10: offers 11 and 12 follow the first ten, no repeats
        offers.scrollBy(0, 100000);
        Backend.await(() -> offers.getAdapter().getItemCount() == 12);
        assertEquals("Комбо-обед", offer(9));
        assertEquals("Смузи -30%", offer(10));
        assertEquals("Какао в подарок", offer(11));
    }

    @Test
    public void partnerWithoutOffersAndServerErrorWithRetry() throws Exception {
        openTab();
        View empty = offers.getRootView().findViewById(R.id.nullRl);
        choosePartner(1);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, offers.getAdapter().getItemCount());

        // the server refuses the next request (a token it no longer knows): the retry row shows
        Context app = RuntimeEnvironment.getApplication();
        AuthModel auth = AuthModel.getInstance(app);
        String token = auth.access_token;
        auth.access_token = "expired";
        auth.save(app);
        choosePartner(0);
        Backend.await(() -> row(offers, 0) != null && row(offers, 0).findViewById(R.id.buttonRetry) != null);
        assertEquals(1, offers.getAdapter().getItemCount());
        // the error row's layout asks offset 1 once more (the scroll listener): let it fail too
        long later = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > later);

        auth.access_token = token;
        auth.save(app);
        row(offers, 0).findViewById(R.id.buttonRetry).performClick();
        Backend.await(() -> "Капучино -20%".equals(offer(0)));
        assertEquals("Второй кофе в подарок", offer(1));
    }

    @Test
    public void anotherPartnerOrRegionReplacesTheOffersShown() throws Exception {
        openTab();
        // another partner, then the first again, before the offers of the other came: only the
        // first partner's offers show
        choosePartner(2);
        choosePartner(0);
        long later = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > later);
        assertEquals("Капучино -20%", offer(0));
        for (int i = 0; i < offers.getAdapter().getItemCount(); i++) {
            String title = String.valueOf(offer(i));
            assertFalse(title, title.startsWith("Мойка") || title.startsWith("Полировка"));
        }

        // the region reloaded while a fling still moves the list: the new partners come, then
        // the offers of the first
        row(offers, 9);
        offers.fling(0, -8000);
        shadowOf(activity).clickMenuItem(R.id.action_select_region);
        Backend.await(() -> partners.getAdapter().getItemCount() == 2);
        Backend.await(() -> "Капучино -20%".equals(offer(0)));
    }

    @Test
    public void regionMenuReloadsPartnersAndMessengerOpensSupport() throws Exception {
        // a last known location in Kazan, seen by the fused-location stand-in
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location kazan = new Location(LocationManager.GPS_PROVIDER);
        kazan.setLatitude(55.79);
        kazan.setLongitude(49.12);
        kazan.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(kazan);
        openTab();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("55.79", prefs.getString("region_lat", null));

        // "my region": only the partners of the region nearest to the location
        shadowOf(activity).clickMenuItem(R.id.action_select_region);
        Backend.await(() -> "Мойка -20%".equals(offer(0)));
        assertEquals("1", prefs.getString("region", null));
        assertEquals(1, partners.getAdapter().getItemCount());

        // "all regions": the three partners again, from the first one's offers
        shadowOf(activity).clickMenuItem(R.id.action_select_region_all);
        Backend.await(() -> "Капучино -20%".equals(offer(0)));
        assertEquals("0", prefs.getString("region", null));
        assertEquals(3, partners.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_messenger);
        assertEquals(SupportManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
