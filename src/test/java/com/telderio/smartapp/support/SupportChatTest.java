/*
 * Drives the support chat screen under Robolectric against a Backend rule shared by every test in
 * the class. Each test signs in a phone number, builds SupportManagerActivity and reads the chat
 * back through rows(), which turns the messaging fragment's bubbles into "me: …" and "support: …"
 * strings. One test sends a text and an image through the send and attach buttons and checks that
 * both come back when a new activity opens and through the API. Another answers the Dexter
 * permission screen through answerPermissions and checks that the image picker starts only after a
 * grant. The last checks the call menu item. Buttons are found by content description, so the
 * tests rely on the "send" and "attach" labels.
 */
package com.telderio.smartapp.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gun0912.tedpicker.ImagePickerActivity;
import com.karumi.dexter.DexterActivity;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.MessageModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The support chat against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SupportChatTest {

    /**
     * One Backend serves every test in the class, and each test signs in again first; two of the
     * tests use the same phone number.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    /** The chat rows as "me: text" / "support: text", an image as "<image>". */
    private static List<String> rows(Activity activity) {
        // Assumes the message list sits two levels below the fragment's view, each time as the
        // first child; a change in that nesting breaks every test that reads rows.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.getFragmentManager()
                .findFragmentById(R.id.messaging_fragment).getView()).getChildAt(0)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup bubble = (ViewGroup) list.getChildAt(i);
            // ViewGroup.getChildAt gives null past the last child, so a bubble with only one child
            // also reads as "<image>".
            View body = bubble.getChildAt(1);
            // A bubble laid out with gravity END counts as the user's own; any other gravity, or
            // none, is read as support.
            boolean mine = ((LinearLayout.LayoutParams) bubble.getLayoutParams()).gravity == Gravity.END;
            rows.add((mine ? "me: " : "support: ")
                    + (body instanceof TextView ? ((TextView) body).getText() : "<image>"));
        }
        return rows;
    }

    @Test
    public void sentTextAndImageAreThereWhenTheChatReopens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79001234567");
        // The support reply expected after each sent message, built from the app string so it
        // follows the resource.
        String accepted = "support: " + app.getString(R.string.accept_message);
        SupportManagerActivity chat = Robolectric.buildActivity(SupportManagerActivity.class).setup().get();
        // A fresh chat shows two support rows before anything is sent; only the first, the
        // greeting, is checked.
        Backend.await(() -> rows(chat).size() == 2);
        assertEquals("support: " + app.getString(R.string.hello_user), rows(chat).get(0));

        View chatView = chat.getFragmentManager().findFragmentById(R.id.messaging_fragment).getView();
        ArrayList<View> found = new ArrayList<>();
        chatView.findViewsWithText(found, "send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View send = found.get(0);
        // The input is taken as the second child of the send button's parent, so this relies on
        // that layout order.
        EditText input = (EditText) ((ViewGroup) send.getParent()).getChildAt(1);
        input.setText("Где мои баллы?");
        send.performClick();
        // Waiting on the accept reply means the following check of the user's own row runs after
        // the reply has arrived.
        Backend.await(() -> rows(chat).contains(accepted));
        assertTrue(rows(chat).contains("me: Где мои баллы?"));

        // With both permissions granted before the tap, the first activity started for result is
        // the picker itself rather than a permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        found.clear();
        chatView.findViewsWithText(found, "attach", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Backend.await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The tap must start exactly one activity for result.
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        File image = new File(app.getFilesDir(), "photo.png");
        // The same array is compared with the downloaded file at the end of the test.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(image.toPath(), bytes);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(image));
        // The picker result hands back the chosen files as a Uri list under the "image_uris"
        // extra.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_uris", uris));
        // lastIndexOf greater than indexOf means the accept reply now appears at least twice, once
        // after the text and once after the image.
        Backend.await(() -> rows(chat).lastIndexOf(accepted) > rows(chat).indexOf(accepted));
        assertTrue(rows(chat).contains("me: <image>"));

        SupportManagerActivity reopened = Robolectric.buildActivity(SupportManagerActivity.class).setup().get();
        // The new activity must load four rows from history, with the text at index 2 and the
        // image at 3; rows 0 and 1 are not checked.
        Backend.await(() -> rows(reopened).size() == 4);
        assertEquals("me: Где мои баллы?", rows(reopened).get(2));
        assertEquals("me: <image>", rows(reopened).get(3));
        // Reads the same history through the API client; entry 2 there must be the image, with
        // messageType 1 and a message field holding a URL to the upload.
        MessageModel media = ApplicationController.getApi().messages().execute().body().get(2);
        assertEquals(1, media.messageType);
        // Downloading that URL must give back exactly the bytes written above.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(media.message).build())
                .execute().body().bytes());
    }

    /** Answers the permission request of the Dexter screen that the attach button opened. */
    private static void answerPermissions(Activity chat, int answer) {
        // getNextStartedActivity takes the intent the chat started, and the Dexter activity is
        // built from it so that its permission request can be read.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        while (shadowOf(chat).getNextStartedActivityForResult() != null) ; // Dexter's screen, the system's dialog
        // The answer array has two entries, one per permission in a two-permission request, both
        // set to the same answer.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        // Runs the callbacks posted to the main looper, so the chat has reacted to the answer
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imagePickerOpensOnlyWithPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signIn(app, "79007654321");
        SupportManagerActivity chat = Robolectric.buildActivity(SupportManagerActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        chat.getFragmentManager().findFragmentById(R.id.messaging_fragment).getView()
                .findViewsWithText(found, "attach", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        // camera and storage refused: no picker
        found.get(0).performClick();
        // After a denial, nothing may be started for result.
        answerPermissions(chat, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(chat).getNextStartedActivityForResult());

        // tapped again after that refusal: the system asks again (the snackbar listener continues
        // the request), both granted: the picker
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            // Makes the package manager report that a rationale should be shown for each
            // permission, the state a refusal leaves behind.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        found.get(0).performClick();
        answerPermissions(chat, PackageManager.PERMISSION_GRANTED);
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void callItemDialsSupport() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79007654321");
        SupportManagerActivity chat = Robolectric.buildActivity(SupportManagerActivity.class).setup().get();
        // Clicks the menu item through the shadow, without opening the options menu.
        shadowOf(chat).clickMenuItem(R.id.action_call);
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with this number filled in; no call is placed.
        assertEquals("tel:88000000000", dial.getDataString());
    }
}
