/*
 * Robolectric tests that hand push intents to MyFirebaseMessagingService through Robolectric's
 * service controller. deliver creates the service, starts it with the intent, and returns the
 * shadow NotificationManager. Tests then check posted notifications and the WorkManager runs
 * tagged with MyWorker's class name. Run counts are read before each delivery because earlier
 * tests' runs stay recorded.
 */
package com.telderio.smartapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;
import com.telderio.smartapp.support.SupportManagerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** A push delivered to MyFirebaseMessagingService as the platform would. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @ClassRule
    public static final Backend backend = new Backend();

    private static ShadowNotificationManager deliver(Intent message) {
        // Flags 0 and start id 1 for the single start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static List<WorkInfo> myWorkerRuns() throws Exception {
        // get() blocks on the WorkManager future until the query answers.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessagePostsNotificationAndRunsMyWorker() throws Exception {
        int before = myWorkerRuns().size();
        // Title and body arrive as data extras, the form the service turns into a notification.
        ShadowNotificationManager notifications = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "T").putExtra("body", "B"));

        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id),
                n.getChannelId());
        assertEquals(SupportManagerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Backend.await(() -> {
            // A failed query is rethrown as an unchecked exception rather than read as an
            // unfinished wait.
            try {
                List<WorkInfo> runs = myWorkerRuns();
                // Exactly one new run, and every run recorded so far must have succeeded.
                return runs.size() == before + 1
                        && runs.stream().allMatch(run -> run.getState() == WorkInfo.State.SUCCEEDED);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void messageWithoutDataPostsNothing() throws Exception {
        int before = myWorkerRuns().size();
        ShadowNotificationManager notifications = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.body", "B"));

        assertEquals(0, notifications.size());
        // Idling the main looper lets any queued enqueue happen before the run count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, myWorkerRuns().size());
    }

    @Test
    public void newTokenGoesToTheBackend() throws Exception {
        // Signing in first lets the backend attribute the token to this phone.
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        Backend.await(() -> backend.count("PUSH TOKEN fcm-token-1 for 79001234567 (android)") > 0);
    }
}
