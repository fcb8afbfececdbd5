/*
 * Requests the Firebase Cloud Messaging token and records it in Module.globalDeviceToken and in
 * the default SharedPreferences under "fcm_token", with a "sentTokenToServer" flag. getToken
 * returns a Task whose listeners run later, after onHandleIntent has already returned. Whether the
 * Task succeeds or fails, the completion listener sends a local broadcast with action
 * FCM_TOKEN_CUSTOM_ACTION and extra value REGISTRATION_COMPLETE, so in-app receivers learn the
 * attempt ended.
 */
package com.fendetor.singapore;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String FCM_TOKEN_CUSTOM_ACTION = "com.whaletea.member.event";
    public static final String FCM_TOKEN_CUSTOM_MESSAGE = "com.whaletea.member.message";
    private SharedPreferences sharedPreferences;
    /**
     * Written by the success listener; it is null until a token arrives.
     */
    String token;


    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            // getToken only starts the request; the listeners below fire asynchronously.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            token = s;
                            Log.e("RegIntentService", token);
                            // The token is stored when it arrives; set to true once the store step returns.
                            sendRegistrationToServer(token);
                            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        // Runs after both success and failure, so the completion broadcast is sent
                        // either way.
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                            }
                            notifyRegistrationComplete();
                        }
                    });

            // token can still be null here, because the success listener may not have run yet.
            Log.d(TAG, "fcm token: " + token);
            // Any exception sets it to false.
        } catch (Exception e) {
            // Catches only failures thrown while starting the request; a failed task is handled by
            // the completion listener instead.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            notifyRegistrationComplete();
        }

    }

    private void notifyRegistrationComplete() {
        Intent intentToShow = new Intent(FCM_TOKEN_CUSTOM_ACTION);
        intentToShow.putExtra(FCM_TOKEN_CUSTOM_MESSAGE, REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentToShow);
    }

    /**
     * Stores the token only locally, in the shared Module field and under "fcm_token"; no request
     * is made here.
     */
    private void sendRegistrationToServer(String token) {
        Module.globalDeviceToken = token;
        sharedPreferences.edit().putString("fcm_token", token).apply();
    }


}
