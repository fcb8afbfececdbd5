/*
 * Fetches the image at the first URL argument on the background thread and decodes it with
 * BitmapFactory. Any exception along the way is logged and the task yields null.
 */
package com.fendetor.singapore.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.Module;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a program or merchant image. Callers block on get(), which gives null when the
 * download or decoding fails.
 */
public class BrowseMerchantImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "BrowseMerchantImageAsyncTask";

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            // With no URL argument, urls[0] throws inside the try, so the task still returns null.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // The connect wait is five seconds; the read wait is Module.HTTPCONNWAIT_TIMEOUT,
                // taken in milliseconds as setReadTimeout expects.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                InputStream in = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The nested finally blocks close the stream and then disconnect, even when
                    // decoding throws, before the outer catch logs.
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: " + e.getMessage());
        }
        return bitmap;
    }
}
