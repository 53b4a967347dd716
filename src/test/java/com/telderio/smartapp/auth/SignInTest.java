/*
 * Drives the sign-in screens under Robolectric against one backend process shared by the whole
 * class. A phone typed on LoginActivity leads to PinValidateActivity. The one-time code read from
 * the backend's log then leads to MainActivity for a known phone, or to the registration pages for
 * a new one. Each test uses its own phone number, since backend state carries over between tests.
 * Robolectric only records started activities, so each step is built by hand from the Intent the
 * previous one started.
 */
package com.telderio.smartapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.registration.RegistrationActivity;

import me.philio.pinentry.PinEntryView;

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

/** Sign-in by phone from the launcher, and registration of a phone the backend doesn't know. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignInTest {

    /**
     * Starts the backend before the first test of the class and stops it after the last.
     */
    @ClassRule
    public static final Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    /** Types the phone on LoginActivity, presses the button and opens the code screen it starts. */
    private PinValidateActivity codeScreen(String typed) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing may have been started before the button is pressed, so the Intent taken below is
        // the one the click caused.
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_phone_edittext)).setText(typed);
        login.findViewById(R.id.login_button_auth).performClick();
        // The auth request answers off the main thread, and await keeps running the main looper
        // until the start is recorded. peek leaves the Intent in place; the get below consumes it.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent pin = shadowOf(login).getNextStartedActivity();
        assertEquals(PinValidateActivity.class.getName(), pin.getComponent().getClassName());
        return Robolectric.buildActivity(PinValidateActivity.class, pin).setup().get();
    }

    /**
     * Clicks the button, then waits for and consumes the first Intent the activity starts.
     */
    private static Intent next(Activity activity, View button) {
        button.performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wrongThenRightCodeOpensMainActivityWithTheProfileSaved() {
        PinValidateActivity activity = codeScreen("+7 (900) 123-45-67");
        PinEntryView code = activity.findViewById(R.id.pin_entry_colors);
        String right = backend.codeFor("79001234567");
        // Picks a code that cannot be right: if the right code is 0000 the test types 1111,
        // otherwise 0000.
        code.setText(right.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.buttonNext).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный код", ShadowToast.getTextOfLatestToast());
        // A wrong code starts nothing, and the same screen stays for the retry.
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText(right);
        Intent main = next(activity, activity.findViewById(R.id.buttonNext));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("79001234567", ProfileModel.getInstance(app).phone);
        assertEquals("Иван", ProfileModel.getInstance(app).firstname);
    }

    @Test
    public void newPhoneRegistersThroughTheFourSteps() throws Exception {
        // The phone is typed with formatting, while codeFor matches digits only, so the lookup
        // succeeds only if the app sent digits alone.
        PinValidateActivity pin = codeScreen("+7 (901) 555-00-11");
        ((PinEntryView) pin.findViewById(R.id.pin_entry_colors)).setText(backend.codeFor("79015550011"));
        Intent intent = next(pin, pin.findViewById(R.id.buttonNext));
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());

        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ViewPager pager = reg.findViewById(R.id.pager);
        ((EditText) page(reg, 0).findViewById(R.id.login_phone_edittext)).setText("100000000002");
        page(reg, 0).findViewById(R.id.reg_button_next).performClick();
        // The card check goes to the backend, so the page changes only after its answer arrives.
        Backend.await(() -> pager.getCurrentItem() == 1);
        assertEquals("Карта найдена", ShadowToast.getTextOfLatestToast());

        View profile = page(reg, 1);
        ((EditText) profile.findViewById(R.id.edit_profile_firstname_edittext)).setText("Олег");
        ((EditText) profile.findViewById(R.id.edit_profile_lastname_edittext)).setText("Сидоров");
        ((EditText) profile.findViewById(R.id.edit_profile_patronymic_edittext)).setText("Павлович");
        profile.findViewById(R.id.edit_profile_birthday_edittext).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 4, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the dialog's button reaches the field before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // DatePicker months count from zero, so the 4 set above is May and the field reads
        // 15.05.1990.
        assertEquals("15.05.1990", ((EditText) profile.findViewById(R.id.edit_profile_birthday_edittext)).getText().toString());
        profile.findViewById(R.id.reg_button_next).performClick();
        Backend.await(() -> pager.getCurrentItem() == 2);
        assertEquals(1, reg.PASSED_PAGES);
        // From page 2, two back presses return to page 0 without finishing the activity.
        reg.onBackPressed();
        reg.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(reg.isFinishing());
        reg.page2.performClick();
        profile.findViewById(R.id.reg_button_next).performClick();
        // Checked with no await, so this second pass from page 1 to page 2 must move the pager at
        // once.
        assertEquals(2, pager.getCurrentItem());

        // a refused e-mail leaves the card free: the corrected retry registers with the same card
        EditText email = page(reg, 2).findViewById(R.id.edit_profile_email_edittext);
        email.setText("oleg.example.com");
        page(reg, 2).findViewById(R.id.reg_button_next).performClick();
        // Waits for this particular toast, since the card step's toast stays the latest until the
        // refusal arrives.
        Backend.await(() -> "Неверный e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, pager.getCurrentItem());
        email.setText("oleg@example.com");
        ((CheckBox) page(reg, 2).findViewById(R.id.checkBoxSMS)).setChecked(true);
        page(reg, 2).findViewById(R.id.reg_button_next).performClick();
        Backend.await(() -> pager.getCurrentItem() == 3);

        Intent main = next(reg, page(reg, 3).findViewById(R.id.reg_button_done));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AuthModel.getInstance(app).isRegisterCompleted(app));
        assertEquals("Олег", ProfileModel.getInstance(app).firstname);
        ProfileModel me = ApplicationController.getApi().profile().execute().body().getProfileModel();
        assertEquals("79015550011", me.phone);
        assertEquals("Олег Сидоров Павлович", me.firstname + " " + me.lastname + " " + me.patronymic);
        assertEquals("15.05.1990", me.birthday);
        assertEquals("oleg@example.com", me.email);
        assertEquals("100000000002", me.cardnumber);
        assertEquals("300", me.balance);
        assertEquals(1, me.sms_notify);
    }

    @Test
    public void answersArrivingAfterRegistrationIsLeftAreDropped() throws Throwable {
        PinValidateActivity pin = codeScreen("+7 (902) 555-00-22");
        ((PinEntryView) pin.findViewById(R.id.pin_entry_colors)).setText(backend.codeFor("79025550022"));
        Intent intent = next(pin, pin.findViewById(R.id.buttonNext));

        // the card step is closed before the card check answers
        ActivityController<RegistrationActivity> card = Robolectric.buildActivity(RegistrationActivity.class, intent).setup();
        ((EditText) page(card.get(), 0).findViewById(R.id.login_phone_edittext)).setText("100000000003");
        // Taken before the click, so awaitAnswer can tell this request's log line from earlier
        // ones.
        long checks = backend.count("POST /v1/auth/check_card");
        page(card.get(), 0).findViewById(R.id.reg_button_next).performClick();
        // Answers are handled on the main looper, which runs again only inside awaitAnswer, after
        // this destroy.
        card.pause().stop().destroy();
        backend.awaitAnswer("POST /v1/auth/check_card", checks);

        // the notification step is closed before the registration answers
        ActivityController<RegistrationActivity> notify = Robolectric.buildActivity(RegistrationActivity.class, intent).setup();
        ViewPager pager = notify.get().findViewById(R.id.pager);
        // The no-card button leaves page 0 without a card check.
        page(notify.get(), 0).findViewById(R.id.reg_button_nocard).performClick();
        Backend.await(() -> pager.getCurrentItem() == 1);
        page(notify.get(), 1).findViewById(R.id.reg_button_next).performClick();
        Backend.await(() -> pager.getCurrentItem() == 2);
        page(notify.get(), 2).findViewById(R.id.reg_button_next).performClick();
        notify.pause().stop().destroy();
        // A zero baseline works because this phone registers nowhere else in the class.
        backend.awaitAnswer("REGISTERED 79025550022", 0);

        // the card step is closed before a lost connection is told
        ActivityController<RegistrationActivity> offline = Robolectric.buildActivity(RegistrationActivity.class, intent).setup();
        // With the process gone the request cannot connect. start in finally brings the backend
        // back, with fresh state, for any test that runs after this one.
        backend.stop();
        try {
            page(offline.get(), 0).findViewById(R.id.reg_button_next).performClick();
            offline.pause().stop().destroy();
            long later = System.currentTimeMillis() + 500;
            // Gives the failed request half a second of main looper time to report to the
            // destroyed screen.
            Backend.await(() -> System.currentTimeMillis() > later);
        } finally {
            backend.start();
        }
    }

    /**
     * Finds a page by the tag format FragmentPagerAdapter uses, android:switcher:<pager
     * id>:<position>. This works only for pages the pager has already created.
     */
    private static View page(RegistrationActivity reg, int position) {
        return reg.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
