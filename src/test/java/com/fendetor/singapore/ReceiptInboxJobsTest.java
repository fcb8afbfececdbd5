/*
 * Drives the receipt, inbox and feedback screens against the stub backend and checks what the
 * stub's State records. member() creates a unique account that holds the club card. Most tests
 * sign that account in through Backend and move between screens with Backend.next. Photos are real
 * JPEG files, written where the app looks for them: at the camera's output Uri, at a MediaStore
 * row's data path, or straight into Module.RECEIPT_TOUPLOAD. Spinner picks and dialog clicks are
 * followed by idle, which advances the main looper 200 ms so posted and delayed work runs before
 * the next check.
 */
package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.fendetor.singapore.account.FeedbackActivity;
import com.fendetor.singapore.account.FeedbackQuestionActivity;
import com.fendetor.singapore.account.MemberTransactionActivity;
import com.fendetor.singapore.tabbar.MemberFragment;
import com.fendetor.singapore.wallet.ReceiptHistoryActivity;
import com.fendetor.singapore.wallet.ReceiptHistoryDetailActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import stubserver.State;
import stubserver.State.Account;
import stubserver.State.Receipt;

/** Receipts (scan, self help, history), the inbox, and the cash-back feedback survey, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptInboxJobsTest {

    /**
     * The one stub State that every test in the class reads and seeds.
     */
    private final State st = Backend.server().state();

    private Account member() {
        // nanoTime keeps each email unique within the shared state.
        Account a = st.addAccount("m" + System.nanoTime() + "@example.com", "secret12", "Jo", "female", "01-02-1990", "65,90000000", "1");
        // Gives the new account the club card program.
        st.give(a, st.programs.get(st.clubCardId));
        return a;
    }

    private static void idle() {
        // Moves the looper clock forward, so work delayed by up to 200 ms also runs, not only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * setSelection reports the pick through the looper, so idle runs it before the next pick
     * depends on it.
     */
    private static void pick(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes any root view, so it works on list rows as well as decor views.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A real JPEG photo, as the camera or the gallery leaves one on the phone. */
    private static File photo(File file) throws IOException {
        // Creates any missing parent folders before writing.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xC87828);
        // ImageIO writes real JPEG bytes for a 64 by 48 RGB image, so the app has a genuine file
        // to read and upload.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** On the member page taps "Scan" or "Self help", OK, then the camera (0) or gallery (1) choice. */
    private static IntentForResult startPhoto(ConsumerTabActivity home, int button, int choice) {
        // Granting both permissions first means no permission prompt comes between the dialogs
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.layoutTabButtonRewards).performClick();
        idle();
        memberFragment(home).getView().findViewById(button).performClick();
        // OK on the first dialog leads to the camera-or-gallery list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking item choice starts the photo activity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Pops that request so the test can answer it with receiveResult.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static MemberFragment memberFragment(ConsumerTabActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MemberFragment) return (MemberFragment) f;
        // Fails the test if the home screen has no member page loaded.
        throw new AssertionError("no member page");
    }

    private static AlertDialog appDialog() {
        // Only for AppCompat dialogs; a framework dialog fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scannedReceiptReachesTheStubWithItsFields() throws IOException {
        Account a = member();
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        IntentForResult camera = startPhoto(home, R.id.buttonScan, 0);
        // Camera path: the request is an image capture that carries an output Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written at that path before the result comes back.
        photo(new File(output.getPath()));
        // A camera result carries no data; the file is known through the output Uri.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ReceiptActivity receipt = Backend.next(home, ReceiptActivity.class);
        assertEquals(output.getPath(), Module.RECEIPT_TOUPLOAD.getPath());

        Spinner retailers = receipt.findViewById(R.id.sp_official_retailer);
        // There are three retailer entries. Picking retailer position 2 and location position 1
        // reaches the stub as retailer "6" and outlet "62".
        assertEquals(3, retailers.getAdapter().getCount());
        pick(receipt, R.id.sp_official_retailer, 2);
        pick(receipt, R.id.sp_retail_location, 1);
        type(receipt, R.id.txtReceiptNo, "S-7001");
        type(receipt, R.id.et_purchased_amount, "23.40");
        receipt.findViewById(R.id.txtReceiptDate).performClick();
        Calendar yesterday = Calendar.getInstance();
        // Yesterday keeps the picked date in the past.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so the values pass straight
        // through.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Day, month and four-digit year with dashes: for example, 5 March 2024 gives
        // "05-03-2024".
        String date = String.format("%1$td-%1$tm-%1$tY", yesterday);
        assertEquals(date, text(receipt.getWindow().getDecorView(), R.id.txtReceiptDate));

        receipt.findViewById(R.id.bt_submit).performClick();
        // The wait ends when the AppCompat result dialog appears after the upload.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Receipt received. Points will be credited after review.", text(appDialog().getWindow().getDecorView(), android.R.id.message));
        Receipt kept = a.receipts.get(0);
        assertEquals("S-7001", kept.receiptNo);
        assertEquals(date, kept.receiptDate);
        assertEquals("23.40", kept.amount);
        assertEquals("6", kept.retailerId);
        assertEquals("62", kept.outletId);
        // A scanned receipt is sent with srotype "1".
        assertEquals("1", kept.srotype);
        assertTrue(kept.photo.length > 0);
        // Pressing OK on the result closes the receipt screen.
        appDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void receiptTheServerRefusesShowsItsReasonAndIsNotKept() throws IOException {
        Account a = member();
        // A stored receipt numbered S-1 makes the next one with that number a duplicate.
        st.receipt(a, "5", "51", "S-1", "01-05-2024", "10.00", "1", "", "", null);
        Backend.signIn(a.email, a.password);
        // There is no camera step here, so the file to upload is put in the global directly.
        Module.RECEIPT_TOUPLOAD = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.jpg"));
        // Opened directly with uploadMode 1, not through the member page.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class,
                new Intent().putExtra("uploadMode", 1)).setup().get();
        type(receipt, R.id.txtReceiptNo, "S-1");
        receipt.findViewById(R.id.bt_submit).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Receipt S-1 was already submitted", text(appDialog().getWindow().getDecorView(), android.R.id.message));
        // The refused receipt is not added, so only the seeded one remains.
        assertEquals(1, a.receipts.size());
        appDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void selfHelpReceiptFromTheGalleryUploadsItsProductLines() throws IOException {
        Account a = member();
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        IntentForResult gallery = startPhoto(home, R.id.buttonSelf, 1);
        // The gallery request wraps an ACTION_PICK in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, gallery.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        ContentValues media = new ContentValues();
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "shelf.jpg");
        // Inserting a MediaStore row gives a content Uri whose DATA column names a file path.
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        Cursor row = home.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        // A JPEG is written at that path, so the picked Uri leads to a real file.
        String path = photo(new File(row.getString(0))).getPath();
        row.close();
        // The result carries the picked Uri as its data.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        SelfHelpActivity help = Backend.next(home, SelfHelpActivity.class);
        // The app resolves the Uri back to the same file path.
        assertEquals(path, Module.RECEIPT_TOUPLOAD.getPath());

        pick(help, R.id.spinnerBrand, 2);
        pick(help, R.id.spinnerProduct, 1);
        pick(help, R.id.spinnerQty, 1);
        help.findViewById(R.id.buttonMore).performClick();
        // The More button moves to page 2 of the product lines.
        assertEquals(help.getString(R.string.current_page, 2), text(help.getWindow().getDecorView(), R.id.pagerTextView));
        pick(help, R.id.spinnerProduct, 2);
        pick(help, R.id.spinnerTransition, 1);
        // Back on page 1 its quantity shows again, and a new category there is kept; so is page 2.
        help.findViewById(R.id.leftImage).performClick();
        idle();
        pick(help, R.id.spinnerTransition, 1);
        help.findViewById(R.id.RightImage).performClick();
        idle();
        // Back on page 2, its product and category picks are restored.
        assertEquals(2, ((Spinner) help.findViewById(R.id.spinnerProduct)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) help.findViewById(R.id.spinnerTransition)).getSelectedItemPosition());
        pick(help, R.id.spinnerPromoter, 2);
        type(help, R.id.et_receipt_no, "SH-1");
        // The amount goes into txtReceiptNo and the receipt number into et_receipt_no, as the
        // stored fields show.
        type(help, R.id.txtReceiptNo, "55.00");
        pick(help, R.id.spinnerRetailer, 1);
        pick(help, R.id.spinnerLocation, 1);
        help.findViewById(R.id.buttonSubmit).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Receipt received. Points will be credited after review.", text(appDialog().getWindow().getDecorView(), android.R.id.message));

        Receipt kept = a.receipts.get(0);
        assertEquals("SH-1", kept.receiptNo);
        // No date was picked, so today's date is sent.
        assertEquals(String.format("%1$td-%1$tm-%1$tY", Calendar.getInstance()), kept.receiptDate);
        // Both pages' lines reach the stub, joined by '*'.
        assertEquals("1:12:2:2*2:22:1:2", kept.productDetails);
        // Self-help receipts are sent with srotype "2".
        assertEquals("2", kept.srotype);
        assertEquals("2", kept.promoterId);
        assertEquals("55.00", kept.amount);
        assertEquals("5", kept.retailerId);
        assertEquals("52", kept.outletId);
        assertTrue(kept.photo.length > 0);
    }

    @Test
    public void selfHelpNamesEachMissingField() {
        // No sign-in is done, since each submit here ends at a missing-field check.
        SelfHelpActivity help = Robolectric.buildActivity(SelfHelpActivity.class).setup().get();
        String[] messages = {"Please select your Brand", "Please select Category, Product and Qty", "Please enter receipt no",
                "Please enter amount", "Please enter receipt date", "Please select retailer"};
        // fill[i] supplies the field that messages[i] names, so the next submit moves on to the
        // next check; the last entry does nothing.
        Runnable[] fill = {() -> pick(help, R.id.spinnerBrand, 1), () -> pick(help, R.id.spinnerProduct, 1),
                () -> type(help, R.id.et_receipt_no, "SH-2"), () -> type(help, R.id.txtReceiptNo, "9.90"),
                () -> type(help, R.id.txtReceiptDate, "01-01-2024"), () -> { }};
        // The date field is cleared first so that its check is reached in turn.
        type(help, R.id.txtReceiptDate, "");
        for (int i = 0; i < messages.length; i++) {
            help.findViewById(R.id.buttonSubmit).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
    }

    @Test
    public void receiptHistoryShowsEachStatusAndReportsAMistake() {
        Account a = member();
        // Added in this order: H-3 declined, H-2 accepted, H-1 still pending; the list below shows
        // them as H-1, H-2, H-3.
        Receipt declined = st.review(st.receipt(a, "6", "61", "H-3", "03-05-2024", "8.00", "1", "", "", null), false, "Blurred photo");
        Receipt accepted = st.review(st.receipt(a, "5", "51", "H-2", "02-05-2024", "20.00", "1", "", "", null), true, "");
        st.receipt(a, "5", "52", "H-1", "01-05-2024", "12.00", "1", "", "", null);
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        memberFragment(home).getView().findViewById(R.id.buttonReceipt).performClick();
        ReceiptHistoryActivity history = Backend.next(home, ReceiptHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerLayoutHistory);
        // Waits until all three rows are in the adapter, then idles once more so the rows are laid
        // out.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        idle();

        String[] numbers = {"H-1", "H-2", "H-3"};
        int[] statusViews = {R.id.layoutProcessing, R.id.layoutSuccessful, R.id.layoutDeclined};
        // detail[i] is read from detailViews[i]: the review message for pending, the amount with
        // "$" for accepted, the reason for declined.
        String[] detail = {"Your receipt is being reviewed", "20.00$", "Blurred photo"};
        int[] detailViews = {R.id.txtReason, R.id.txtPointsAmount, R.id.txtReason};
        ReceiptHistoryDetailActivity shown = null;
        for (int i = 0; i < 3; i++) {
            // Scrolling and idling binds the row, since findViewHolderForAdapterPosition gives
            // null for a row that is not laid out.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(numbers[i], text(row, R.id.txtReceiptNo));
            assertEquals(View.VISIBLE, row.findViewById(statusViews[i]).getVisibility());
            row.performClick();
            shown = Backend.next(history, ReceiptHistoryDetailActivity.class);
            assertEquals(View.VISIBLE, shown.findViewById(statusViews[i]).getVisibility());
            assertEquals(numbers[i], text(shown.getWindow().getDecorView(), R.id.txtReceiptNo));
            assertEquals(detail[i], text(shown.getWindow().getDecorView(), detailViews[i]));
        }
        list.scrollToPosition(1);
        idle();
        // The accepted row shows the receipt's points total from the stub.
        assertEquals("+ " + accepted.total() + " POINTS", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txtPoints));

        // shown is the last detail opened, the declined H-3, so the report is stored on that
        // receipt.
        shown.findViewById(R.id.buttonReportMistake).performClick();
        type(shown, R.id.editTextReportMistake, "The amount was 18.00");
        shown.findViewById(R.id.buttonReport).performClick();
        assertEquals("[The amount was 18.00]", declined.reports.toString());
        assertEquals("Thank you. We will check receipt H-3 again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void inboxListsPagesAndOpensTheMessagePage() {
        Account a = member();
        // Twelve messages, of which only Offer 1 to Offer 3 stay unread.
        for (int i = 1; i <= 12; i++) st.inbox(a, "9", "Offer " + i, "Body " + i).read = i > 3;
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        TextView badge = home.findViewById(R.id.tabButtonInboxNotif);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts the three unread messages.
        assertEquals("3", badge.getText().toString());

        home.findViewById(R.id.imgNotifi).performClick();
        idle();
        // The bell moves the tab pager to page 4, the inbox.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.container_consumertab)).getCurrentItem());
        RecyclerView list = home.findViewById(R.id.recyclerLayoutInbox);
        // The first load brings ten messages, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Offer 12", text(first, R.id.txtMessageContent));
        assertEquals(View.GONE, first.findViewById(R.id.layoutUnread).getVisibility());
        // Position 9 is Offer 3, which is still unread.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.layoutUnread).getVisibility());

        NestedScrollView scroll = home.findViewById(R.id.nsview);
        // Scrolling to the bottom of the scroll view loads the next page, which holds the last two
        // messages.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Offer 1", text(last, R.id.txtMessageContent));
        assertEquals(View.VISIBLE, last.findViewById(R.id.layoutUnread).getVisibility());
        last.findViewById(R.id.layoutInboxMain).performClick();
        // Tapping marks the message read at once, before the message screen opens.
        assertEquals(View.GONE, last.findViewById(R.id.layoutUnread).getVisibility());
        InboxContentActivity message = Backend.next(home, InboxContentActivity.class);
        assertEquals("Demo Cafe", text(message.getWindow().getDecorView(), R.id.txtActivityTitle));
        // The page URL carries the account id and the stub id of a.inbox.get(11).
        assertEquals("http://" + System.getProperty("server.host") + "/papparichmain/newapi/showwebview/getWebView/" + a.id + "/"
                + a.inbox.get(11).id + "/2/1.0.0", shadowOf((WebView) message.findViewById(R.id.webcontent)).getLastLoadedUrl());
    }

    @Test
    public void cashBackNoticeLeadsThroughTheSurveyToTheSync() {
        Account a = member();
        // The stored notice is what the app opens right after sign-in.
        st.notify(a, 0, "1stepcard:type:mpt;pi:600;amount_spend_for_lifetime_rnew:12.50;country_index:191;", "Thank you for your visit");
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        MemberTransactionActivity notice = Backend.next(home, MemberTransactionActivity.class);
        // The spend amount in the notice appears as "$ 12.50".
        assertEquals("$ 12.50", text(notice.getWindow().getDecorView(), R.id.txtPoints));
        assertEquals("Thank you for your visit", text(notice.getWindow().getDecorView(), R.id.labelDesc));
        notice.findViewById(R.id.buttonGotIt).performClick();
        FeedbackActivity feedback = Backend.next(notice, FeedbackActivity.class);
        feedback.findViewById(R.id.bt_feedback).performClick();
        FeedbackQuestionActivity survey = Backend.next(feedback, FeedbackQuestionActivity.class);

        ViewGroup answers = survey.findViewById(R.id.rootContainer);
        assertEquals("How would you rate your visit?", text(survey.getWindow().getDecorView(), R.id.ques_txt));
        // The star bar has view id 11; the touch lands on its fourth star, which gives answer 4.
        SimpleRatingBar stars = answers.findViewById(11);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 3.5f * 103, 10, 0)); // on the 4th star
        survey.findViewById(R.id.nextbtn).performClick();
        // Answer views use their option index as id: 0 is Yes on page 2, and 2 and 3 together give
        // Drinks,Gifts on page 3.
        answers.findViewById(0).performClick();
        survey.findViewById(R.id.nextbtn).performClick();
        answers.findViewById(2).performClick();
        answers.findViewById(3).performClick();
        survey.findViewById(R.id.nextbtn).performClick();
        // After three Next presses the survey is on its last page, whose only answer is free text.
        assertEquals("(Page 4 of 4)", text(survey.getWindow().getDecorView(), R.id.pageNo));
        ((TextInputLayout) answers.getChildAt(0)).getEditText().setText("Friendly staff, nonetheless slow");
        survey.findViewById(R.id.submit_bttn).performClick();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Thank you for your feedback".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The stub keeps one line per survey: the account id, program 600, then each question
        // number with its answer.
        assertEquals(a.id + "/600: 1=4 2=Yes 3=Drinks,Gifts 4=Friendly staff, nonetheless slow", st.feedback.get(st.feedback.size() - 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the thanks dialog starts AutoSyncActivity.
        Intent sync = shadowOf(survey).getNextStartedActivity();
        assertEquals(AutoSyncActivity.class.getName(), sync.getComponent().getClassName());
    }

    @Test
    public void surveyWithAnUnansweredQuestionIsNotSent() {
        Backend.server();
        // Counting first makes the check below hold whatever earlier tests added.
        int before = st.feedback.size();
        FeedbackQuestionActivity survey = Robolectric.buildActivity(FeedbackQuestionActivity.class,
                FeedbackQuestionActivity.newIntent(RuntimeEnvironment.getApplication(), "600")).setup().get();
        // Three Next presses reach page 4 with nothing answered.
        for (int i = 0; i < 3; i++) survey.findViewById(R.id.nextbtn).performClick();
        survey.findViewById(R.id.submit_bttn).performClick();
        assertEquals("Please fill the answer for all questions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The refused survey adds no record.
        assertEquals(before, st.feedback.size());
    }
}
