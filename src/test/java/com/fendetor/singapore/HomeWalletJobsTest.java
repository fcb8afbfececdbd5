/*
 * Exercises the signed-in home screen end to end against the shared stub server. It covers wallet
 * sync between the server's State and the app's local Program rows, and the wallet screens: QR,
 * redemption, gifting, card history and sorting. It also covers server-sent actions delivered
 * through pending notifications and pushes, token registration, sign-out and stored error logs.
 * The helpers local() and server() reduce both wallets to sorted keys, so a sync is checked by
 * list equality. Vouchers (type 3) are also keyed by serial, so two copies of one voucher count
 * twice. Before each test the LocalBroadcastManager singleton is dropped, and signIn() idles so
 * the first server check has run before a test acts.
 */
package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fendetor.singapore.adapter.CustomViewPager;
import com.fendetor.singapore.maintools.CRCCheckCalculation2;
import com.fendetor.singapore.maintools.UnCaughtException;
import com.fendetor.singapore.objects.ErrorLog;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.tabbar.WalletFragment;
import com.fendetor.singapore.wallet.WalletContentDetailsActivity;
import com.fendetor.singapore.wallet.WalletDetailActivity;
import com.fendetor.singapore.wallet.WalletFilterActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State;

/** Home tabs, wallet sync and wallet screens, server-driven actions, push, sign-out, error logs. */
@RunWith(RobolectricTestRunner.class)
public class HomeWalletJobsTest {

    /**
     * The application context, used for broadcasts, system services and shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh process, as on a phone: the screens of earlier tests no longer listen for pushes. */
    @Before
    public void freshProcess() {
        // Clears the library's private static instance by reflection. The next getInstance call
        // builds a new manager with no receivers registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static State state() {
        return Backend.server().state();
    }

    private static State.Account member(String... programIds) {
        // Each id in programIds is given once per occurrence, so passing "502" twice puts two
        // copies in the server wallet. The email uses System.nanoTime() to stay distinct between
        // calls.
        State.Account a = state().addAccount("m" + System.nanoTime() + "@example.com", "secret1", "Wallet Member",
                "female", "01-01-1990", "65,91112222", "1");
        for (String id : programIds) state().give(a, state().programs.get(id));
        return a;
    }

