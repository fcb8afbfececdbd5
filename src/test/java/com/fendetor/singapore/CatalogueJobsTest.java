/*
 * Drives the app's catalogue screens under Robolectric against the stub server's State. Each test
 * signs in, either as the demo account or as a fresh member made by member(). It then clicks
 * through home banners, reward categories, membership status or the upgrade flow. It checks the
 * screens, dialogs, local database and server wallet that result. The helpers read the running
 * home screen: tab finds a fragment by class, row forces layout so a RecyclerView row exists
 * before it is clicked, and page reads the ViewPager's current index.
 */
package com.fendetor.singapore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.browse.BrowseActivity;
import com.fendetor.singapore.browse.BrowseDetailActivity;
import com.fendetor.singapore.browsetab.Banner;
import com.fendetor.singapore.browsetab.BrowseBannerActivity;
import com.fendetor.singapore.browsetab.service.ServiceActivity;
import com.fendetor.singapore.browsetab.servicedetail.ServiceDetailActivity;
import com.fendetor.singapore.objects.ParticipatingOutlet;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.tabbar.BanersFragment;
import com.fendetor.singapore.tabbar.MemberFragment;
import com.fendetor.singapore.tabbar.RewardFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Home banners and services, the reward catalogue and redeem, membership status, upgrade purchase. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /**
     * Returns the first fragment of the given class held by the home screen's fragment manager. If
     * there is none, it fails with the class name, so a tab that was never attached shows up as an
     * assertion error rather than a null.
     */
    private static <T extends Fragment> T tab(ConsumerTabActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getName());
    }

    /** Lays the list out on a tall screen until it shows row i, and returns that row's view. */
    private static View row(RecyclerView list, int i) {
        // The measure and layout run inside the polled condition because a RecyclerView only binds
        // holders for rows it has laid out. The 20000-pixel height lets far rows, such as row 10
        // in the paging test, get a holder without scrolling.
        Backend.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        // The holder is looked up again here because the condition lambda can only return a
        // boolean, not the view.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Assumes the id names a TextView under v. A missing id or another view type throws here and
     * fails the test.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Page indexes used by these tests: 0 after Browse, 1 after Member, 2 after Rewards and 3
     * after the wallet result.
     */
    private static int page(ConsumerTabActivity home) {
        return ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.container_consumertab)).getCurrentItem();
    }

    /** A fresh member with the club card and the given points, signed in. */
    private static ConsumerTabActivity member(int points) {
        // The address embeds st.next(), so each call asks the state for a new value. Points are
        // set before signing in, so the first screens see the balance. The club-card programme is
        // given so the membership screens have a card to show.
        State st = Backend.server().state();
        State.Account a = st.addAccount("m" + st.next() + "@example.com", "secret1", "Test Member", "male", "01-01-1990", "65,98765432", "1");
        a.points = points;
        st.give(a, st.programs.get(st.clubCardId));
        return Backend.signIn(a.email, "secret1");
    }

    /** Opens the reward catalogue with the bottom Member button and category i; returns its rewards screen. */
    private static BrowseActivity category(ConsumerTabActivity home, int i) {
        // Besides opening the page, this checks that the button marked its tab as activated.
        // Backend.next then returns the BrowseActivity that the category row's click started.
        home.findViewById(R.id.layoutTabButtonMember).performClick();
        assertEquals(1, page(home));
        assertTrue(home.findViewById(R.id.tabButtonMember).isActivated());
        row(tab(home, RewardFragment.class).getView().findViewById(R.id.recyclerLayoutCategory), i).performClick();
        return Backend.next(home, BrowseActivity.class);
    }

    @Test
    public void homeBannersShowTheirTitlesAndActByType() {
        ConsumerTabActivity home = Backend.signIn(State.DEMO_EMAIL, State.DEMO_PASSWORD);
        RecyclerView list = tab(home, BanersFragment.class).getView().findViewById(R.id.recyclerView);
        String base = Backend.server().state().base;

        // Demo banners are used by position: 0 opens a URL, 2 dials a phone, 3 writes an email and
        // 5 shows a road-assist dialog. Positions 1 and 4 lead to services in the next test.
        View url = row(list, 0);
        assertEquals("Double points", text(url, R.id.tv_title));
        // The dial banner's title view is GONE, while the URL banner shows its title.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_title).getVisibility());
        url.performClick();
        BrowseBannerActivity page = Backend.next(home, BrowseBannerActivity.class);
        WebView web = page.findViewById(R.id.webViewforurl);
        // The expected URL is built from state().base rather than a fixed host, so it follows
        // whatever address the stub server reports.
        assertEquals(base + "/pages/banner/1", shadowOf(web).getLastLoadedUrl());

        row(list, 2).performClick();
        // Dial and mail banners start intents from the home activity itself, so they are read from
        // its shadow's started list in click order.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:61234567", dial.getDataString());

        row(list, 3).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail banner goes through a chooser, so the SENDTO intent is found in the chooser's
        // EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(list, 5).performClick();
        // The road-assist banner opens no screen. Its only effect is the latest dialog, whose text
        // is read through the platform message view id.
        AlertDialog road = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(road.isShowing());
        assertEquals("Our road assist team is on its way to you", ((TextView) road.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void serviceBannersOpenTheServicesAndOneServiceDetails() {
        ConsumerTabActivity home = Backend.signIn(State.DEMO_EMAIL, State.DEMO_PASSWORD);
        RecyclerView list = tab(home, BanersFragment.class).getView().findViewById(R.id.recyclerView);

        row(list, 1).performClick();
        ServiceActivity services = Backend.next(home, ServiceActivity.class);
        ListView names = services.findViewById(R.id.listViewService);
        // The list's adapter appears only once the services have loaded, so the test waits for it
        // before reading item 1.
        Backend.idleUntil(() -> names.getAdapter() != null);
        assertEquals("Personal shopper", names.getAdapter().getItem(1));
        shadowOf(names).performItemClick(1);
        ServiceDetailActivity detail = Backend.next(services, ServiceDetailActivity.class);
        // The details arrive after the screen starts, so the name field is polled until it is not
        // empty. Views are read through android.R.id.content, the activity's root view.
        Backend.idleUntil(() -> text(detail.findViewById(android.R.id.content), R.id.txtServiceName).length() > 0);
        assertEquals("Personal shopper", text(detail.findViewById(android.R.id.content), R.id.txtServiceName));
        assertEquals("Book an hour with a shopper", text(detail.findViewById(android.R.id.content), R.id.txtServiceDescription));

        // Banner 4 opens ServiceDetailActivity straight from home, with no list screen in between.
        row(list, 4).performClick();
        ServiceDetailActivity one = Backend.next(home, ServiceDetailActivity.class);
        Backend.idleUntil(() -> text(one.findViewById(android.R.id.content), R.id.txtServiceDescription).length() > 0);
        assertEquals("A free dessert in your birthday month", text(one.findViewById(android.R.id.content), R.id.txtServiceDescription));
    }

    @Test
    public void aBannerWithoutServicesSaysSoAndTheHomeStaysPut() {
        ConsumerTabActivity home = Backend.signIn(State.DEMO_EMAIL, State.DEMO_PASSWORD);
        // Id 99 is built by hand because no row of the home list leads to it, and the stub state
        // has no services for it.
        Banner banner = new Banner();
        banner.setId("99");
        banner.setTitle("Nothing here");
        Intent open = ServiceActivity.newIntent(home, banner);
        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class, open).setup().get();
        TextView message = services.findViewById(R.id.txtMessage);
        Backend.idleUntil(() -> message.length() > 0);
        assertEquals("No services found", message.getText().toString());
        // The screen reports RESULT_OK even when nothing is found, so the second half checks how
        // home treats that result.
        assertEquals(Activity.RESULT_OK, shadowOf(services).getResultCode());

        // Starting through the banner fragment with RC_BROWSE routes the result delivered next
        // back to that fragment. The pager must then stay on page 0.
        tab(home, BanersFragment.class).startActivityForResult(open, BanersFragment.RC_BROWSE);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(services).getResultIntent());
        assertEquals(0, page(home));
    }

    @Test
    public void aRewardsDetailsShowAndPoketItPutsItInTheWallet() {
        // Zero points are enough for the stamp card pocketed here, while the voucher in the next
        // test is refused at 20 points.
        ConsumerTabActivity home = member(0);
        State.Account a = Backend.server().state().account(Module.globalLoginConsumerId);
        BrowseActivity browse = category(home, 1);
        RecyclerView rewards = browse.findViewById(R.id.recyclerLayoutBrowseVoucher);
        assertEquals("Cinema Stamp Card", text(row(rewards, 1), R.id.txtName));
        row(rewards, 1).performClick();
        BrowseDetailActivity detail = Backend.next(browse, BrowseDetailActivity.class);
        View d = detail.findViewById(android.R.id.content);
        assertEquals("Demo Cinema", text(d, R.id.txtActivityTitle));
        assertEquals("No expiry", text(d, R.id.txtExpiry));
        assertEquals("Every sixth film is free", text(d, R.id.txtBenefits));
        assertEquals("One stamp per ticket", text(d, R.id.txtTerms));
        ListView tiers = detail.findViewById(R.id.layoutRewardsContent);
        // Two reward tiers; item 1 is the second tier, whose description is checked.
        assertEquals(2, tiers.getAdapter().getCount());
        assertEquals("Free movie ticket", ((Rewards) tiers.getAdapter().getItem(1)).getRewardsDesc());
        ListView outlets = detail.findViewById(R.id.layoutParticipatingOutletContent);
        assertEquals("Demo Cinema City", ((ParticipatingOutlet) outlets.getAdapter().getItem(0)).getOutletName());

        // The detail screen carries FLAG_ACTIVITY_FORWARD_RESULT, so its result goes to the home
        // activity that started the browse screen. That is why the result is later delivered under
        // browse's intent.
        assertTrue((detail.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        detail.findViewById(R.id.buttonPoketIt).performClick();
        Backend.idleUntil(detail::isFinishing);
        // Both stores are checked: the app's local database by programme id, and the server
        // wallet, where the new holding is the last one.
        assertTrue(Module.Database_CheckProgramExist("601"));
        assertEquals("601", a.wallet.get(a.wallet.size() - 1).program.id);
        shadowOf(home).receiveResult(browse.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The forwarded result switches home to page 3, the wallet page.
        assertEquals(3, page(home));
        // A new detail screen built from the same intent must reach the Poketed button, so the
        // pocketed state outlives the first screen.
        View poketed = Robolectric.buildActivity(BrowseDetailActivity.class, detail.getIntent()).setup().get().findViewById(R.id.buttonPoketed);
        Backend.idleUntil(poketed::isShown);
    }

    @Test
    public void poketItWithoutEnoughPointsShowsTheRedemptionError() {
        ConsumerTabActivity home = member(20);
        BrowseActivity browse = category(home, 0);
        // Poket It is pressed on the list row itself, without opening details. The browse screen
        // then finishes and its result is handed to home.
        row(browse.findViewById(R.id.recyclerLayoutBrowseVoucher), 0).findViewById(R.id.buttonPoketIt).performClick();
        Backend.idleUntil(browse::isFinishing);
        shadowOf(home).receiveResult(browse.getIntent(), shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The message sets the voucher's 100-point price against the member's 20. A failed
        // redemption leaves home on page 1 and stores nothing locally.
        assertEquals("You need 100 points for $5 Dining Voucher, you have 20", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, page(home));
        assertFalse(Module.Database_CheckProgramExist("501"));
    }

    @Test
    public void aCategoryLoadsItsRewardsPageByPage() {
        State st = Backend.server().state();
        st.categories.add(new State.Category("4", "Many"));
        // Ids are built as "70" + i, giving 701 to 709, then 7010 and 7011. All eleven rewards go
        // in the new category "4", which is the fourth in the list, index 3.
        for (int i = 1; i <= 11; i++) st.programs.put("70" + i, new State.Program("70" + i, 3, "4", "9", "Treat " + i, 10, "0", "A treat", "None"));
        BrowseActivity browse = category(Backend.signIn(State.DEMO_EMAIL, State.DEMO_PASSWORD), 3);
        RecyclerView rewards = browse.findViewById(R.id.recyclerLayoutBrowseVoucher);
        // Row 10 is read before row 0, so the list must bind its eleventh reward and still keep
        // Treat 1 at the top.
        assertEquals("Treat 11", text(row(rewards, 10), R.id.txtName));
        assertEquals("Treat 1", text(row(rewards, 0), R.id.txtName));
    }

    @Test
    public void membershipStatusShowsTheCardAndUpgradeWhenOffered() {
        ConsumerTabActivity home = member(120);
        home.findViewById(R.id.layoutTabButtonRewards).performClick();
        View status = tab(home, MemberFragment.class).getView();
        // Status loads after the tab opens, so the wait covers both the page switch and the points
        // label. 120 points appear in the circle as "$ 120".
        Backend.idleUntil(() -> page(home) == 2 && text(status, R.id.labelCircle2).equals("$ 120"));
        assertEquals("Silver Member", text(status, R.id.labelCircle1));
        assertEquals("You have 120 points", text(status, R.id.labelTitleDescriptions));
        assertEquals(View.VISIBLE, status.findViewById(R.id.upgrade_bttn).getVisibility());

        // The tier changes only on the server. Pressing the tab again must fetch it anew, and a
        // Gold member is offered no upgrade.
        Backend.server().state().account(Module.globalLoginConsumerId).tier = "Gold";
        home.findViewById(R.id.layoutTabButtonRewards).performClick();
        Backend.idleUntil(() -> text(status, R.id.labelCircle1).equals("Gold Member"));
        assertEquals(View.GONE, status.findViewById(R.id.upgrade_bttn).getVisibility());
    }

    @Test
    public void upgradeShowsThePaidProgrammeAndItsPaymentStaysUnpaid() throws Exception {
        ConsumerTabActivity home = member(120);
        View status = tab(home, MemberFragment.class).getView();
        // The member fragment is already attached, so the test waits on its upgrade button without
        // switching pages.
        Backend.idleUntil(() -> status.findViewById(R.id.upgrade_bttn).getVisibility() == View.VISIBLE);
        status.findViewById(R.id.upgrade_bttn).performClick();
        ProgramDetailsActivity upgrade = Backend.next(home, ProgramDetailsActivity.class);
        View u = upgrade.findViewById(android.R.id.content);
        assertEquals("Gold Membership", text(u, R.id.txtProgramName));
        assertEquals("$ 20.00", text(u, R.id.txtPrice));
        u.findViewById(R.id.buttonRewardsMore).performClick();
        // Half a second of main-looper time lets the work posted by the More button run before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, u.findViewById(R.id.layoutRewardsContent).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.buttonPoketIt).getVisibility());
        // On this screen Poket It is shown and Purchase is hidden. Pressing Poket It and
        // confirming the dialog opens the purchase confirmation.
        assertEquals(View.GONE, u.findViewById(R.id.buttonPurchase).getVisibility());
        u.findViewById(R.id.buttonPoketIt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Gold Membership", text(Backend.next(upgrade, ConfirmPurchaseActivity.class).findViewById(android.R.id.content), R.id.txtProgramName));

        String base = Backend.server().state().base;
        // The confirmation is then opened directly with known extras: programme 900, type 3, at
        // 20.00. Its fields can then be checked against that input.
        Intent order = new Intent(home, ConfirmPurchaseActivity.class).putExtra("programID", "900").putExtra("merchantID", "1")
                .putExtra("outletID", "0").putExtra("programType", 3).putExtra("programName", "Gold Membership")
                .putExtra("merchantName", "Demo Rewards").putExtra("originalPrice", "20.00").putExtra("currentPrice", "20.00")
                .putExtra("currency", "$").putExtra("programImageURL", base + "/img/reward-900.png");
        ConfirmPurchaseActivity confirm = Robolectric.buildActivity(ConfirmPurchaseActivity.class, order).setup().get();
        View c = confirm.findViewById(android.R.id.content);
        assertEquals("Demo Rewards", text(c, R.id.txtMerchantName));
        assertEquals("$ 20.00", text(c, R.id.txtItemPrice));
        // The item price keeps two decimals, while the total shows "$ 20.0", the way Java prints
        // the double 20.0.
        assertEquals("$ 20.0", text(c, R.id.txtTotalPrice));
        c.findViewById(R.id.buttonCheckOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentBrowserActivity pay = Backend.next(confirm, PaymentBrowserActivity.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.webViewBrowser)).getLastLoadedUrl();
        // The payment URL combines the signed-in consumer id with the order's programme, type
        // code, quantity, price and outlet.
        assertEquals(base + "/papparichmain/newapi/onlinePaymentCarsearch?consumer_id=" + Module.globalLoginConsumerId
                + "&country_index=191&programid=900&programtype=rv&quantity=1&programprice=20.0&outletID=0", url);
        // The page is fetched over a real HTTP connection to the stub server. With no payment
        // made, it reports the order as UNPAID.
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes()).contains("Payment status: UNPAID"));
        }
        // Unpaid, the payment screen's result stays RESULT_CANCELED, and programme 900 reaches
        // neither the local database nor the server wallet.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertFalse(Module.Database_CheckProgramExist("900"));
        assertTrue(Backend.server().state().account(Module.globalLoginConsumerId).wallet.stream().noneMatch(h -> h.program.id.equals("900")));
    }
}
