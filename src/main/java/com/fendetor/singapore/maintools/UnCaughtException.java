package com.fendetor.singapore.maintools;

import android.content.Context;
import android.util.Log;

import com.fendetor.singapore.objects.ErrorLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps a crash as an ErrorLog row for the signed-in consumer (ConsumerTabActivity clears them),
 * then hands the exception on to the handler that was in place before.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UnCaughtException";
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Every screen installs a new one; chaining past earlier ones logs a crash once.
        previousHandler = current instanceof UnCaughtException ? ((UnCaughtException) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            new ErrorLog(trace.toString(), "0", "0").save();
        } catch (Exception e) {
            Log.e(TAG, "uncaughtException: " + e.getMessage());
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
