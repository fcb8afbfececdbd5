/*
 * Robolectric tests that start the app through its launcher intent and check where the splash
 * screen sends the user. A fresh install goes to the user guide and seeds the country tables. With
 * onboarding turned off the user lands on MainActivity, and a stored sign-in flag sends them to
 * the consumer tabs. Each test goes through launch(), which also requires that the first service
 * the splash starts is RegistrationIntentService.
 */
package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fendetor.singapore.account.SignInActivity;
import com.fendetor.singapore.account.SignUpActivity;
import com.fendetor.singapore.account.UserGuideActivity;
import com.fendetor.singapore.objects.Country;
import com.fendetor.singapore.objects.CountryPoket;
import com.fendetor.singapore.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: country tables, push registration, and where it routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Checks that the package's launcher intent targets SplashActivity and runs that activity
     * through create, start and resume. It then checks the first service started and returns the
     * first activity started, so each test only asserts the routing target.
     */
    private Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartSeedsCountriesAndShowsTheGuide() {
        // No preference is written beforehand, so this is the fresh-install path, and both country
        // tables must be non-empty once the splash has run.
        assertEquals(UserGuideActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(Country.listAll(Country.class).isEmpty());
        assertFalse(CountryPoket.listAll(CountryPoket.class).isEmpty());
    }

    @Test
    public void signedOutOpensTheLandingPageWithItsTwoActions() {
        // Turning onboarding off skips the guide; with no LoginStatus stored, the splash has to
        // route to the landing page.
        PrefUtil.setOnBoarding(context, false);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // intent started by the create-account button.
        main.findViewById(R.id.buttonLogInWithEmail).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.buttonCreateNewAccount).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInGoesHome() {
        // The flag is written straight into the preferences file named by
        // Module.SHARED_PREFERENCES, and commit writes it before the splash reads it. Onboarding
        // is left at its fresh-install state here, so the sign-in flag must win over the guide.
        context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("LoginStatus", true).commit();
        assertEquals(ConsumerTabActivity.class.getName(), launch().getComponent().getClassName());
    }
}
