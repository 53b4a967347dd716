/*
 * Exercises the settings screen and each screen it opens, one flow per test: the SMS switch,
 * profile editing, phone change, avatar upload and deletion behind a permission gate, card
 * unbinding, sign-out and the about screen. Each test signs a user in through the class-wide
 * Backend rule and builds the settings activity with Robolectric. It then follows started intents
 * with next, which checks the target class and builds that activity from the intent. Server-side
 * effects are read back through the app's own API clients after Backend.await has let the
 * asynchronous calls finish. Refusals are produced by saving an access token the server rejects.
 */
package com.telderio.smartapp.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpicker.ImagePickerActivity;
import com.karumi.dexter.DexterActivity;
import com.mikepenz.aboutlibraries.ui.LibsActivity;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.BindingResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.auth.LoginActivity;
import com.telderio.smartapp.bindings.MyBindingsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {

    @ClassRule
    public static final Backend backend = new Backend();

    /**
     * The field initializer runs for each test instance, so every test reads the application
     * Robolectric prepared for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the phone in and opens the settings screen. */
    private SettingsActivity settings(String phone) throws Exception {
        // Sign-in comes before the activity is built, so the screen starts with the user already
        // signed in.
        backend.signIn(app, phone);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes one intent off the shadow's queue; the assertion fails if a different
     * activity was started, and an empty queue makes getComponent throw on null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Synchronous GET with a fresh OkHttp client; try-with-resources closes the response after the
     * whole body is read into memory, and an HTTP error status still returns its body bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void smsSwitchIsSavedOnTheBackend() throws Exception {
        backend.signIn(app, "79001234567");
        // Stored before MainActivity is built, so the preference is already in place when the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        assertEquals("+79001234567", text(settings, R.id.s_phone));
        Switch sms = settings.findViewById(R.id.switch_notify_sms);
        // The starting state comes from the seeded profile; the test only requires it to agree
        // with the cached model and then flips it, so either seed value works.
        boolean before = sms.isChecked();
        assertEquals(before, ProfileModel.getInstance(app).sms_notify == 1);

        sms.performClick();
        // The end of the request is taken as the moment the latest dialog stops showing.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reads the flag from the server rather than the cached model, so a change made only
        // locally fails here; for example, before true (1) expects 0.
        int flag = ApplicationController.getApi().profile().execute().body().getProfileModel().sms_notify;
        assertEquals(before ? 0 : 1, flag);

        // a refused change shows the server's message and leaves the switch and the profile as they were
        AuthModel auth = AuthModel.getInstance(app);
        // Saving a replaced token makes the next request go out with a token the server refuses.
        auth.access_token = "expired";
        auth.save(app);
        sms.performClick();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Требуется авторизация", ShadowToast.getTextOfLatestToast());
        // After the refusal the switch must match the server's value again: flag 0 means
        // unchecked, 1 checked.
        assertEquals(flag == 1, sms.isChecked());
        assertEquals(flag, ProfileModel.getInstance(app).sms_notify);
    }

    @Test
    public void editsLastName() throws Exception {
        SettingsActivity settings = settings("79001234567");
        settings.findViewById(R.id.fab).performClick();
        EditProfileActivity edit = next(settings, EditProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edit_profile_lastname_edittext)).setText("Сидоров");
        edit.findViewById(R.id.login_button_edit_profile_save).performClick();
        Backend.await(() -> edit.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        // The back press must finish the edit screen with RESULT_OK, which the settings screen
        // uses to refresh the name.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not pass results between separately built activities, so the edit
        // screen's result is handed to settings by hand; the request intent only names the target
        // class.
        shadowOf(settings).receiveResult(new Intent(settings, EditProfileActivity.class), Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        // The shown name joins the unchanged first name with the new last name.
        assertEquals("Иван Сидоров", text(settings, R.id.s_username));
        assertEquals("Сидоров", ApplicationController.getApi().profile().execute().body().getProfileModel().lastname);
    }

    @Test
    public void changesPhoneOnlyWithTheRightPassword() throws Exception {
        SettingsActivity settings = settings("79007654321");
        settings.findViewById(R.id.settings_block_change_login).performClick();
        ChangeLoginActivity change = next(settings, ChangeLoginActivity.class);
        View loader = change.findViewById(R.id.loaderBlock);
        Button save = change.findViewById(R.id.login_button_edit_profile_save);
        ((EditText) change.findViewById(R.id.edit_profile_phone_edittext)).setText("79007654321");
        ((EditText) change.findViewById(R.id.edit_profile_newphone_edittext)).setText("79005550000");

        // With the password empty, the screen refuses locally with the all-fields toast and its
        // loader stays invisible, so no request is made.
        save.performClick();
        assertEquals(change.getString(R.string.input_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, loader.getVisibility());

        EditText password = change.findViewById(R.id.edit_profile_password_edittext);
        // A wrong password: the server answers with its error and the cached profile keeps the old
        // phone.
        password.setText("secret1");
        save.performClick();
        Backend.await(() -> "Неверный телефон или пароль".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("79007654321", ProfileModel.getInstance(app).phone);

        // The correct password for this user; after success the cached profile carries the new
        // phone.
        password.setText("secret2");
        save.performClick();
        Backend.await(() -> change.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("79005550000", ProfileModel.getInstance(app).phone);
    }

    @Test
    public void uploadsAvatarFromThePicker() throws Exception {
        // Both permissions are granted up front, so choosing a picture goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real PNG fetched from the server's images is written into the app's pictures
        // directory, where the picker's first list item picks it up.
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        byte[] png = fetch(app.getString(R.string.server_url) + "img/me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png);
        }
        SettingsActivity settings = settings("79001234567");
        settings.findViewById(R.id.imageViewUserAvatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the permission check and the picker start complete before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(settings).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's views are reached by position: child 1 of the content root is the list and
        // child 2 the button that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        root.getChildAt(2).performClick();
        // The picker's result is passed back by hand, as in editsLastName.
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload counts as done when the cached image becomes a URL under /files/; fetching
        // that URL must return exactly the bytes that were picked.
        Backend.await(() -> ProfileModel.getInstance(app).image.contains("/files/"));
        assertArrayEquals(png, fetch(ProfileModel.getInstance(app).image));

        // deleting it brings the no-avatar icon back (Picasso's loads don't finish here: the
        // picture is put on the view as its load would)
        ImageView avatar = settings.findViewById(R.id.imageViewUserAvatar);
        avatar.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        avatar.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button deletes the avatar: the cached image turns empty and the view falls
        // back to the no-avatar drawable.
        Backend.await(() -> ProfileModel.getInstance(app).image.isEmpty());
        assertEquals(R.drawable.no_image_avatar_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickerOpensOnlyWithBothPermissions() throws Exception {
        SettingsActivity settings = settings("79001234567");
        // camera was refused once: a note, then the system asks again (the snackbar listener
        // goes on with the request); storage is refused
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        settings.findViewById(R.id.imageViewUserAvatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request runs in its own activity, built here from the intent settings
        // started so its flow can be driven by hand.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Because the camera rationale flag is set, a toast about the earlier camera refusal is
        // shown before the request.
        assertEquals("Вы запретили доступ к камере.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Drains the intent for the system dialog so nothing stale stays queued.
        shadowOf(dexter).getNextStartedActivity(); // the system's permission dialog
        // Results pair with requestedPermissions by index: camera granted, storage denied. With
        // one permission denied, settings must start nothing.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(settings).getNextStartedActivity());

        // both granted now: the picker opens
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same dialog path again; with both permissions held, the next started activity is the
        // picker itself.
        settings.findViewById(R.id.imageViewUserAvatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removesCardBinding() throws Exception {
        SettingsActivity settings = settings("79001234567");
        settings.findViewById(R.id.textView_my_cards).performClick();
        MyBindingsActivity cards = next(settings, MyBindingsActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out by hand at 720x1280 makes the RecyclerView bind its rows, so a
        // holder for position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("**** **** **** 4242", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        row.findViewById(R.id.buttonUnbind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The toast text is checked for null first, since there is no text until a toast has
        // shown.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("отвязана"));
        // Asks the server through the second API client, with the session id, whether any binding
        // is left; the list must be empty.
        List<BindingResponseModel> left = ApplicationController.getZapApi()
                .bindings(AuthModel.getInstance(app).sessionId, null).execute().body();
        assertTrue(left.isEmpty());
    }

    @Test
    public void signsOutToTheLoginForm() throws Exception {
        SettingsActivity settings = settings("79001234567");
        // skip_policy is set to true here, and the check below reads it with default true, so
        // sign-out has to store false explicitly; merely removing the key would still fail.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("skip_policy", true).apply();
        settings.findViewById(R.id.settings_block_exit).performClick();
        // Peek leaves the intent queued, so next below can still take it.
        Intent intent = shadowOf(settings).peekNextStartedActivity();
        // Masking keeps only NEW_TASK and CLEAR_TASK in the comparison; any other flags on the
        // intent are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(AuthModel.getInstance(app).access_token);
        assertNull(AuthModel.getInstance(app).sessionId);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("skip_policy", true));

        LoginActivity login = next(settings, LoginActivity.class);
        // The login screen must show its own form and forward to nothing else.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.authBlock).getVisibility());
        assertNotNull(login.findViewById(R.id.login_phone_edittext));
    }

    @Test
    public void aboutOpensTheLibrariesScreen() throws Exception {
        SettingsActivity settings = settings("79001234567");
        // The about item in the menu must start the libraries screen.
        shadowOf(settings).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(LibsActivity.class.getName(), about.getComponent().getClassName());
    }
}
