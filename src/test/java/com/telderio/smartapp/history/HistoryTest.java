/*
 * Tests the history tab of MainActivity through its HistoryFragment: endless paging of 10 rows per
 * page, deleting a row behind a confirm dialog, the single retry row after a failed load, and a
 * refresh answered after the activity is destroyed. Each test selects pager item 2, finds the
 * fragment among the activity's fragments and lays the list out by hand so view holders exist
 * before rows are read or clicked. The next page is loaded when the list scrolls past its end.
 * scrollTo does this repeatedly until the expected count is reached.
 */
package com.telderio.smartapp.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.HistoryResponseModel;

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

import java.util.ArrayList;
import java.util.List;

/** The ИСТОРИЯ tab of MainActivity: paging, deleting a row, the retry row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryTest {

    @ClassRule
    public static final Backend backend = new Backend();

    private static HistoryFragment fragment(MainActivity activity) {
        // Takes the first HistoryFragment the manager holds; get() throws NoSuchElementException
        // if the pager has not created it yet.
        return (HistoryFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryFragment).findFirst().get();
    }

    private static RecyclerView list(MainActivity activity) {
        return fragment(activity).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Measures and lays out at exactly 720 by 1280 pixels, because a RecyclerView makes view
     * holders only for rows inside its laid-out area.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /** Scrolls to the end until the list holds count rows; returns their "date|place" texts. */
    private static List<String> scrollTo(RecyclerView list, int count) {
        // Each poll lays out again and scrolls far past the end so the endless-scroll listener
        // asks for the next page; it stops only at exactly count rows.
        Backend.await(() -> {
            layout(list);
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == count;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row is scrolled into view and laid out before its holder is read, because rows
            // outside the laid-out area have no holder.
            list.scrollToPosition(i);
            layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.textViewHistoryDate)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.textViewHistoryPlace)).getText());
        }
        return rows;
    }

    @Test
    public void scrollsToSecondPageAndDeletesRow() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = list(activity);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);

        // 14 rows are the first page of 10 plus 4 from the second, so row 12 sits on the second
        // page.
        List<String> rows = scrollTo(list, 14);
        list.scrollToPosition(12);
        layout(list);
        list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.buttonHistoryDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a deletion the list reloads from the top, so the count falls back to 10 as the
        // toast appears.
        Backend.await(() -> "Запись удалена из истории".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getItemCount() == 10);

        // Scrolling to 13 again, the list must equal the old 14 rows with index 12 removed, so the
        // other rows keep their order.
        List<String> after = scrollTo(list, 13);
        assertFalse(after.contains(rows.get(12)));
        rows.remove(12);
        assertEquals(rows, after);
    }

    @Test
    public void serverErrorShowsOneRetryRowAndRetryStartsFromTheTop() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = list(activity);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);

        // pull to refresh while the server refuses (a token it doesn't know): one retry row, also
        // after the row's own layout has asked the next page (the endless-scroll listener)
        AuthModel auth = AuthModel.getInstance(app);
        // The working token is kept so it can be restored before the retry.
        String token = auth.access_token;
        auth.access_token = "expired";
        auth.save(app);
        // The reload starts while the saved token is one the server rejects.
        fragment(activity).onRefresh();
        // There is no condition to wait on, so this polls for 1.5 seconds and lays out on each
        // pass. The retry row's own layout can then trigger the endless-scroll listener, and the
        // count must still be 1 afterwards.
        long later = System.currentTimeMillis() + 1500;
        Backend.await(() -> {
            layout(list);
            return System.currentTimeMillis() > later;
        });
        assertEquals(1, list.getAdapter().getItemCount());

        auth.access_token = token;
        auth.save(app);
        // The working token is back, so the retry reload succeeds and fills at least one page.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRetry).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() >= 10);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first entry of a direct history(10, 0) call is what the top row must show after the
        // retry.
        HistoryResponseModel.History newest = ApplicationController.getApi().history(10, 0).execute().body().history.get(0);
        assertEquals(newest.date, ((TextView) first.findViewById(R.id.textViewHistoryDate)).getText().toString());
        assertEquals(newest.place, ((TextView) first.findViewById(R.id.textViewHistoryPlace)).getText().toString());
    }

    @Test
    public void emptyHistoryAnsweredAfterTheScreenClosed() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79007654321");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        // According to the comment below, this account's history is empty.
        HistoryFragment history = fragment(controller.get());
        View progress = history.getView().findViewById(R.id.progress_bar);
        // Progress turning GONE marks the end of the first load, so the refresh below begins from
        // a finished state.
        Backend.await(() -> progress.getVisibility() == View.GONE);

        // pulled to refresh, then the screen is closed before the (empty) history comes
        history.onRefresh();
        // The reply comes after destroy; the test passes if the progress bar still ends GONE and
        // the late answer throws nothing.
        controller.pause().stop().destroy();
        Backend.await(() -> progress.getVisibility() == View.GONE);
    }
}
