/*
 * Turns an incoming push broadcast into a system notification. onReceive takes the message body
 * from the "gcm.notification.body" extra and passes it to showNotification when
 * StringUtil.checkEmptyNullNone returns false for it. showNotification makes sure the notification
 * channel exists, builds a notification that opens SplashActivity, and posts it under a fixed id.
 * It then sends ACTION_CUSTOM through LocalBroadcastManager so listeners inside the app learn that
 * a message arrived. onReceive sets mContext, and both showNotification and broadcastData read it,
 * so it must be set before either one runs.
 */
package com.fendetor.singapore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.stats.GCoreWakefulBroadcastReceiver;
import com.fendetor.singapore.util.StringUtil;

public class FirebaseDataReceiver extends GCoreWakefulBroadcastReceiver {
    Context mContext;
    int meassage_count = 1;
    int testData = 1;

    /**
     * Action of the local broadcast sent after each notification; receivers inside the app must
     * register for this exact string to hear it.
     */
    public static final String   ACTION_CUSTOM = "com.fendetor.singapore.NOTIFICATION_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            String data =  bundle.getString("gcm.notification.body");
            Log.e("data1",":"+data);

            System.out.println("Data receiver :" + data);
            this.mContext = context;
            if(!StringUtil.checkEmptyNullNone(data)){
                // testData only counts deliveries on this receiver instance, for this log line.
                Log.e("tes5", String.valueOf(testData));
                testData++;
                showNotification(mContext, data);
            }

        }else{
            Log.e("NoDataRecieved","Data");
        }

    }

    private void broadcastData(){
        Intent receivedIntent = new Intent(ACTION_CUSTOM);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(receivedIntent);

    }

    public void showNotification(Context context, String message) {

        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. The builder below must use the same id,
        // "Fendetor-01", or nothing shows on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every message.
            NotificationChannel mChannel = new NotificationChannel("Fendetor-01", "Fendetor Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Fendetor-01")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(alarmSound)
                .setNumber(meassage_count)
                .setContentText(message);

        System.out.println("Content-->" + message);

        // The title, large icon and accent color are added only on API 20 to 23. Other versions
        // show just the small icon, sound, number and text.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
        {
            builder.setContentTitle(mContext.getString(R.string.app_name));
            builder.setLargeIcon(bitmap);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setNumber(meassage_count);
            builder.setColor(context.getResources().getColor(R.color.poketred));
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so the immutable flag is added
        // there. Older versions use a one-shot intent, which can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(mContext, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        builder.setContentIntent(pendingIntent);
        Notification notification =  builder.build();


        // With the fixed id 101, each new message replaces the previous notification instead of
        // appearing beside it.
        notificationManager.notify(101, notification);

        // Runs after notify, so a listener that hears ACTION_CUSTOM can rely on the notification
        // having been posted.
        broadcastData();

    }
}