    /** Signs in and lets the first server-driven check (100 ms after the home screen opens) pass. */
    private static ConsumerTabActivity signIn(State.Account a) {
        ConsumerTabActivity home = Backend.signIn(a.email, a.password);
        // Idling for twice the 100 ms delay lets that first check finish before the caller
        // inspects dialogs or the wallet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    /** Programme keys (id, and serial for vouchers) of the app's stored wallet and of the server's. */
    private static List<String> local(State.Account a) {
        List<String> keys = new ArrayList<>();
        // A voucher's key is the programme id followed by "/" and the serial; other programme
        // types give the id alone. Sorting makes the comparison ignore storage order.
        for (Program p : Program.find(Program.class, "consumer_id = ?", a.id))
            keys.add(p.getProgramID() + (p.getProgramType() == 3 ? "/" + p.getSerialNumber() : ""));
        Collections.sort(keys);
        return keys;
    }

    private static List<String> server(State.Account a) {
        List<String> keys = new ArrayList<>();
        // Mirrors local() on the server side, so equal lists mean the same programmes and voucher
        // serials, duplicates included.
        for (State.Holding h : a.wallet) keys.add(h.program.id + (h.program.type == 3 ? "/" + h.serial : ""));
        Collections.sort(keys);
        return keys;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or the latest one is no longer showing. Waits can
        // poll this without null checks, and a dismissed dialog never matches.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    private static void dismiss() {
        ShadowDialog.getLatestDialog().dismiss();
        // Idling after the dismissal runs the work it posts to the main looper before the test
        // checks what followed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String body) {
        // Mimics a Firebase Cloud Messaging delivery: the RECEIVE action limited to the app's
        // package, with the text in the gcm.notification.body extra. Idling afterwards lets the
        // receiver and what it posts run.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        context.sendBroadcast(push.putExtra("gcm.notification.body", body));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda hand back the intent it found. The application's
        // started list is polled until an intent appears, because the start can come after several
        // posted steps.
        Intent[] i = new Intent[1];
        Backend.idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked DISCONNECTED in the shadow connectivity manager, so the
        // app's network checks report no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
    }

    private static RecyclerView walletGrid(ConsumerTabActivity home) {
        // Lays out the wallet grid at 1080 by 4000 pixels so its rows exist as children.
        // getChildAt and getChildCount only see laid-out rows.
        RecyclerView grid = home.findViewById(R.id.recyclerLayoutWalletVoucher);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    private static Program stored(State.Account a, String programId) {
        // Takes the first stored row for the member and programme. It throws when there is none,
        // which fails the test if sync did not store it.
        return Program.find(Program.class, "consumer_id = ? AND program_id = ?", a.id, programId).get(0);
    }

    @Test
    public void syncAfterSignInAndFromTheWalletTabKeepsTheServersListOnce() {
        // Two copies of voucher 502 check that duplicates survive sync as separate serials.
        State.Account a = member(state().clubCardId, "502", "502");
        ConsumerTabActivity home = signIn(a);
        assertEquals(server(a), local(a));

        // Index 1 is the first 502 copy, given right after the club card. Removing it and adding a
        // striped 503 means the next sync must both drop and add.
        a.wallet.remove(1);
        State.Holding striped = state().give(a, state().programs.get("503"));
        striped.stripes = "1";
        home.findViewById(R.id.layoutTabButtonWallet).performClick();
        // Pressing the wallet tab moves the pager to page 3 and syncs again.
        Backend.idleUntil(() -> ((CustomViewPager) home.findViewById(R.id.container_consumertab)).getCurrentItem() == 3);
        assertEquals(server(a), local(a));
        RecyclerView grid = walletGrid(home);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Exactly one row may show the stripes image, matching the single holding whose stripes
        // were set to "1".
        int stripes = 0;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).findViewById(R.id.imgVoucherStripes).getVisibility() == View.VISIBLE) stripes++;
        assertEquals(1, stripes);

        // recreated (as on rotation), the home screen syncs the wallet page it shows
        ConsumerTabActivity turned = Robolectric.buildActivity(ConsumerTabActivity.class).setup().recreate().get();
        // The removal happens after the recreated screen is set up, so the drop seen next comes
        // from pressing the wallet tab on the new instance.
        a.wallet.remove(1);
        turned.findViewById(R.id.layoutTabButtonWallet).performClick();
        Backend.idleUntil(() -> walletGrid(turned).getAdapter().getItemCount() == 1);
        assertEquals(server(a), local(a));

        signIn(a); // the stored wallet is kept where it matches, nothing twice
        assertEquals(server(a), local(a));
    }

    @Test
    public void anEmptyWalletGetsPastTheSyncScreen() {
        // A member with no programmes must still reach the home screen, and nothing is stored
        // locally.
        State.Account a = member();
        assertNotNull(signIn(a));
        assertTrue(local(a).isEmpty());
    }

    @Test
    public void homeTabsReachTheirPagesAndTheBadgeShowsUnread() {
        ConsumerTabActivity home = Backend.signIn(State.DEMO_EMAIL, State.DEMO_PASSWORD);
        // The unread count comes from the demo account's server inbox. The badge is empty rather
        // than "0" when nothing is unread.
        long unread = state().account("1001").inbox.stream().filter(m -> !m.read).count();
        TextView badge = home.findViewById(R.id.tabButtonInboxNotif);
        assertEquals(unread == 0 ? "" : String.valueOf(unread), badge.getText().toString());

        CustomViewPager pager = home.findViewById(R.id.container_consumertab);
        // Each pair is a button id and the pager page it must reach. imgNotifi is a second way to
        // the inbox page 4, and Browse returns to page 0 last.
        int[][] buttons = {{R.id.layoutTabButtonMember, 1}, {R.id.layoutTabButtonRewards, 2}, {R.id.layoutTabButtonWallet, 3},
                {R.id.layoutTabButtonInbox, 4}, {R.id.layoutTabButtonMore, 5}, {R.id.imgNotifi, 4}, {R.id.layoutTabButtonBrowse, 0}};
        for (int[] b : buttons) {
            home.findViewById(b[0]).performClick();
            Backend.idleUntil(() -> pager.getCurrentItem() == b[1]);
        }
    }

