/*
 * Robolectric tests that drive the account screens end to end against the in-process stub server.
 * They check what the app keeps in shared preferences and what the stub's State recorded. setUp
 * takes the shared State and clears the onboarding flag so splash goes to the landing page. Tests
 * chain screens with Backend.next, which waits for each started intent and builds the next
 * activity. Dialog and toast texts are compared word for word, and the helpers at the end fill the
 * forms to a ready-to-submit state.
 */
package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fendetor.singapore.account.ForgotPasswordByEmailActivity;
import com.fendetor.singapore.account.SignInActivity;
import com.fendetor.singapore.account.SignUpActivity;
import com.fendetor.singapore.account.SignUpFirstFragment;
import com.fendetor.singapore.account.SignUpMobileFragment;
import com.fendetor.singapore.account.SignUpSecondFragment;
import com.fendetor.singapore.account.SignUpVerificationFragment;
import com.fendetor.singapore.account.UserGuideActivity;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.tasks.SignInAsyncTask;
import com.fendetor.singapore.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Sign in, forgot password, sign up (with the mobile check and the questionnaire), onboarding. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private State st;

    @Before
    public void setUp() {
        // Fetching the server here also gives st, the live record the tests compare against;
        // counts such as st.mails are read before an action and compared after it.
        st = Backend.server().state();
        // Without this, splash would start the user guide, and Backend.next waiting for
        // MainActivity would fail its class check.
        PrefUtil.setOnBoarding(context, false);
    }

    /**
     * The preferences file the app writes its session into.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, then waits for a new alert dialog and returns its message. */
    private static String clickForDialog(Activity a, int id) {
        // Remembering the previous dialog makes the wait end only on a dialog this click produced,
        // not one left over from an earlier step.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(id).performClick();
        // idleUntil keeps running the main looper so that replies posted to the main thread are
        // handled and can show the dialog.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private <T extends Activity> T fromLanding(int button, Class<T> type) {
        // Starting from the real launcher intent makes the path match a cold start: splash, then
        // the landing screen, then the target of the button.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        MainActivity main = Backend.next(splash, MainActivity.class);
        main.findViewById(button).performClick();
        return Backend.next(main, type);
    }

    /**
     * SignUpActivity shows its steps as fragments in fragment_container; this returns whichever
     * step is current.
     */
    private static Fragment shown(SignUpActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // ---- jobs ----

    @Test
    public void signInSyncsGoesHomeAndKeepsTheSession() {
        SignInActivity signIn = fromLanding(R.id.buttonLogInWithEmail, SignInActivity.class);
        type(signIn, R.id.txtEmailByEmail, State.DEMO_EMAIL);
        type(signIn, R.id.txtPasswordByEmail, State.DEMO_PASSWORD);
        signIn.findViewById(R.id.buttonSignInByEmail).performClick();
        Backend.next(Backend.next(signIn, AutoSyncActivity.class), ConsumerTabActivity.class);

        // The session holds the id, the email, the mobile as country code and number joined by a
        // comma, the device token the stub assigned and the country name, but never the password.
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("LoginStatus", false));
        assertEquals("1001", p.getString("CONSUMER_ID", ""));
        assertEquals(State.DEMO_EMAIL, p.getString("CONSUMER_Email", ""));
        assertEquals("65,91234567", p.getString("CONSUMER_MobileNo", ""));
        assertEquals(st.account("1001").deviceTokenId, p.getInt("DEVICE_TOKEN_ID", -1));
        assertEquals("Singapore", p.getString("COUNTRY_NAME", ""));
        assertFalse(p.contains("CONSUMER_Password"));
    }

    @Test
    public void forgotPasswordMailsTheLinkAndCloses() {
        SignInActivity signIn = fromLanding(R.id.buttonLogInWithEmail, SignInActivity.class);
        signIn.findViewById(R.id.buttonForgotPassowordByEmail).performClick();
        ForgotPasswordByEmailActivity forgot = Backend.next(signIn, ForgotPasswordByEmailActivity.class);
        // Counted before submitting, so the later assertion proves this request added exactly one
        // mail.
        int mails = st.mails.size();
        type(forgot, R.id.txtEmail, State.DEMO_EMAIL);
        assertEquals("A password reset link has been sent to " + State.DEMO_EMAIL, clickForDialog(forgot, R.id.buttonSubmit));
        assertEquals(mails + 1, st.mails.size());
        // Confirming the success dialog is what closes the screen; idling lets the click's handler
        // run before isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() {
        SignUpActivity signUp = fromLanding(R.id.buttonCreateNewAccount, SignUpActivity.class);
        // A fresh address, so the stub has no account for it before the submit.
        String email = "new.member@example.com";
        fillSignUp(signUp, "Alice", email, "88001122");
        signUp.findViewById(R.id.buttonSubmitByEmail).performClick();
        Backend.next(Backend.next(signUp, AutoSyncActivity.class), ConsumerTabActivity.class);

        State.Account a = st.byEmail(email);
        assertEquals("Alice", a.name);
        // The typed number is stored with the 65 country code and a comma in front.
        assertEquals("65,88001122", a.mobile);
        // fillSignUp accepts the date picker without changing it, so this is the date the form
        // records for an untouched picker.
        assertEquals("01-01-1980", a.dob);
        assertEquals(a.id, prefs().getString("CONSUMER_ID", ""));
        assertTrue(prefs().getBoolean("LoginStatus", false));
        assertFalse(prefs().contains("CONSUMER_Password"));
    }

    @Test
    public void mobileCheckLeadsToTheFormWithTheVerifiedNumber() {
        // Built directly, skipping the landing page, because only the mobile and PIN steps are
        // exercised.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignUpVerificationFragment verify = toVerification(signUp, "87654321");
        ((EditText) verify.getView().findViewById(R.id.et_pin_entry)).setText(st.codes.get("87654321"));
        verify.getView().findViewById(R.id.bt_submit).performClick();
        // A correct PIN moves on to SignUpFirstFragment, which carries the checked number in its
        // mobile field.
        Backend.idleUntil(() -> shown(signUp) instanceof SignUpFirstFragment);
        assertEquals("87654321", ((TextView) shown(signUp).getView().findViewById(R.id.txtMobile)).getText().toString());
    }

    @Test
    public void questionnaireCreatesTheAccountWithTheGivenValues() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        String email = "questionnaire@example.com";
        // Calls the submit handler of the activity directly with a complete first step, skipping
        // its form; the password, gender, birth date and mobile passed here are read back from the
        // stub at the end.
        signUp.onClickSubmit("", "Bob", "Lee", "02-03-1985", email, "65,81112222", "secret1", "male", "2 Road", "654321", "1");
        Backend.idleUntil(() -> shown(signUp) instanceof SignUpSecondFragment);
        View form = shown(signUp).getView();

        // The rules are met one at a time: terms are refused first, then the brand choice.
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Select the terms & conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((CheckBox) form.findViewById(R.id.cb_accept_one)).setChecked(true);
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Select the Your Brand", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No account exists yet while the questionnaire is being refused.
        assertNull(st.byEmail(email));
        form.findViewById(R.id.fl_brand_container).performClick();
        // The brand picker opens as a popup window, and ticking one brand in it satisfies the
        // brand rule.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cb_b_biolane).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        // Success goes on to the wallet sync, as sign-in does; only the stub's record is checked
        // after that.
        Backend.next(signUp, AutoSyncActivity.class);

        State.Account a = st.byEmail(email);
        // Proves the stub received the password even though the app keeps none in its preferences.
        assertEquals("secret1", a.password);
        assertEquals("male", a.gender);
        assertEquals("02-03-1985", a.dob);
        assertEquals("65,81112222", a.mobile);
        assertFalse(prefs().contains("CONSUMER_Password"));
    }

    @Test
    public void onboardingRunsOnceThenTheLandingPage() {
        // Setting the first-run flag makes splash start the guide instead of the landing page.
        PrefUtil.setOnBoarding(context, true);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
        // Opening the guide clears the flag at once, before the guide is finished.
        assertFalse(PrefUtil.getOnBoarding(context));

        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Nine taps on start move the pager from page 0 to page 9 with the guide still open; the
        // tenth tap on that page finishes it.
        for (int i = 0; i < 9; i++) guide.findViewById(R.id.fl_start).performClick();
        assertEquals(9, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.fl_start).performClick();
        assertTrue(guide.isFinishing());
        // The guide's result is handed to splash by hand, since the two activities were built
        // separately; splash then starts the landing page.
        shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A guide opened without an intent can also be left at once with skip.
        UserGuideActivity skipped = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        skipped.findViewById(R.id.fl_skip).performClick();
        assertTrue(skipped.isFinishing());

        // A second cold start, with the flag already cleared, goes straight to the landing page.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and refusals ----

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        Backend.server();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // An email made only of spaces is refused as if it were empty.
        type(signIn, R.id.txtEmailByEmail, "  ");
        type(signIn, R.id.txtPasswordByEmail, "x");
        assertEquals("Enter the Email id", clickForDialog(signIn, R.id.buttonSignInByEmail));
        type(signIn, R.id.txtEmailByEmail, State.DEMO_EMAIL);
        type(signIn, R.id.txtPasswordByEmail, "");
        assertEquals("Enter the password", clickForDialog(signIn, R.id.buttonSignInByEmail));
        // With both fields valid but the password wrong, the refusal comes back as a dialog, and
        // no screen starts and no session is saved.
        type(signIn, R.id.txtPasswordByEmail, "wrong");
        assertEquals("Invalid email or password", clickForDialog(signIn, R.id.buttonSignInByEmail));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(prefs().getBoolean("LoginStatus", false));
    }

    @Test
    public void forgotPasswordRefusesAMalformedOrUnknownEmail() {
        ForgotPasswordByEmailActivity forgot = Robolectric.buildActivity(ForgotPasswordByEmailActivity.class).setup().get();
        // An address with no domain suffix fails the format check; the unknown but well-formed one
        // after it is refused with a different message.
        type(forgot, R.id.txtEmail, "demo@example");
        assertEquals("Enter valid email id", clickForDialog(forgot, R.id.buttonSubmit));
        type(forgot, R.id.txtEmail, "nobody@example.com");
        assertEquals("No account is registered with this email", clickForDialog(forgot, R.id.buttonSubmit));
        // Dismissing the refusal leaves the screen open, unlike the success case.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void signUpRefusesMissingNameUntickedTermsAndATakenEmail() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The form is valid apart from the empty name; each fix below exposes the next rule in
        // turn: name, then terms, then the taken email.
        fillSignUp(signUp, "", "someone.else@example.com", "88003344");
        assertEquals(context.getString(R.string.error_given_name), clickForDialog(signUp, R.id.buttonSubmitByEmail));
        type(signUp, R.id.txtName, "Carol");
        ((CheckBox) signUp.findViewById(R.id.cb_accept_one)).setChecked(false);
        assertEquals("Select the terms & conditions", clickForDialog(signUp, R.id.buttonSubmitByEmail));
        ((CheckBox) signUp.findViewById(R.id.cb_accept_one)).setChecked(true);
        type(signUp, R.id.txtEmail, State.DEMO_EMAIL);
        assertEquals("This email is already registered", clickForDialog(signUp, R.id.buttonSubmitByEmail));
        // None of the three refusals created an account or moved to another screen.
        assertNull(st.byEmail("someone.else@example.com"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void mobileCheckRefusalShowsOnlyOnTheScreenStillOpen() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // the first screen is left before its reply comes; the second gets its own
        for (int i = 0; i < 2; i++) {
            // Each pass puts a new mobile step in place and submits a number that is too short, so
            // the first fragment is already replaced while its request is pending.
            signUp.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SignUpMobileFragment.newInstance()).commitNow();
            ((EditText) shown(signUp).getView().findViewById(R.id.txtMobile)).setText("12");
            shown(signUp).getView().findViewById(R.id.bt_submit).performClick();
        }
        // This waits for any dialog; the count below shows that only one of the two replies
        // produced one.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please enter a valid mobile number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // One shown dialog means the reply for the replaced fragment was not shown over the live
        // screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void verificationRefusesShortAndWrongPins() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignUpVerificationFragment verify = toVerification(signUp, "87650000");
        EditText pin = verify.getView().findViewById(R.id.et_pin_entry);
        pin.setText("123");
        verify.getView().findViewById(R.id.bt_submit).performClick();
        // Three digits are refused with a toast.
        assertEquals("Please enter 4 digit pin", ShadowToast.getTextOfLatestToast());
        String code = st.codes.get("87650000");
        // Adds one to the issued code modulo 10000 and pads it to four digits, so the PIN is
        // well-formed but wrong; for example 0427 becomes 0428 and 9999 becomes 0000.
        pin.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        verify.getView().findViewById(R.id.bt_submit).performClick();
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        // After both refusals the PIN step is still the one showing.
        assertTrue(shown(signUp) instanceof SignUpVerificationFragment);
    }

    /** The reply rules sign-in rests on: bad XML and a missing field fail, p6 "none" reads as 0. */
    @Test
    public void replyParsingRules() {
        XmlParser parser = new XmlParser();
        // The text ends before the closing tag, so parsing fails and getDomElement returns null.
        assertNull(parser.getDomElement("<info><p1>1*</p1>"));
        // p2 is absent from the parsed reply, so getValue gives the empty string.
        assertEquals("", parser.getValue(parser.getDomElement("<info><p1>1*</p1></info>").getDocumentElement(), "p2"));
        assertTrue(ConditionalCheckUtils.isNullOrBlank(null));
        assertEquals(0, ConditionalCheckUtils.ParseAsInteger("none"));

        // The task is not run; only getTaskResult is called on reply text.
        SignInAsyncTask task = new SignInAsyncTask("a@b.c", "pw", 1, "None", null);
        // Each value ends with an asterisk that the parser drops; p10 carries the mobile and the
        // verified flag joined by a colon, so 65,8123:1* gives mobile 65,8123 and flag 1.
        String ok = "<info><p1>1*</p1><p2>7*</p2><p3>Ann*</p3><p4>12*</p4><p5>Hi*</p5><p6>none*</p6><p7>none*</p7>"
                + "<p8>female*</p8><p9>none*</p9><p10>65,8123:1*</p10></info>";
        Consumer c = task.getTaskResult(ok);
        assertEquals("1", c.getStatus());
        assertEquals("Ann", c.getFullname());
        assertEquals("65,8123", c.getMobileNo());
        assertEquals("1", c.getVerifiedFlag());
        // With p6 set to 3 the wallet-availability value reads 3, where none would read 0, as
        // ParseAsInteger shows above.
        assertEquals(3, task.getTaskResult(ok.replace("Ann*", "none*").replace("<p6>none*", "<p6>3*")).getWalletProgramAvailability());
        assertNull(task.getTaskResult("not xml"));
        // Dropping p10 makes the whole result null, so that field is required.
        assertNull(task.getTaskResult(ok.replace("<p10>65,8123:1*</p10>", "")));
    }

    // ---- steps ----

    private static void fillSignUp(SignUpActivity a, String name, String email, String mobile) {
        type(a, R.id.txtName, name);
        type(a, R.id.txtEmail, email);
        type(a, R.id.txtMobile, mobile);
        type(a, R.id.txtPassword, "pass1234");
        // Opens the date picker; accepting it unchanged sets the birth date, and idling lets the
        // accept handler run.
        a.findViewById(R.id.txtDOB).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) a.findViewById(R.id.cb_accept_one)).setChecked(true);
    }

    /** The mobile step (shown in the sign-up screen as its listener expects), up to the PIN screen. */
    private SignUpVerificationFragment toVerification(SignUpActivity a, String mobile) {
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SignUpMobileFragment.newInstance()).commitNow();
        ((EditText) shown(a).getView().findViewById(R.id.txtMobile)).setText(mobile);
        shown(a).getView().findViewById(R.id.bt_submit).performClick();
        // Waits for the reply to move the flow to the PIN step; by then the stub must have
        // recorded a code for this number.
        Backend.idleUntil(() -> shown(a) instanceof SignUpVerificationFragment);
        assertNotNull(st.codes.get(mobile));
        return (SignUpVerificationFragment) shown(a);
    }
}
