/*
 * Exercises MapActivity: one marker per station mirrored by a pager of station cards, the service
 * filter that narrows the stations, street view for the shown card, and the my-location button.
 * Before each test, open signs in and builds a fresh activity. The tests read markers as the
 * children of the container fragment's view, each titled by its content description, and the
 * street view panorama as a TextView. The container holds either the map or the filter fragment,
 * so helpers look it up on every call.
 */
package com.telderio.smartapp.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;
import com.telderio.smartapp.map.filter.FilterFragment;
import com.telderio.smartapp.map.stationsmap.MapFragment;
import com.telderio.smartapp.map.streetview.StreetViewActivity;

import org.junit.Before;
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

/** The stations map, its service filters and street view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapTest {

    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * Both fields are rebuilt by open before every test.
     */
    private MapActivity map;
    private ViewPager pager;

    @Before
    public void open() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        pager = map.findViewById(R.id.stationsPager);
    }

    private ViewGroup mapView() {
        // Looked up on each call because the container's fragment changes when the filter opens
        // and closes.
        return (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The marker titles on the map once its stations arrived; the pager holds one card for each. */
    private List<String> markers() {
        // Stations arrive asynchronously, and a card count above 0 shows they have loaded; the
        // marker count must then equal the card count.
        Backend.await(() -> pager.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mapView().getChildCount(); i++) {
            titles.add(mapView().getChildAt(i).getContentDescription().toString());
        }
        assertEquals(titles.size(), pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        return titles;
    }

    /** The card the pager shows. */
    private View card() {
        // Idling the main looper runs pending layout and scrolling so page positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager places page n at left n × width, so the child at currentItem × width is
            // the one shown; with width W, item 2 sits at 2W.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no card on screen");
    }

    /** The service rows of the filter's first tab, a ticked one marked "+". */
    private List<String> services(List<View> rows) {
        // The menu click swaps the filter into the container; its tab pager gets an adapter only
        // afterwards.
        Backend.await(() -> map.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FilterFragment);
        Fragment filter = map.getSupportFragmentManager().findFragmentById(R.id.container);
        Backend.await(() -> ((ViewPager) filter.getView().findViewById(R.id.pager)).getAdapter() != null);
        assertEquals("Услуги", ((TabLayout) filter.getView().findViewById(R.id.tabs)).getTabAt(0).getText());
        shadowOf(Looper.getMainLooper()).idle();
        // The filter's first child fragment is the first tab, and only rows the list has laid out
        // are read.
        RecyclerView list = filter.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        List<String> services = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textView);
            // White text marks a ticked row, so a ticked "Мойка" reads "Мойка+".
            services.add(title.getText() + (title.getCurrentTextColor() == Color.WHITE ? "+" : ""));
            // rows collects each row's clickable container in the same order as the titles.
            rows.add(list.getChildAt(i).findViewById(R.id.container));
        }
        return services;
    }

    @Test
    public void markerPerStationAndTapMovesPagerToIt() {
        assertEquals(Arrays.asList("АЗС №1", "АЗС №2", "АЗС №3", "АЗС №4"), markers());
        assertEquals("Москва, Ленинский пр., 10", ((TextView) card().findViewById(R.id.textViewAddress)).getText());

        // Marker children follow station order, so child 2 is the third station; tapping it moves
        // the pager to item 2 and switches its drawable to the pressed pin.
        ImageView third = (ImageView) mapView().getChildAt(2);
        third.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("МКАД 45 км", ((TextView) card().findViewById(R.id.textViewAddress)).getText());
        assertEquals(R.drawable.pin_marker_pressed, shadowOf(third.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void serviceFilterKeepsStationsOfferingItAndBackReturnsToMap() {
        markers();
        shadowOf(map).clickMenuItem(R.id.item_filter);
        List<View> rows = new ArrayList<>();
        assertEquals(Arrays.asList("Кафе", "Мойка", "Шиномонтаж", "Банкомат"), services(rows));
        // Index 1 is "Мойка", and applying it leaves only the stations that offer it.
        rows.get(1).performClick();
        // a second tap before the rows are redrawn is ignored
        rows.get(1).performClick();
        map.findViewById(R.id.buttonApply).performClick();
        assertEquals(Arrays.asList("АЗС №2", "АЗС №3"), markers());

        shadowOf(map).clickMenuItem(R.id.item_filter);
        // Reopening the filter shows "Мойка" still ticked, so the choice outlives the filter
        // screen.
        assertEquals(Arrays.asList("Кафе", "Мойка+", "Шиномонтаж", "Банкомат"), services(new ArrayList<>()));
        // The first back closes the filter and keeps the filtered markers; the second finishes the
        // activity.
        map.onBackPressed();
        assertEquals(Arrays.asList("АЗС №2", "АЗС №3"), markers());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void streetViewOpensAtTheCardsStation() {
        markers();
        // The shown card is item 0, whose station the panorama text must name as 55.71, 37.59.
        card().findViewById(R.id.buttonStreetView).performClick();
        Intent street = shadowOf(map).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());

        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, street).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView panorama = (TextView) streetView.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama).getView();
        assertEquals("Street View\n55.71, 37.59", panorama.getText().toString());
    }

    @Test
    public void myLocationButtonMovesTheCameraToTheDevice() {
        markers();
        // Both location permissions and a last known GPS fix at 55.75, 37.62 are set before the
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.75);
        here.setLongitude(37.62);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.findViewById(R.id.buttonMyLocation).performClick();

        // the map reports a click without a touch at its camera target
        LatLng[] target = new LatLng[1];
        ((MapFragment) map.getSupportFragmentManager().findFragmentById(R.id.container))
                .setOnMapClickListener(point -> target[0] = point);
        mapView().performClick();
        // The reported point equals the device fix only if the button moved the camera there.
        assertEquals(new LatLng(55.75, 37.62), target[0]);
    }
}
