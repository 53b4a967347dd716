package com.telderio.smartapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.telderio.smartapp.api.Api;
import com.telderio.smartapp.api.ZapApi;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Application: holds the Retrofit clients of the server (base URL from R.string.server_url)
 * and the helpers that show errors to the user.
 */
public class ApplicationController extends Application {

    private static ApplicationController sInstance;
    private static Api sApi;
    private static ZapApi sZapApi;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sApi = null;
        sZapApi = null;
        WorkManager.initialize(this, new Configuration.Builder().build());
    }

    public static ApplicationController getInstance() {
        return sInstance;
    }

    public static Api getApi() {
        if (sApi == null) {
            sApi = retrofit().create(Api.class);
        }
        return sApi;
    }

    public static ZapApi getZapApi() {
        if (sZapApi == null) {
            sZapApi = retrofit().create(ZapApi.class);
        }
        return sZapApi;
    }

    /**
     * Each request carries the signed-in user's access token, or the request token of a sign-in
     * under way.
     */
    private static Retrofit retrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    AuthModel auth = AuthModel.getInstance(sInstance);
                    String token = auth.access_token != null ? auth.access_token : auth.request_token;
                    Request.Builder request = chain.request().newBuilder();
                    if (token != null) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(sInstance.getString(R.string.server_url))
                .client(client)
                // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public void FirebaseAnalyticsEvent(String name, String text, String type) {
        Log.i("Analytics", name + " (" + type + "): " + text);
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message that the server put in the error body, or a connection error when there
     * is none.
     */
    public static void showRequestError(Context context, ResponseBody errorBody) {
        String message = null;
        try {
            AuthResponseModel model = new Gson().fromJson(errorBody.charStream(), AuthResponseModel.class);
            if (model != null) {
                message = model.message != null ? model.message : model.error;
            }
        } catch (Exception e) {
            Log.e("ApplicationController", "Unreadable error body", e);
        }
        showError(context, message != null ? message : context.getString(R.string.connection_error));
    }
}
