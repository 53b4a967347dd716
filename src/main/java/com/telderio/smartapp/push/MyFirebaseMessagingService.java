package com.telderio.smartapp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.support.SupportManagerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives FCM messages and token refreshes. Only data messages produce a visible notification
 * here.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Title and body come from the "title" and "body" data keys. A missing key gives null,
            // and the notification is still posted without that text.
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Every data message enqueues one more MyWorker run, so repeated messages each add
            // their own run.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged. No notification is built from it in this
            // method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");
        // The token is posted with the platform value "android". The outcome is only logged, and a
        // failed send is not repeated here.
        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest myJob = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(myJob).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Sends the token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        ApplicationController.getApi().sendToken(token, "android").enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                Log.w("Firebase", "SendToken Ok");
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                Log.w("Firebase", "SendToken Error");
            }
        });

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param messageContent FCM message body received.
     */
    private void sendNotification(String title, String messageContent) {
        Intent intent = new Intent(this, SupportManagerActivity.class);
        // in case it is already running, it will be brought to the front instead of creating a new instance
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is the same for
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_launcher_opac_web)
                        .setContentTitle(title)
                        .setContentText(messageContent)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the existing channel, so running
            // this for every message is allowed.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // With the fixed id 0, each new message replaces the previous notification instead of
            // adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