    @Test
    public void serverSentVoucherIsShownAcknowledgedAndOpensItsDetails() {
        State.Account a = member();
        ConsumerTabActivity closed = Backend.signIn(a.email, a.password);
        // the checks a home screen has waiting do not run once it is closed
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        // The first home screen is destroyed before the gift is queued. Eleven seconds of idle
        // time then show that its waiting checks no longer fire, and the notification stays
        // pending on the server.
        state().give(a, state().programs.get("503"));
        state().notify(a, 0, "1stepcard:type:rv;pi:503;ol:0;country_index:191;", "A cinema ticket for you");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, a.pending.size());
        // A newly set-up home screen picks up the pending notification. It shows the
        // notification's text, clears it on the server and syncs the voucher in.
        Robolectric.buildActivity(ConsumerTabActivity.class).setup();
        Backend.idleUntil(() -> dialogText().equals("A cinema ticket for you") && a.pending.isEmpty() && local(a).equals(server(a)));

        // Opened again from the launcher, the wallet shows the new voucher with its badge.
        ConsumerTabActivity again = Robolectric.buildActivity(ConsumerTabActivity.class).setup().get();
        RecyclerView grid = walletGrid(again);
        View row = grid.getChildAt(0);
        // The first row carries the new badge. Opening its details clears the stored new flag,
        // which is checked last.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutBadgeNew).getVisibility());
        row.performClick();
        WalletDetailActivity detail = Backend.next(again, WalletDetailActivity.class);
        assertEquals("Demo Cinema", ((TextView) detail.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals("Cinema Ticket", ((TextView) detail.findViewById(R.id.txtProgramName)).getText().toString());
        assertFalse(stored(a, "503").getNewFlag());
    }

    @Test
    public void voucherQrCodeManualRedemptionAndPurge() throws Exception {
        State.Account a = member("502");
        signIn(a);
        // The details screen takes its programme from the static Module.SELECTEDPROGRAM, so it
        // must be set before the activity is built.
        Module.SELECTEDPROGRAM = stored(a, "502");
        WalletContentDetailsActivity screen = Robolectric.buildActivity(WalletContentDetailsActivity.class).setup().get();

        // The QR bitmap is read back from the ImageView and decoded with ZXing: pixels go as ARGB
        // ints through an RGB luminance source and a hybrid binarizer.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgQRImage)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        Program p = Module.SELECTEDPROGRAM;
        // The expected text comes from the app's own CRCCheckCalculation2, given programme id 502,
        // the stored serial, type "rv", 191 and the programme's category. The test therefore
        // follows that calculation rather than a fixed string.
        assertEquals(new CRCCheckCalculation2(502, Integer.parseInt(p.getSerialNumber()), "rv", 191).checkNewCRC(p.getProgramCategory()), read);

        // Manual redemption must remove the voucher on the server and locally, and close the
        // screen once its message is dismissed.
        screen.findViewById(R.id.buttonManualRedemption).performClick();
        assertEquals("Free Coffee has been redeemed", dialogText());
        dismiss();
        assertTrue(a.wallet.isEmpty());
        assertTrue(local(a).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void voucherGiftShareAndDeleteMessages() {
        State.Account a = member("502");
        signIn(a);
        Module.SELECTEDPROGRAM = stored(a, "502");
        WalletContentDetailsActivity screen = Robolectric.buildActivity(WalletContentDetailsActivity.class).setup().get();

        // The first gift marks the server holding with stripes "1". A second gift of the same
        // voucher is refused.
        screen.findViewById(R.id.layoutTabButtonToFriend).performClick();
        assertEquals("1", a.wallet.get(0).stripes);
        screen.findViewById(R.id.layoutTabButtonToFriend).performClick();
        assertEquals("This voucher can no longer be gifted", dialogText());
        // Share and delete on this voucher only produce refusal messages, read from the latest
        // dialog still showing.
        screen.findViewById(R.id.layoutTabButtonShare).performClick();
        assertEquals("This is an exclusive rewards program and therefore sharing has been disabled", dialogText());
        screen.findViewById(R.id.layoutTabButtonDelete).performClick();
        assertEquals("This card cannot be deleted", dialogText());
    }

    @Test
    public void cardReceiptHistoryAndTierRedemption() {
        State.Account a = member(state().clubCardId);
        a.points = 120;
        // One receipt is recorded for the member, so the card's history list must hold exactly one
        // row.
        state().receipt(a, "5", "51", "RX77", "02-05-2024", "12.00", "1", "", "", null);
        signIn(a);
        Module.SELECTEDPROGRAM = stored(a, state().clubCardId);
        WalletContentDetailsActivity screen = Robolectric.buildActivity(WalletContentDetailsActivity.class).setup().get();

        RecyclerView history = screen.findViewById(R.id.recyclerLayoutHistory);
        Backend.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);

        screen.findViewById(R.id.layoutTabButtonRewards).performClick();
        ListView tiers = screen.findViewById(R.id.layoutRewardsContent);
        Backend.idleUntil(() -> tiers.getAdapter() != null && tiers.getChildCount() > 1); // the list shows more than one tier row
        // Rows are built through the adapter's getView, which works for positions not on screen.
        // Row 2 costs more than the member's 120 points, so it shows the lock.
        View first = tiers.getAdapter().getView(0, null, tiers); // $5 Dining Voucher, 100 points
        View locked = tiers.getAdapter().getView(2, null, tiers); // Cinema Ticket, 300 points
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imgRedeemLock).getVisibility());
        first.findViewById(R.id.buttonRedeem).performClick();
        // Confirming spends 100 of the 120 points, leaving 20. It adds the voucher as a second
        // holding next to the club card.
        assertEquals("Are you sure to redeem 100.0 points ?", dialogText());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> local(a).equals(server(a)) && a.wallet.size() == 2);
        assertEquals(20, a.points);
    }

    @Test
    public void eachSortChoiceIsStoredAndOrdersTheWallet() {
        State.Account a = member("503", "502");
        ConsumerTabActivity home = signIn(a);
        // An extra WalletFragment is added under android.R.id.content so its sort button is found
        // through home without switching pages.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WalletFragment.newInstance()).commitNow();
        // Each choice pairs the stored preference text with the expected first voucher title.
        // Brand Z-A puts Cinema Ticket first and Brand A-Z puts Free Coffee first. For Nearest and
        // Newest only the stored value is checked.
        String[][] choices = {{"Brand Z-A", "Cinema Ticket"}, {"Brand A-Z", "Free Coffee"}, {"Nearest", null}, {"Newest", null}};
        int[] radios = {R.id.radioSortByBrandZA, R.id.radioSortByBrandAZ, R.id.radioSortByNearest, R.id.radioSortByNewest};
        for (int i = 0; i < radios.length; i++) {
            home.findViewById(R.id.buttonSort).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals("WalletFragmentSort", open.getStringExtra("filtercomefrom"));
            // The filter screen is built from the intent the sort button started, so it receives
            // the filtercomefrom extra checked above.
            WalletFilterActivity filter = Robolectric.buildActivity(WalletFilterActivity.class, open).setup().get();
            filter.findViewById(radios[i]).performClick();
            filter.findViewById(R.id.buttonApply).performClick();
            assertTrue(filter.isFinishing());
            assertEquals(choices[i][0], context.getSharedPreferences(Module.SHARED_PREFERENCES, 0).getString("SelectedWallet_SortBy", ""));
            if (choices[i][1] != null) assertEquals(choices[i][1], Module.WALLETVOUCHERLIST.get(0).getProgramTitle());
        }
    }

    @Test
    public void pushPostsTheNotificationAndRunsTheServerCheck() {
        State.Account a = member();
        ConsumerTabActivity home = signIn(a);
        state().give(a, state().programs.get("503"));
        state().give(a, state().programs.get("601"));
        // The bundle entry queues two gifts at once. The push text is what the system notification
        // shows, while the dialog shows the server's queued message.
        state().notify(a, 0, "1stepcard:type:bundle;*1stepcard:type:rv;pi:503;ol:0;country_index:191;pns_id:0;*"
                + "1stepcard:type:rs;pi:601;ol:0;country_index:191;pns_id:0;", "Two gifts for you");
        push("You have a new gift");
        assertEquals("Two gifts for you", dialogText());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts under notification id 101, and its content intent targets SplashActivity.
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("You have a new gift", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Backend.idleUntil(() -> dialogText().equals("Two gifts for you") && a.pending.isEmpty() && local(a).equals(server(a)));

        // closed, the home screen no longer answers pushes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // After the pause, stop and destroy, a further push finds no home screen to act on it, so
        // the new notification stays pending on the server.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        state().notify(a, 0, "1stepcard:type:rv;pi:503;ol:0;country_index:191;pns_id:0;", "Another gift");
        push("Another gift");
        assertEquals(1, a.pending.size());
    }

    @Test
    public void serverActionsWalletSyncForceUpdateAndForceLogout() {
        State.Account a = member();
        signIn(a);
        // Each action is queued on the server and then triggered by a push. The push text differs
        // from the queued message, and what follows comes from the queued entry.
        state().notify(a, 0, "1stepcard:type:walletsync;country_index:191;", "none");
        push("sync");
        assertEquals(AutoSyncActivity.class.getName(), nextStarted().getComponent().getClassName());

        state().notify(a, 0, "1stepcard:type:force_update;country_index:191;", "Please update the app");
        push("update");
        Backend.idleUntil(() -> dialogText().equals("Please update the app"));
        dismiss();
        // After the force-update dialog is dismissed, the app opens the store page for its own
        // package.
        assertEquals("market://details?id=com.fendetor.singapore", nextStarted().getDataString());

        state().notify(a, 0, "1stepcard:type:forcelogout;country_index:191;", "You have been signed out");
        push("logout");
        Backend.idleUntil(() -> dialogText().equals("You have been signed out"));
        dismiss();
        // Force logout opens the sign-in screen, clears the login flag, resets the consumer id to
        // "0" and consumes the queued entry.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(context.getSharedPreferences(Module.SHARED_PREFERENCES, 0).getBoolean("LoginStatus", true));
        assertEquals("0", Module.globalLoginConsumerId);
        assertTrue(a.pending.isEmpty());
    }

    @Test
    public void tokenRegistrationWithoutGoogleKeepsTheTokenAndReportsNotSent() {
        List<Intent> done = new ArrayList<>();
        // The receiver is registered on the fresh manager from the @Before step, so only this
        // service's completion broadcast is counted.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                done.add(i);
            }
        }, new IntentFilter(RegistrationIntentService.FCM_TOKEN_CUSTOM_ACTION));
        String before = Module.globalDeviceToken;
        // Runs the service's intent handling once on the test thread. No token is obtained, so the
        // global token is unchanged and nothing is saved, yet exactly one completion broadcast is
        // still sent.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        assertEquals(before, Module.globalDeviceToken);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", true));
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("fcm_token", null));
        assertEquals(1, done.size());
    }

    @Test
    public void signOutFromMoreClearsTheSession() {
        State.Account a = member();
        ConsumerTabActivity home = signIn(a);
        // The server's device-token id is recorded first. Sign-out must change it from non-zero to
        // 0 on the server.
        int token = a.deviceTokenId;
        home.findViewById(R.id.layoutTabButtonMore).performClick();
        home.findViewById(R.id.buttonSignOut).performClick();
        assertEquals("Are you sure you want to sign out?", dialogText());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling lets the sign-out request finish and its result dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You have signed out", dialogText());
        dismiss();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(context.getSharedPreferences(Module.SHARED_PREFERENCES, 0).getBoolean("LoginStatus", true));
        assertEquals("0", Module.globalLoginConsumerId);
        assertTrue(token != 0 && a.deviceTokenId == 0);
    }

    @Test
    public void signOutOfflineShowsTheMessageAndKeepsTheSession() {
        State.Account a = member();
        ConsumerTabActivity home = signIn(a);
        // With both networks reported down, sign-out stops at the no-connection message. The
        // consumer id and LoginStatus stay as they were.
        offline();
        home.findViewById(R.id.layoutTabButtonMore).performClick();
        home.findViewById(R.id.buttonSignOut).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection. Please turn on internet connection.", dialogText());
        assertEquals(a.id, Module.globalLoginConsumerId);
        assertTrue(context.getSharedPreferences(Module.SHARED_PREFERENCES, 0).getBoolean("LoginStatus", false));
    }

    @Test
    public void errorLogsOfTheMemberAreClearedWhenHomeOpensOnline() {
        State.Account a = member();
        signIn(a);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is set to null for the two calls and restored in finally, so the
        // process-wide setting is left as before.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            new UnCaughtException(context).uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            // The second crash is logged under consumer id 7, another member, whose log must
            // survive the cleanup.
            Module.globalLoginConsumerId = "7";
            new UnCaughtException(context).uncaughtException(Thread.currentThread(), new IllegalStateException("other"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Opening home offline keeps the member's one log. Once Wi-Fi is reported connected, a new
        // home screen clears that member's logs but leaves consumer 7's.
        offline();
        Robolectric.buildActivity(ConsumerTabActivity.class).setup();
        assertEquals(1, ErrorLog.find(ErrorLog.class, "consumer_id = ?", a.id).size());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(ConsumerTabActivity.class).setup();
        assertTrue(ErrorLog.find(ErrorLog.class, "consumer_id = ?", a.id).isEmpty());
        assertEquals(1, ErrorLog.find(ErrorLog.class, "consumer_id = ?", "7").size());
    }
}
