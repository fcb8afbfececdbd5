package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fendetor.singapore.account.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the stub backend where the app looks for its server, waiting, and signing in. */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    /**
     * Starts the stub once, on the port of the server.host property that the app reads. Like a
     * phone at process start, it also creates the content providers the manifest declares.
     */
    public static synchronized StubServer server() {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.fendetor.singapore.com.squareup.picasso").close();
        if (server == null) {
            String host = System.getProperty("server.host");
            server = StubServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        }
        return server;
    }

    /** Runs the main looper, advancing its clock, until done holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity that from starts next and builds it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Signs in through the sign-in screen and the wallet sync, and returns the home screen. */
    public static ConsumerTabActivity signIn(String email, String password) {
        server();
        Module.Database_GetCountry();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.txtEmailByEmail)).setText(email);
        ((EditText) signIn.findViewById(R.id.txtPasswordByEmail)).setText(password);
        signIn.findViewById(R.id.buttonSignInByEmail).performClick();
        AutoSyncActivity sync = next(signIn, AutoSyncActivity.class);
        return next(sync, ConsumerTabActivity.class);
    }
}
