/*
 * Shows the signed-in user's profile, balance, notification switches and avatar, and opens the
 * screens for editing the profile, changing the login and managing cards. Profile data comes from
 * ProfileModel.getInstance and is drawn by setData, which runs at start-up, after the edit screen
 * returns and after a failed notification update. The avatar menu either checks camera and storage
 * permissions, then opens a one-image picker whose result is uploaded by sendPhoto, or deletes the
 * avatar on the server. A successful upload or delete calls getProfile, which saves the fresh
 * profile and reloads the avatar. Logging out clears the stored tokens and restarts the app at the
 * login screen in a new task.
 */
package com.telderio.smartapp.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.auth.LoginActivity;
import com.telderio.smartapp.bindings.MyBindingsActivity;
import com.telderio.smartapp.stuff.CircleTransform;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the image picker's
     * result (13) from the profile editor's result (555) by these values.
     */
    private final static int INTENT_REQUEST_GET_IMAGES = 13;
    private static final int EDIT_ACTIVITY_RESULT = 555;

    private TextView mUsernamePrimary;
    private TextView mBalance;
    private TextView mUsername;
    private TextView mPhone;
    private TextView mBirthday;
    private TextView mEmail;
    private ImageView imageViewAva;
    private Switch mSmsSwitch;
    private Switch mEmailSwitch;
    /**
     * Root layout, used as the anchor view for the Snackbar shown when a permission is denied.
     */
    private RelativeLayout rootView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The about item opens the bundled library list screen with an app description; any other
        // item is left to the superclass.
        if (item.getItemId() == R.id.action_about) {
            new LibsBuilder()
                    .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                    .withAboutIconShown(true)
                    .withAboutVersionShown(true)
                    .withAboutDescription("Разработчик: ООО \"Пример-Сервис\"<br/>" +
                            "<b>http://developer.example</b>")
                    .start(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the picker's static config before starting it, so the user must choose exactly one
     * image; the chosen URIs come back in onActivityResult under INTENT_REQUEST_GET_IMAGES.
     */
    private void getImage() {
        Config config = new Config();
        config.setSelectionMin(1);
        config.setSelectionLimit(1);
        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(SettingsActivity.this, ImagePickerActivity.class);
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    /**
     * Copies the cached ProfileModel into the views. It reads no server data, so it shows whatever
     * was last saved or set on that model.
     */
    private void setData() {
        ProfileModel profileModel = ProfileModel.getInstance(SettingsActivity.this);
        mUsernamePrimary.setText(profileModel.username);
        // Appends a unit word to the balance, so a balance of 120 is shown as "120 баллов".
        mBalance.setText(String.format("%s баллов", profileModel.balance));
        mUsername.setText(profileModel.username);
        // A stored phone of 79001234567 is shown as +79001234567; the plus sign is added here and
        // is not part of the stored value.
        mPhone.setText(String.format("+%s", profileModel.phone));

        // An empty birthday is replaced by the not_set string inside profileModel itself, not only
        // on screen. A null birthday is left null and passed to setText unchanged.
        if (profileModel.birthday != null) {
            if (profileModel.birthday.isEmpty())
                profileModel.birthday = getString(R.string.not_set);
        }

        mBirthday.setText(profileModel.birthday);

        if (profileModel.email != null) {
            if (profileModel.email.isEmpty()) {
                profileModel.email = getString(R.string.not_set);
            }
        }

        mEmail.setText(profileModel.email);

        // Only a flag equal to 1 turns a switch on; 0 or any other value leaves it off.
        mSmsSwitch.setChecked((profileModel.sms_notify == 1));
        mEmailSwitch.setChecked((profileModel.email_notify == 1));
        // A null or empty image URL leaves the avatar view as it was; otherwise Picasso shows the
        // placeholder while it loads, then the image cropped to a circle.
        if (profileModel.image != null) {
            if (!profileModel.image.equalsIgnoreCase("")) {
                Picasso.with(this).load(profileModel.image).placeholder(R.drawable.no_image_avatar_icon).transform(new CircleTransform()).into(imageViewAva);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow returns RESULT_OK with an empty intent to the caller before
        // closing this screen.
        toolbar.setNavigationOnClickListener(view -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
        FloatingActionButton fab = findViewById(R.id.fab);
        // The edit screen is started for a result so that onActivityResult can redraw the fields
        // after editing.
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, EditProfileActivity.class);
            startActivityForResult(intent, EDIT_ACTIVITY_RESULT);
        });

        CardView btnChengeLogin = findViewById(R.id.settings_block_change_login);
        btnChengeLogin.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, ChangeLoginActivity.class);
            startActivity(intent);
        });

        CardView btnExit = findViewById(R.id.settings_block_exit);
        // Logging out nulls the session id and both tokens, then saves the model, so the cleared
        // state persists after the app restarts.
        btnExit.setOnClickListener(view -> {
            AuthModel authModel = AuthModel.getInstance(SettingsActivity.this);
            authModel.sessionId = null;
            authModel.access_token = null;
            authModel.request_token = null;
            authModel.save(SettingsActivity.this);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
            // Resets skip_policy to false in the default shared preferences.
            sharedPreferences.edit().putBoolean("skip_policy", false).apply();

            Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the back
            // stack, so Back from the login screen cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        TextView btnEditBindings = findViewById(R.id.textView_my_cards);
        btnEditBindings.setOnClickListener(view -> {
            Intent intent = new Intent(SettingsActivity.this, MyBindingsActivity.class);
            startActivity(intent);
        });

        rootView = findViewById(R.id.rootView);
        mUsernamePrimary = findViewById(R.id.settings_username);
        mBalance = findViewById(R.id.settings_balance);
        mUsername = findViewById(R.id.s_username);
        mPhone = findViewById(R.id.s_phone);
        mBirthday = findViewById(R.id.s_birth);
        mEmail = findViewById(R.id.s_email);
        imageViewAva = findViewById(R.id.imageViewUserAvatar);
        mSmsSwitch = findViewById(R.id.switch_notify_sms);
        mEmailSwitch = findViewById(R.id.switch_notify_email);

        // setData must run after every findViewById above, because it writes to those fields.
        setData();

        imageViewAva.setOnClickListener(view -> {
            // The dialog's positive button starts choosing a new avatar and its negative button
            // deletes the current one.
            new AlertDialog.Builder(SettingsActivity.this, R.style.PleaseWaitStyle)
                    .setTitle(getString(R.string.accept_action))
                    .setMessage(getString(R.string.update_avatar))
                    .setPositiveButton(R.string.new_avatar, (dialog, which) -> {
                        dialog.dismiss();
                        SampleErrorListener errorListener = new SampleErrorListener();
                        SampleMultiplePermissionListener permissionListener = new SampleMultiplePermissionListener(SettingsActivity.this);

                        // The composite listener hands the result to both the activity's listener,
                        // which opens the picker, and a Snackbar on rootView with a settings
                        // button shown when any permission is denied.
                        CompositeMultiplePermissionsListener compositePermissionsListener = new CompositeMultiplePermissionsListener(
                                permissionListener,
                                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(rootView, R.string.all_permissions_denied_feedback)
                                        .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                                        .build());

                        // Both camera and external storage read access are requested together;
                        // SampleMultiplePermissionListener opens the picker only when both are
                        // granted.
                        Dexter.withActivity(SettingsActivity.this)
                                .withPermissions(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .withListener(compositePermissionsListener)
                                .withErrorListener(errorListener)
                                .check();
                    })
                    .setNegativeButton(R.string.delete_avatar, (dialog, which) -> {
                        dialog.dismiss();
                        // On a successful delete the server's message is shown and getProfile
                        // reloads the profile, which sets the no-avatar icon when the returned
                        // avatar URL is empty.
                        ApplicationController.getApi().deleteAvatar().enqueue(new Callback<AuthResponseModel>() {
                            @Override
                            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                                if (response.isSuccessful()) {
                                    AuthResponseModel authResponseModel = response.body();
                                    if (authResponseModel != null) {
                                        // showError is used here to display any server message,
                                        // including one that reports success.
                                        ApplicationController.showError(SettingsActivity.this, authResponseModel.message);
                                        getProfile();
                                    } else {
                                        ApplicationController.showError(SettingsActivity.this, getString(R.string.connection_error));
                                    }
                                } else {
                                    // A non-2xx response passes the error body to
                                    // showRequestError, and the profile is not reloaded.
                                    ApplicationController.showRequestError(SettingsActivity.this, response.errorBody());
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                                ApplicationController.showError(SettingsActivity.this, getString(R.string.connection_error));
                            }
                        });
                    })
                    .show();
        });

        // Either switch sends both flags through setNotify, since the update call carries every
        // profile field at once.
        mSmsSwitch.setOnClickListener(v -> setNotify());
        mEmailSwitch.setOnClickListener(v -> setNotify());
    }

    /**
     * Copies both switch states into the cached profile as 1 or 0 and sends the whole profile,
     * because updateProfile takes every field together. The profile is saved locally once the
     * server has taken it; otherwise the switches go back to the saved flags.
     */
    public void setNotify() {
        // The flags are written into the model before the request is sent, so the model holds the
        // new values while the call is still running.
        ProfileModel model = ProfileModel.getInstance(SettingsActivity.this);
        if (mSmsSwitch.isChecked()) {
            model.sms_notify = 1;
        } else {
            model.sms_notify = 0;
        }

        if (mEmailSwitch.isChecked()) {
            model.email_notify = 1;
        } else {
            model.email_notify = 0;
        }

        // The progress dialog cannot be cancelled, which blocks further taps on the switches until
        // a callback dismisses it.
        final ProgressDialog progressBar = new ProgressDialog(SettingsActivity.this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle(getString(R.string.profile_updating));
        progressBar.setMessage(getString(R.string.pleas_wait));
        progressBar.setCancelable(false);
        progressBar.show();
        // Flags are sent as the strings "1" or "0" next to the other profile fields read from the
        // same model, including any not_set placeholder that setData put into email or birthday.
        ApplicationController.getApi().updateProfile(model.firstname, model.lastname, model.patronymic, model.email, model.birthday, model.sex, String.valueOf(model.sms_notify), String.valueOf(model.email_notify))
                .enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                        Log.d("UpdateProfile", response.raw().toString());
                        if (response.isSuccessful()) {
                            // The model is saved to storage only after a 2xx response.
                            model.save(SettingsActivity.this);
                        } else {
                            ApplicationController.showRequestError(SettingsActivity.this, response.errorBody());
                            // On an error response or a network failure setData redraws the
                            // switches from the model.
                            setData();
                        }
                        progressBar.dismiss();
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        Log.d("UpdateProfile", t.toString());
                        ApplicationController.showError(SettingsActivity.this, getString(R.string.connection_error));
                        setData();
                        progressBar.dismiss();
                    }
                });
    }

    /**
     * Uploads the chosen image as the avatar, then reloads the profile so the new image is shown.
     */
    public void sendPhoto(Uri imageUri) {

        final ProgressDialog progressBar = new ProgressDialog(SettingsActivity.this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle(getString(R.string.image_loading));
        progressBar.setMessage(getString(R.string.pleas_wait));
        progressBar.setCancelable(false);
        progressBar.show();

        File imageFile = new File(imageUri.getPath());
        //creating request body for file
        MultipartBody.Part requestFile = MultipartBody.Part.createFormData("avatar", "image.png", RequestBody.create(MediaType.parse("image/*"), imageFile));

        // The request runs on a new thread and its callbacks run on the main thread, so they can
        // touch the dialog and the views.
        ApplicationController.getApi().postProfileImage(requestFile)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApplicationController.showError(SettingsActivity.this, getString(R.string.upload_photo_error));
                        progressBar.dismiss();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // onNext shows the success text and refreshes the profile; onCompleted
                        // does nothing, so all follow-up work happens here.
                        ApplicationController.showError(SettingsActivity.this, getString(R.string.success));
                        progressBar.dismiss();

                        getProfile();
                    }
                });
    }

    /**
     * Fetches the profile from the server, saves it and updates only the avatar view; the text
     * fields keep their values until setData runs again.
     */
    public void getProfile() {
        final ProgressDialog progressBar = new ProgressDialog(SettingsActivity.this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle(getString(R.string.profile_updating));
        progressBar.setMessage(getString(R.string.pleas_wait));
        progressBar.setCancelable(false);
        progressBar.show();
        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                ProfileResponseModel profileResponseModel = response.body();
                // an unsuccessful response carries no body
                if (profileResponseModel == null) {
                    ApplicationController.showError(SettingsActivity.this, getString(R.string.connection_error));
                    progressBar.dismiss();
                    return;
                }
                // The response's profile is saved before the avatar is drawn, so the stored
                // profile matches what the server returned.
                profileResponseModel.getProfileModel().save(SettingsActivity.this);
                // An empty or null avatar URL (a deleted avatar) shows the no-avatar icon.
                if (profileResponseModel.avatar != null && !profileResponseModel.avatar.isEmpty()) {
                    Picasso.with(SettingsActivity.this)
                            .load(profileResponseModel.avatar)
                            .placeholder(R.drawable.no_image_avatar_icon)
                            .transform(new CircleTransform())
                            .into(imageViewAva);
                } else {
                    imageViewAva.setImageResource(R.drawable.no_image_avatar_icon);
                }
                progressBar.dismiss();
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                ApplicationController.showError(SettingsActivity.this, getString(R.string.connection_error));
                progressBar.dismiss();
            }
        });
    }

    /**
     * Results with any code other than RESULT_OK are ignored, including a picker or editor that
     * was closed without a choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                // The picker returns its selection as a list under "image_uris". Only the first
                // entry is uploaded, which is the only one allowed by the limit set in getImage.
                ArrayList<Uri> image_uris = data.getParcelableArrayListExtra("image_uris");
                if (image_uris != null && image_uris.size() > 0) {
                    Uri imageUri = image_uris.get(0);
                    if (imageUri != null) {
                        sendPhoto(imageUri);
                    }
                }
            } else if (requestCode == EDIT_ACTIVITY_RESULT) {
                // After the edit screen returns, setData redraws the fields from the cached
                // profile.
                setData();
            }
        }
    }

    /**
     * Called when Dexter asks for a rationale; it only shows a short toast about camera access
     * being denied.
     */
    public void showPermissionRationale(final PermissionToken token) {
        Toast toast = Toast.makeText(SettingsActivity.this, "Вы запретили доступ к камере.", Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * Opens the image picker. The permission name is not used, and the caller passes null.
     */
    public void showPermissionGranted(String permissionName) {
        Log.d("App", "showPermissionGranted");
        getImage();

    }

    /**
     * Only logs the denial; the Snackbar from the composite listener is what the user sees.
     */
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        Log.d("App", "showPermissionDenied");
    }

    /**
     * Sample error listener for permission
     */
    public class SampleErrorListener implements PermissionRequestErrorListener {
        /**
         * Logs Dexter request errors, such as a second permission request started while one is
         * still running; nothing is shown to the user.
         */
        @Override
        public void onError(DexterError error) {
            Log.e("Dexter", "There was an error: " + error.toString());
        }
    }

    /**
     * Sample multiple permission listener for permissions
     */
    public class SampleMultiplePermissionListener implements MultiplePermissionsListener {
        /**
         * The activity whose show* methods receive the permission results.
         */
        private final SettingsActivity activity;

        public SampleMultiplePermissionListener(SettingsActivity activity) {
            this.activity = activity;
        }

        /**
         * Called once per check with both the granted and the denied permissions.
         */
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            }
            // The picker opens only when both camera and storage were granted.
            if (report.areAllPermissionsGranted()) {
                this.activity.showPermissionGranted(null);
            }
            // Each denied permission is reported on its own, along with whether it was denied
            // permanently.
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                this.activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
            this.activity.showPermissionRationale(token);
        }
    }
}
