/*
 * Checks the statistics screen against a backend started from an edited seed. The stock seed file
 * is read, the second user's history gains a purchase of 41 distinct goods, and the result is
 * written to a temp file whose path goes to Backend. The first test opens the screen from the
 * history tab and checks that the default period is the current calendar month. It then finds the
 * croissant line and the first color, picks a January 2001 period and waits for a new list holding
 * only the header. The second test uses the 41 goods to see colors repeat, then stops the backend
 * while a screen that is closed at once is still loading.
 */
package com.telderio.smartapp.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** StatActivity, opened by the statistics button of the history tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StatTest {

    /**
     * seed() runs during static initialization, so the rule starts with the edited seed; an
     * IOException there surfaces as UncheckedIOException and fails class loading.
     */
    @ClassRule
    public static final Backend backend = new Backend("--seed", seed());

    /** The seed, with a purchase of 41 different goods today for the second user. */
    private static String seed() {
        try {
            // The path is resolved against the working directory of the test run.
            JsonObject seed = new Gson().fromJson(
                    new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8), JsonObject.class);
            List<List<String>> goods = new ArrayList<>();
            // Forty-one goods with distinct numbered names, each one unit at 1.00, so each one
            // becomes its own line.
            for (int i = 1; i <= 41; i++) goods.add(List.of("Товар " + i, "1 шт", "1.00"));
            // Index 1 is the second user in the seed's users array. The entry is a list in the
            // seed's field order: an id, a day value 0, a time, a station name and the goods.
            seed.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("history")
                    .add(new Gson().toJsonTree(List.of("h-goods", 0, "08:00", "АЗС №1", goods)));
            File file = File.createTempFile("seed", ".json");
            // deleteOnExit removes the temp file when the JVM exits.
            file.deleteOnExit();
            Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
            return file.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Lays the list out at a fixed 720x1280 before each lookup so the holder is bound; a position
     * that still has no holder makes itemView throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fills the latest dialog's date picker and confirms it. The month is zero-based as in
     * Calendar, so pick(2001, 0, 31) means the 31st of January. Idling the main looper lets the
     * next dialog or the request start.
     */
    private static void pick(int year, int month, int day) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsCurrentMonthThenAnEmptyPeriod() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        main.findViewById(R.id.fabstat).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StatActivity.class.getName(), intent.getComponent().getClassName());

        StatActivity activity = Robolectric.buildActivity(StatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // More than one row means the header and at least one goods line have arrived.
        Backend.await(() -> list.getAdapter().getItemCount() > 1);
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        String from = format.format(month.getTime());
        // getActualMaximum gives the month's real length, 28 to 31 days, so the expected end date
        // holds in every month.
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(from + " - " + format.format(month.getTime()), text(row(list, 0), R.id.textViewStatPeriod));
        // Today's seeded purchase is the only one with a croissant.
        boolean found = false;
        // Row 0 is the period header, so goods lines start at 1.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View line = row(list, i);
            if (text(line, R.id.textViewStatTitle).equals("Круассан")) {
                assertEquals("90.00", text(line, R.id.textViewStatValue));
                found = true;
            }
        }
        assertTrue(found);
        // Row 1, the first goods line, must get the first color.
        assertEquals(Color.parseColor("#e25141"),
                ((ColorDrawable) row(list, 1).findViewById(R.id.viewStatColor).getBackground()).getColor());

        activity.findViewById(R.id.buttonPeriod).performClick();
        // Two dialogs in turn: the start date first, then the end date.
        pick(2001, 0, 1);
        pick(2001, 0, 31);
        // The view is looked up again, and the condition requires a different RecyclerView
        // instance holding only the header row for a period with no purchases.
        Backend.await(() -> {
            RecyclerView shown = activity.findViewById(R.id.recyclerView);
            return shown != list && shown.getAdapter().getItemCount() == 1;
        });
        assertEquals("01.01.2001 - 31.01.2001",
                text(row(activity.findViewById(R.id.recyclerView), 0), R.id.textViewStatPeriod));
    }

    @Test
    public void moreGoodsThanColorsAndAFailureAfterTheScreenClosed() throws Throwable {
        backend.signIn(RuntimeEnvironment.getApplication(), "79007654321");
        StatActivity activity = Robolectric.buildActivity(StatActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 42 rows: the header plus the 41 seeded goods.
        Backend.await(() -> list.getAdapter().getItemCount() == 42);
        // the colors start over after the 40th line
        list.scrollToPosition(41);
        assertEquals(Color.parseColor("#e25141"),
                ((ColorDrawable) row(list, 41).findViewById(R.id.viewStatColor).getBackground()).getColor());

        // the connection lost while the screen asks, and the screen closed before the failure came
        backend.stop();
        try {
            // The screen is created and started but never resumed, then stopped and destroyed
            // before the failure arrives; its progress bar must still end up GONE.
            ActivityController<StatActivity> closed = Robolectric.buildActivity(StatActivity.class).create().start();
            View progress = closed.get().findViewById(R.id.progress_bar);
            closed.stop().destroy();
            Backend.await(() -> progress.getVisibility() == View.GONE);
        } finally {
            // Restarting in finally keeps the backend running for the other tests that share the
            // class rule.
            backend.start();
        }
    }
}
