/*
 * Drives the member's profile and account screens through Robolectric against the stub backend,
 * and checks both what the screens show and what the stub's account record holds afterwards. Most
 * tests start from signInOnMore, which creates a unique stub account and signs in through the app.
 * It leaves the home screen on its More tab with its started activities drained, and keeps the
 * account in member so assertions can read the stub side. Dialogs are read with shown and answered
 * with press, which runs the main looper so button handlers finish. PostingWebView replaces the
 * WebView shadow for the whole class so that a POST body can be checked.
 */
package com.fendetor.singapore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.account.ChangePasswordActivity;
import com.fendetor.singapore.account.ExpiryRemainderActivity;
import com.fendetor.singapore.account.ProfileActivity;
import com.fendetor.singapore.account.ProfileSelectionActivity;
import com.fendetor.singapore.account.SignInActivity;
import com.fendetor.singapore.browsetab.BrowseCartActivity;
import com.fendetor.singapore.browsetab.BrowseProgramDetailsActivity;
import com.fendetor.singapore.maintools.BrowserActivity;
import com.fendetor.singapore.maintools.CountryActivity;
import com.fendetor.singapore.wallet.WalletReceiptSRO;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import stubserver.State;

/** Profile, change password, country and product pickers, the More tab's pages and mails, and the show-only screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileJobsTest.PostingWebView.class)
public class ProfileJobsTest {

    /** The host's WebView records loaded URLs but not a POST; this keeps the posted body too. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the app posts; the More-tab test relies on it staying null for pages
         * loaded by plain URL.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body is decoded as UTF-8, and loadUrl still records the URL, so a posted page
            // shows up in getLastLoadedUrl just like a fetched one.
            posted = new String(postData, UTF_8);
            loadUrl(url);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by signInOnMore; any test that reads it must call that first.
     */
    private State.Account member;

    /** A fresh member of the stub, signed in through the app; returns the home screen on its More tab. */
    private ConsumerTabActivity signInOnMore() {
        // nanoTime makes each email distinct, so repeated calls and tests sharing one stub state
        // never collide on an existing account.
        String email = "member" + System.nanoTime() + "@example.com";
        // The mobile is stored as "65,98765432", and promotion "1" is what the profile shows as
        // email opt-in only.
        member = Backend.server().state().addAccount(email, "secret1", "Ann Lee", "female", "05-03-1990", "65,98765432", "1");
        // Address and postal are set on the stub record after creation, so the profile load
        // returns them.
        member.address = "2 Old Street";
        member.postal = "654321";
        ConsumerTabActivity tab = Backend.signIn(email, "secret1");
        tab.findViewById(R.id.layoutTabButtonMore).performClick();
        // The wait ends once the More tab's profile button exists, so rows can be clicked.
        Backend.idleUntil(() -> tab.findViewById(R.id.buttonProfile) != null);
        while (shadowOf(tab).getNextStartedActivity() != null) ; // what the home screen started on its own
        return tab;
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the view's text watchers, which is how the country search below filters its
     * list.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The message of the dialog now showing; the dialog is then closed. */
    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, so a second call cannot reread an old
        // message.
        assertTrue(d.isShowing());
        // Works only for dialogs that use the standard message view.
        String m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return m;
    }

    /** Presses a dialog button; the dialog handles it through the main looper. */
    private static void press(Dialog d) {
        // Covers both the framework AlertDialog, which DatePickerDialog extends, and the AppCompat
        // one; any other dialog fails the cast.
        View b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        b.performClick();
        // The main looper is idled so the work the click starts runs before the caller checks the
        // results.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private ProfileActivity openProfile(ConsumerTabActivity tab) {
        tab.findViewById(R.id.buttonProfile).performClick();
        // Backend.next is given the tab that started the profile screen and the class it must be.
        return Backend.next(tab, ProfileActivity.class);
    }

    @Test
    public void profileIsLoadedEditedSavedAndShownAgain() {
        ConsumerTabActivity tab = signInOnMore();
        ProfileActivity p = openProfile(tab);
        assertEquals("Ann Lee", text(p, R.id.txtName));
        assertTrue(((CompoundButton) p.findViewById(R.id.radioGenderFemale)).isChecked());
        // The stored "05-03-1990" shows as "05/03/90": day, month and two-digit year, separated by
        // slashes.
        assertEquals("05/03/90", text(p, R.id.txtDOB));
        assertEquals(member.email, text(p, R.id.txtEmail));
        // Only the part of "65,98765432" after the comma is shown.
        assertEquals("98765432", text(p, R.id.txtMobile));
        assertEquals("2 Old Street", text(p, R.id.txtAddress));
        // Promotion "1" checks the email box and leaves SMS off.
        assertTrue(((CheckBox) p.findViewById(R.id.cb_by_email)).isChecked());
        assertFalse(((CheckBox) p.findViewById(R.id.cb_by_sms)).isChecked());

        type(p, R.id.txtName, "Beth");
        type(p, R.id.txtSurName, "Ong");
        p.findViewById(R.id.radioGenderMale).performClick();
        p.findViewById(R.id.txtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the stored date's year.
        assertEquals(1990, picker.getDatePicker().getYear());
        // Months are zero-based here, so 6 is July: the field shows "07/07/85" and the stub later
        // stores "07-07-1985".
        picker.updateDate(1985, 6, 7);
        press(picker);
        assertEquals("07/07/85", text(p, R.id.txtDOB));
        type(p, R.id.txtMobile, "81234567");
        type(p, R.id.txtAddress, "9 New Road");
        type(p, R.id.txtPostal, "238801");
        // Turning SMS on makes the saved promotion "1,2".
        p.findViewById(R.id.cb_by_sms).performClick();

        // questionnaire popups: a single choice and a list of choices kept in their fields
        p.findViewById(R.id.fl_age_container).performClick();
        // The age popup is a single choice; picking 25-34 fills txtAge with that label.
        View age = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        age.findViewById(R.id.cb_25_34).performClick();
        assertEquals(p.getString(R.string.age_25_34), text(p, R.id.txtAge));
        p.findViewById(R.id.fl_hair_concern_container).performClick();
        PopupWindow hair = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dandruff on, frizz on, then dandruff off again leaves only "Frizz" in the field.
        hair.getContentView().findViewById(R.id.cb_hc_dandruff).performClick();
        hair.getContentView().findViewById(R.id.cb_hc_frizz).performClick();
        hair.getContentView().findViewById(R.id.cb_hc_dandruff).performClick();
        assertEquals("Frizz", text(p, R.id.txthairConcern));
        hair.dismiss();
        // Reopening the popup sets its checkboxes from the choices already kept in the field.
        p.findViewById(R.id.fl_hair_concern_container).performClick();
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_hc_frizz)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_hc_dandruff)).isChecked());

        p.findViewById(R.id.button_submit).performClick();
        // Submitting shows an AppCompat dialog, and pressing its button finishes the screen.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your profile has been updated", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        press(done);
        assertTrue(p.isFinishing());
        // The stub now holds the edits in its own formats: a dashed date with a four-digit year,
        // and the mobile with its "65," prefix kept.
        assertEquals(Arrays.asList("Beth", "Ong", "male", "07-07-1985", "65,81234567", "9 New Road", "238801", "1,2"),
                Arrays.asList(member.name, member.surname, member.gender, member.dob, member.mobile, member.address, member.postal, member.promotion));
        // The saved given name is also copied into the app-wide global.
        assertEquals("Beth", Module.globalUserName);

        // A second profile screen loads again from the stub, so these checks show the save went
        // through the server.
        ProfileActivity reloaded = openProfile(tab);
        assertEquals("Beth", text(reloaded, R.id.txtName));
        assertTrue(((CompoundButton) reloaded.findViewById(R.id.radioGenderMale)).isChecked());
        assertEquals("07/07/85", text(reloaded, R.id.txtDOB));
        assertEquals("81234567", text(reloaded, R.id.txtMobile));
        assertEquals("9 New Road", text(reloaded, R.id.txtAddress));
        assertEquals("238801", text(reloaded, R.id.txtPostal));
        assertTrue(((CheckBox) reloaded.findViewById(R.id.cb_by_sms)).isChecked());
        assertTrue(((CheckBox) reloaded.findViewById(R.id.cb_by_email)).isChecked());
    }

    @Test
    public void profileChecksEachRequiredFieldAndThePostalLength() {
        ProfileActivity p = openProfile(signInOnMore());
        // fields[i] pairs with errors[i]; only one field is blank at a time, so the errors come in
        // the order of the checks.
        int[] fields = {R.id.txtName, R.id.txtDOB, R.id.txtMobile, R.id.txtAddress};
        int[] errors = {R.string.error_given_name, R.string.error_dob, R.string.error_mobile_no, R.string.error_address};
        for (int i = 0; i < fields.length; i++) {
            String kept = text(p, fields[i]);
            // A single space counts as empty for each of these checks.
            type(p, fields[i], " ");
            p.findViewById(R.id.button_submit).performClick();
            assertEquals(p.getString(errors[i]), shown());
            // Restoring the field keeps the next pass from failing on this one.
            type(p, fields[i], kept);
        }
        // A four-digit postal code is refused.
        type(p, R.id.txtPostal, "1234");
        p.findViewById(R.id.button_submit).performClick();
        assertEquals(p.getString(R.string.error_postal_code), shown());
        // No save reached the stub while a check was failing.
        assertFalse(member.log.toString().contains("Profile updated"));

        // An empty postal code passes, and the stub stores it as "".
        type(p, R.id.txtPostal, "");
        p.findViewById(R.id.button_submit).performClick();
        assertEquals("Your profile has been updated", shown());
        assertEquals("", member.postal);
    }

    @Test
    public void changePasswordNeedsTheOldOneAndMatchingNewOnes() {
        signInOnMore();
        // This extra value makes the old-password row visible.
        Intent open = new Intent(context, ChangePasswordActivity.class).putExtra("changepasswordcomefrom", "MoreFragment");
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.layoutOldPasswordField).getVisibility());
        type(c, R.id.txtOldPassword, "secret1");
        type(c, R.id.txtNewPassword, "fresh22");
        type(c, R.id.txtConfirmPassword, "fresh23");
        // The old password is correct here, so the mismatch is reported before the old password is
        // checked.
        c.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Password mismatch!", shown());
        type(c, R.id.txtOldPassword, "wrong");
        type(c, R.id.txtConfirmPassword, "fresh22");
        c.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Your old password is not correct", shown());
        // Neither refused attempt changed the stub's stored password.
        assertEquals("secret1", member.password);

        type(c, R.id.txtOldPassword, "secret1");
        c.findViewById(R.id.buttonSubmit).performClick();
        android.app.AlertDialog ok = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your password has been changed", ((TextView) ok.findViewById(android.R.id.message)).getText().toString());
        press(ok);
        assertTrue(c.isFinishing());
        // The new password is also copied into the app-wide global.
        assertEquals("fresh22", Module.globalLoginConsumerPassword);

        // A fresh sign-in with the old password must fail and start nothing.
        SignInActivity old = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(old, R.id.txtEmailByEmail, member.email);
        type(old, R.id.txtPasswordByEmail, "secret1");
        old.findViewById(R.id.buttonSignInByEmail).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid email or password", shown());
        assertNull(shadowOf(old).getNextStartedActivity());
        // The new password signs in.
        Backend.signIn(member.email, "fresh22");
    }

    @Test
    public void countryPickerListsSearchesAndOnlyThePoketListSelects() {
        // Fills both country lists the picker reads.
        Module.Database_GetCountry();
        // "unset" marks the preference, so the test can tell whether a pick wrote to it.
        context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString("COUNTRY_NAME", "unset").commit();
        // Type 1 lists COUNTRYLIST and type 2 lists COUNTRYPOKETLIST.
        for (int type : new int[]{1, 2}) {
            Intent open = new Intent(context, CountryActivity.class).putExtra("CountryListType", type);
            CountryActivity c = Robolectric.buildActivity(CountryActivity.class, open).setup().get();
            ListView list = c.findViewById(R.id.listViewCountry);
            assertEquals((type == 1 ? Module.COUNTRYLIST : Module.COUNTRYPOKETLIST).size(), list.getAdapter().getCount());
            // The filter ignores case: "SINGA" leaves only the Singapore row, shown with its
            // dialling code.
            type(c, R.id.txtSearchCountry, "SINGA");
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Singapore +65", ((TextView) row.findViewById(R.id.txtCountry)).getText().toString());
            // Tapping the row finishes the picker in both modes.
            row.performClick();
            assertTrue(c.isFinishing());
            String stored = context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("COUNTRY_NAME", "");
            // Only type 2 stores the name; type 1 leaves "unset".
            assertEquals(type == 1 ? "unset" : "Singapore", stored);
        }
        // After both picks the global index is 191.
        assertEquals(191, Module.globalCountryIndex);
    }

    @Test
    public void productSelectionTogglesRowsAndSubmitsOrCancels() {
        // flags[i] is the starting state of row i: Cleanser selected, Toner not.
        String[] flags = {"1", "0"};
        Intent open = new Intent(context, ProfileSelectionActivity.class).putExtra("mode", "productselling")
                .putExtra("productSelling", new String[]{"11:Cleanser", "12:Toner"}).putExtra("productDefaultSelling", flags);
        ProfileSelectionActivity s = Robolectric.buildActivity(ProfileSelectionActivity.class, open).setup().get();
        assertEquals("Product Selling", text(s, R.id.txtActivityTitle));
        ListView list = s.findViewById(R.id.listViewSelection);
        // Rows are built fresh from the adapter each time, so a checked state seen later is held
        // by the adapter, not by a reused view.
        View toner = list.getAdapter().getView(1, null, list);
        assertEquals("Toner", ((TextView) toner.findViewById(R.id.txtProduct)).getText().toString());
        toner.findViewById(R.id.radioProduct).performClick();
        View cleanser = list.getAdapter().getView(0, null, list);
        // Checking Toner leaves Cleanser checked, so each row toggles on its own.
        assertTrue(((CompoundButton) cleanser.findViewById(R.id.radioProduct)).isChecked());
        cleanser.findViewById(R.id.radioProduct).performClick();
        s.findViewById(R.id.submitButton).performClick();
        // After Cleanser is unchecked the result is "0","1", one flag per row in list order. It is
        // written to globalProductFocusSelectionArray even in selling mode.
        assertEquals(Arrays.asList("0", "1"), Module.globalProductFocusSelectionArray);
        assertTrue(s.isFinishing());

        open = new Intent(context, ProfileSelectionActivity.class).putExtra("mode", "productfocus")
                .putExtra("productFocus", new String[]{"21:Serum"}).putExtra("productDefaultFocus", new String[]{"1"});
        ProfileSelectionActivity f = Robolectric.buildActivity(ProfileSelectionActivity.class, open).setup().get();
        assertEquals("Product Focus", text(f, R.id.txtActivityTitle));
        f.findViewById(R.id.cancelButton).performClick();
        // Cancel leaves the global list empty.
        assertTrue(Module.globalProductFocusSelectionArray.isEmpty());
        assertTrue(f.isFinishing());
    }

    @Test
    public void moreTabOpensTheStubPagesTheReminderAndTheMails() {
        ConsumerTabActivity tab = signInOnMore();
        // server.host is a system property that names the stub's host.
        String base = "http://" + System.getProperty("server.host") + "/papparichmain/";
        int[] rows = {R.id.buttonAboutUs, R.id.buttonPrivacyPolicy, R.id.buttonTermsCondition, R.id.buttonReferAndEarn,
                R.id.buttonSkincareTips, R.id.buttonHistoryLog};
        List<String> paths = Arrays.asList("newapi/FendetorAboutUsCmd", "newapi/FendetorPrivacyCmd", "newapi/FendetorTermsCoditionsCmd",
                "newapi/referEarnImage", "newapi/skincareTipImage", "consumer/CMAHistoryLogCmd");
        PostingWebView web = null;
        // rows[i] pairs with paths[i]; each row opens a BrowserActivity whose WebView shadow is
        // read back.
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            web = Shadow.extract(Backend.next(tab, BrowserActivity.class).findViewById(R.id.webViewBrowser));
            assertEquals(base + paths.get(i), web.getLastLoadedUrl());
            // Only the last row, the history log, is posted; the other pages are loaded by plain
            // URL.
            assertEquals(i == rows.length - 1, web.posted != null);
        }
        // the history log is posted with the member's session
        assertTrue(web.posted, web.posted.startsWith("consumer_id=" + member.id + "&country_index=191&action_type=1&device_token_id=" + member.deviceTokenId));

        tab.findViewById(R.id.buttonUserGuide).performClick();
        // The user guide row opens ExpiryRemainderActivity.
        assertEquals("Expiry Reminder", text(Backend.next(tab, ExpiryRemainderActivity.class), R.id.txtActivityTitle));

        tab.findViewById(R.id.buttonChangePassword).performClick();
        // The started intent carries in EXTRA_INTENT a SENDTO mailto mail, addressed to the
        // contact string and using the feedback subject.
        Intent mail = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(context.getString(R.string.contact_us), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getString(R.string.consumer_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tab.findViewById(R.id.buttonContactUs).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the contact dialog starts a chooser that wraps a share with the email subject.
        Intent chooser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.email_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        tab.findViewById(R.id.buttonContactUs).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 opens an SMS view with "Hi," as its body.
        Intent sms = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals("Hi,", sms.getStringExtra("sms_body"));
    }

    @Test
    public void showOnlyScreensOpenWithTheirExtras() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) demo.findViewById(R.id.rootContainer)).getChildAt(0);
        SimpleRatingBar stars = (SimpleRatingBar) bar.getChildAt(0);
        // Unspecified specs let the bar report its natural width: 10 * 120 + 9 * 3 gives 1227.
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(10 * 120 + 9 * 3, stars.getMeasuredWidth());
        assertEquals(4f, stars.getRating(), 0);
        assertEquals("Poor", ((TextView) bar.getChildAt(1)).getText().toString());
        assertEquals("Excellent", ((TextView) bar.getChildAt(2)).getText().toString());

        // start builds the intent with these extras, and the screen opens without finishing.
        Intent details = BrowseProgramDetailsActivity.start(context, "501", "9", "0", "$5 Dining Voucher", 3, "0");
        assertFalse(Robolectric.buildActivity(BrowseProgramDetailsActivity.class, details).setup().get().isFinishing());
        // The cart screen opens with no extras.
        assertFalse(Robolectric.buildActivity(BrowseCartActivity.class).setup().get().isFinishing());

        signInOnMore();
        // Adds one stub receipt for the signed-in member.
        Backend.server().state().receipt(member, "5", "51", "R77", "01-06-2024", "12.00", "1", "", "", null);
        Intent receipts = new Intent(context, WalletReceiptSRO.class).putExtra("merchantId", "1").putExtra("programId", "600")
                .putExtra("memberId", "100001").putExtra("countryIndex", "191").putExtra("merchantName", "Demo Rewards");
        WalletReceiptSRO w = Robolectric.buildActivity(WalletReceiptSRO.class, receipts).setup().get();
        assertEquals("Receipt History", text(w, R.id.txtActivityTitle));
        RecyclerView list = w.findViewById(R.id.recyclerLayoutHistory);
        // The list fills asynchronously; the wait ends once its adapter holds that one receipt.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
