/*
 * Runs a support chat screen. It shows a greeting, loads the message history from the API into a
 * messaging fragment, and sends text the user types. For media, it first checks camera and storage
 * permissions through Dexter, then opens an image picker and shows and uploads each chosen image.
 * The media path runs onUserSendsMediaMessage, then the Dexter check, then
 * SampleMultiplePermissionListener, showPermissionGranted, getImage, the picker, onActivityResult
 * and finally sendMediaMessage. The mPickerClosed flag and the two avatar URLs are shared across
 * these steps, and onCreate must set LOCAL_AVA before any bubble uses it.
 */
package com.telderio.smartapp.support;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.MessageModel;
import com.telderio.smartapp.api.models.ProfileModel;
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

import it.slyce.messaging.SlyceMessagingFragment;
import it.slyce.messaging.listeners.UserSendsMessageListener;
import it.slyce.messaging.message.MediaMessage;
import it.slyce.messaging.message.MessageSource;
import it.slyce.messaging.message.TextMessage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportManagerActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in getImage and matched in onActivityResult to
     * recognise the picker's result.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    /**
     * False while the picker is open, so repeated permission callbacks cannot start a second
     * picker. onActivityResult sets it back to true whether the picker was cancelled or returned
     * images.
     */
    boolean mPickerClosed = true;
    RelativeLayout rootView;
    SlyceMessagingFragment slyceMessagingFragment;
    /**
     * Avatar for the user's own bubbles. onCreate replaces it with the profile image when that is
     * non-empty, and sendMediaMessage and getMessages read it afterwards.
     */
    String LOCAL_AVA = "https://smart.example/images/local.png";
    /**
     * Avatar for support-side bubbles: the greeting, every acknowledgement, and history entries
     * whose from field is 1.
     */
    String EXTERNAL_AVA = "https://smart.example/images/external.png";

    /**
     * The picker reads its options from a static Config set just before the intent starts, here
     * allowing 1 to 5 images. Clearing mPickerClosed before starting makes later calls return
     * without effect until a result arrives.
     */
    private void getImage()
    {
        if (mPickerClosed)
        {
            mPickerClosed = false;

            Config config = new Config();
            config.setSelectionMin(1);
            config.setSelectionLimit(5);
            ImagePickerActivity.setConfig(config);
            Intent intent = new Intent(this, ImagePickerActivity.class);
            startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        if (getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // LOCAL_AVA has to be replaced before setDefaultAvatarUrl below reads it, or the fragment
        // default keeps the placeholder URL.
        ProfileModel p = ProfileModel.getInstance(this);
        if (!p.image.isEmpty()){
            LOCAL_AVA = p.image;
        }

        // Opening the chat clears every notification this app has posted. getSystemService can
        // return null, hence the check.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        // The layout declares the messaging fragment under this id, and it is looked up through
        // the platform fragment manager, not the support one.
        slyceMessagingFragment = (SlyceMessagingFragment) getFragmentManager().findFragmentById(R.id.messaging_fragment);
        slyceMessagingFragment.setDefaultAvatarUrl(LOCAL_AVA);
        slyceMessagingFragment.setDefaultDisplayName(getString(R.string.user));
        // The session id from AuthModel is the local user id. sendMediaMessage and getMessages tag
        // the user's own bubbles with the same id.
        slyceMessagingFragment.setDefaultUserId(AuthModel.getInstance(this).sessionId);
        rootView = findViewById(R.id.rootView);
        // Text goes straight to the API. Media first needs camera and storage permission, and only
        // a granted result reaches getImage.
        slyceMessagingFragment.setOnSendMessageListener(new UserSendsMessageListener() {
            @Override
            public void onUserSendsTextMessage(String messageBody) {
                sendTextMessage(messageBody);
            }
            @Override
            public void onUserSendsMediaMessage() {
                SampleErrorListener errorListener = new SampleErrorListener();
                MultiplePermissionsListener permissionListener = new SampleMultiplePermissionListener(SupportManagerActivity.this);
                MultiplePermissionsListener snackbarMultiplePermissionsListener =
                        SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(rootView, R.string.all_permissions_denied_feedback)
                                .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                                .build();
                // Both listeners get the same report. The activity's listener opens the picker
                // when anything is granted, and the snackbar listener offers a settings button if
                // anything is denied.
                MultiplePermissionsListener compositePermissionListener =
                        new CompositeMultiplePermissionsListener(permissionListener, snackbarMultiplePermissionsListener);
                Dexter.withActivity(SupportManagerActivity.this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(compositePermissionListener)
                        .withErrorListener(errorListener)
                        .check();
            }
        });

        // The greeting is added locally before the history request is sent, so history entries
        // arrive asynchronously and appear after it.
        TextMessage textMessage = new TextMessage();
        textMessage.setText(getString(R.string.hello_user));
        textMessage.setDate(new Date().getTime());
        textMessage.setAvatarUrl(EXTERNAL_AVA);
        textMessage.setUserId(getString(R.string.support_user));
        textMessage.setSource(MessageSource.EXTERNAL_USER);
        slyceMessagingFragment.addNewMessage(textMessage);

        getMessages();
        // getMessages fetches the whole history in one request, so the fragment is told there are
        // no older pages to load.
        slyceMessagingFragment.setMoreMessagesExist(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            // A cancelled picker must still allow it to be opened again
            if (requestCode == INTENT_REQUEST_GET_IMAGES) mPickerClosed = true;
            return;
        }
        // Each returned Uri is sent separately. For example, picking three images gives three
        // local bubbles and three uploads.
        if (requestCode == INTENT_REQUEST_GET_IMAGES) {
            mPickerClosed = true;
            // The picker returns its selection in the "image_uris" extra. If that list is missing,
            // nothing is sent.
            ArrayList<Uri> image_uris = intent.getParcelableArrayListExtra("image_uris");
            if (image_uris != null) {
                for(Uri img : image_uris) {
                    sendMediaMessage(img);
                }
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_support, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation starts MainActivity in a fresh task, which clears this screen and
                // the rest of the back stack instead of returning to the previous screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.action_call:
                // ACTION_DIAL only fills in the number in the dialer, so no call permission is
                // needed.
                String url = "tel:88000000000";
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(dialIntent);
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * Only the request is made here. On success, a fixed acknowledgement from support is appended.
     */
    public void sendTextMessage(String text){
        Call<AuthResponseModel> call = ApplicationController.getApi().newMessage(text);
        // Retrofit calls onResponse for any HTTP reply, including error statuses; an error status
        // shows the server's message instead of the confirmation. A network or parsing failure
        // shows neither.
        call.enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, retrofit2.Response<AuthResponseModel> response) {
                if (!response.isSuccessful()) {
                    ApplicationController.showRequestError(SupportManagerActivity.this, response.errorBody());
                    return;
                }
                // The acknowledgement is attributed to support, with the support avatar, the
                // support user id and the external source, so it renders on the other side from
                // the user.
                TextMessage acceptMessage = new TextMessage();
                acceptMessage.setText(getString(R.string.accept_message));
                acceptMessage.setDate(new Date().getTime());
                acceptMessage.setAvatarUrl(EXTERNAL_AVA);
                acceptMessage.setUserId(getString(R.string.support_user));
                acceptMessage.setSource(MessageSource.EXTERNAL_USER);
                slyceMessagingFragment.addNewMessage(acceptMessage);
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                Log.d("App", "Send Message fail!");
            }
        });
    }

    /**
     * The image appears as a local bubble before the upload starts, keyed by the Uri's path, and
     * the bubble stays whatever the upload outcome. A null Uri or a Uri without a path does
     * nothing.
     */
    public void sendMediaMessage(Uri uri){
        if (uri != null)
            if (uri.getPath() != null){
               MediaMessage mediaMessage = new MediaMessage();
                mediaMessage.setUrl(uri.getPath());
                mediaMessage.setDate(new Date().getTime());
                mediaMessage.setAvatarUrl(LOCAL_AVA);
                mediaMessage.setUserId(AuthModel.getInstance(this).sessionId);
                mediaMessage.setSource(MessageSource.LOCAL_USER);
                slyceMessagingFragment.addNewMessage(mediaMessage);

               // The upload reads the file at the Uri's path, so it relies on the picker returning
               // a Uri whose path is a readable file.
               File file = new File (uri.getPath());

                MultipartBody.Part body = MultipartBody.Part.createFormData("attach", "image.png",  RequestBody.create(MediaType.parse("image/*"),file));
                Call<AuthResponseModel> call = ApplicationController.getApi().newMediaMessage(body);
                call.enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, retrofit2.Response<AuthResponseModel> response) {
                        if (!response.isSuccessful()) {
                            ApplicationController.showRequestError(SupportManagerActivity.this, response.errorBody());
                            return;
                        }
                        TextMessage acceptMessage = new TextMessage();
                        acceptMessage.setText(getString(R.string.accept_message));
                        acceptMessage.setDate(new Date().getTime());
                        acceptMessage.setAvatarUrl(EXTERNAL_AVA);
                        acceptMessage.setUserId(getString(R.string.support_user));
                        acceptMessage.setSource(MessageSource.EXTERNAL_USER);
                        slyceMessagingFragment.addNewMessage(acceptMessage);
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        Log.d("App", "Send Message fail!");
                    }
                });
            }
    }

    /**
     * Appends the full history in the order the server returns it, after the greeting. An error
     * status or an empty body adds nothing, and a network failure is only logged.
     */
    public void getMessages(){
        Call<List<MessageModel>> call = ApplicationController.getApi().messages();
        call.enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, retrofit2.Response<List<MessageModel>> response) {
                List<MessageModel> messageList = response.body();
                Log.d("getMessages", response.raw().toString());
                if (response.isSuccessful() && messageList!= null){
                    for (int i=0;i<messageList.size();i++){
                        MessageModel m = messageList.get(i);
                        // A messageType of 0 means text. Any other value is treated as media, and
                        // the message field is used as the image URL.
                        if (m.messageType == 0){
                            TextMessage textMessage = new TextMessage();
                            textMessage.setText(m.message);
                            Date date = new Date();
                            // Server timestamps use day.month.year hour:minute and are read in the
                            // device's default time zone. For text entries, setDate is called only
                            // when parsing succeeds.
                            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                            try {
                                Date parsedDate=format.parse(m.dateTime);
                                textMessage.setDate(parsedDate.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // A from value of 1 marks support. Any other value, such as 0 or 2, is
                            // shown as the user's own message with the session id and local
                            // avatar.
                            if (m.from==1) {
                                textMessage.setAvatarUrl(EXTERNAL_AVA);
                                textMessage.setUserId(getString(R.string.support_user));
                                textMessage.setSource(MessageSource.EXTERNAL_USER);
                            }else{
                                textMessage.setAvatarUrl(LOCAL_AVA);
                                textMessage.setUserId(AuthModel.getInstance(SupportManagerActivity.this).sessionId);
                                textMessage.setSource(MessageSource.LOCAL_USER);
                            }
                            slyceMessagingFragment.addNewMessage(textMessage);
                        }else{
                            MediaMessage mediaMessage = new MediaMessage();
                            mediaMessage.setUrl (m.message);
                            // For media entries, the date starts at the current time, so a
                            // timestamp that fails to parse dates the bubble to the moment it
                            // loaded.
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                            try {
                                date=format.parse(m.dateTime);
                                System.out.println(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // setDate runs after the try block, so media bubbles get either the
                            // parsed time or the current time.
                            mediaMessage.setDate(date.getTime());
                            if (m.from==1) {
                                mediaMessage.setAvatarUrl(EXTERNAL_AVA);
                                mediaMessage.setUserId(getString(R.string.support_user));
                                mediaMessage.setSource(MessageSource.EXTERNAL_USER);
                            }else{
                                mediaMessage.setAvatarUrl(LOCAL_AVA);
                                mediaMessage.setUserId(AuthModel.getInstance(SupportManagerActivity.this).sessionId);
                                mediaMessage.setSource(MessageSource.LOCAL_USER);
                            }
                            slyceMessagingFragment.addNewMessage(mediaMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                Log.d("App","Message get error!");
            }
        });
    }

    /**
     * Errors in the permission request itself are only logged, and the user is shown nothing.
     */
    public class SampleErrorListener implements PermissionRequestErrorListener {
        @Override
        public void onError(DexterError error) {
            Log.e("Dexter", "There was an error: " + error.toString());
        }
    }

    /**
     * Receives the combined permission report and forwards each granted or denied result to the
     * activity's show methods, which decide whether the picker opens.
     */
    public class SampleMultiplePermissionListener implements MultiplePermissionsListener {

        /**
         * Holds the activity the report is forwarded to, passed in when onUserSendsMediaMessage
         * builds the listener.
         */
        private final SupportManagerActivity activity;

        SampleMultiplePermissionListener(SupportManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Each granted permission calls showPermissionGranted with its name. For example,
            // granting only the camera makes one call here plus the extra call below.
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                activity.showPermissionGranted(response.getPermissionName());
            }
            // This extra call runs when anything was granted, so with both permissions granted
            // getImage runs three times. Only the first call opens the picker, while
            // mPickerClosed is still true.
            if (!report.getGrantedPermissionResponses().isEmpty()) activity.showPermissionGranted(null);
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            activity.showPermissionRationale(token);
        }
    }

    public void showPermissionRationale(final PermissionToken token) {
        Toast.makeText(this, "Вы запретили доступ к камере.", Toast.LENGTH_SHORT).show();
    }
    /**
     * The permission name is ignored. Every call, including the one with null, reaches getImage,
     * where mPickerClosed decides whether the picker opens.
     */
    public void showPermissionGranted(String permission) {
        Log.d("App","showPermissionGranted");
        getImage();
    }
    /**
     * Only logs. The snackbar listener in the composite gives the user feedback on denials.
     */
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        Log.d("App","showPermissionDenied");
    }
}
