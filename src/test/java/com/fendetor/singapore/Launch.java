/*
 * Boots the app as the launcher would and follows its first screens. The splash is built from the
 * package's launch intent, and the next screen is read from its shadow. If that screen is the user
 * guide, it is shown and skipped, and an OK result is handed back to the splash so it can start
 * the screen after it. MainActivity is then built from that intent. Every screen passes through
 * show, which prints its visible text and saves a PNG of its decor view.
 */
package com.fendetor.singapore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetor.singapore.account.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): boots the app from its launcher intent against the stub backend,
 * prints what the first screens show and writes a PNG of each to target/screenshots/.
 * Run only when named: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Called before any activity is built, so the screens below reach the stub backend from
        // their first request.
        Backend.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        // The splash must have started something by now, or the class check below throws on null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(UserGuideActivity.class.getName())) {
            Activity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
            show(guide);
            guide.findViewById(R.id.fl_skip).performClick();
            // The result goes to the splash with no data, as if the guide had returned OK; the
            // splash starts its following screen only after this.
            shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
            next = shadowOf(splash).getNextStartedActivity();
        }
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // setup() must already have given the decor view a non-zero size, or createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
