/*
 * Hosts the consumer home screen: a non-swipeable pager with six fragment pages, a bottom tab bar,
 * a toolbar whose title and menu follow the current tab, and several overlay panels (status bar,
 * share sheet, profile photo sheet, user guide). onCreate copies the saved login from shared
 * preferences into static Module fields, then builds the toolbar, the tabs and the overlays, in
 * that order. onResume loads the unread inbox count and can schedule push-notification checks
 * through callPNS, whose result either logs a wallet refresh or shows a dialog that refreshes the
 * inbox page. setCurrentTab keeps the pager, Module.CONSUMERCURRENTTAB, the tab highlight and the
 * toolbar menu in step.
 */
package com.fendetor.singapore;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetor.singapore.adapter.CustomViewPager;
import com.fendetor.singapore.adapter.SmartFragmentStatePagerAdapter;
import com.fendetor.singapore.maintools.PPNSActivity;
import com.fendetor.singapore.tabbar.BanersFragment;
import com.fendetor.singapore.tabbar.InboxFragment;
import com.fendetor.singapore.tabbar.MemberFragment;
import com.fendetor.singapore.tabbar.MoreFragment;
import com.fendetor.singapore.tabbar.RewardFragment;
import com.fendetor.singapore.tabbar.WalletVoucherFragment;
import com.fendetor.singapore.tasks.InboxAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * The fragments reach the activity through the listener interfaces it implements; goToMember and
 * goToWallet are the two overrides shown here. Login, country, inbox and tab state live in static
 * Module fields, so other code that reads Module sees the values this activity sets.
 */
public class ConsumerTabActivity extends AppCompatActivity implements
        RewardFragment.RewardListener, MoreFragment.MoreFragmentListener, BanersFragment.BannerListener {
    /**
     * Passed as the first argument to every Module.debug call here, together with TAG.
     */
    private static int                  EnableThisLog = 1;
    private static String               TAG = "ConsumerTabActivity";
    private Context context;
    private Menu menu = null;
    private ConsumerTabPagerAdapter     mConsumerTabPagerAdapter;
    private CustomViewPager             mConsumerTabViewPager;
    public RelativeLayout mLayoutNotifBar;
    private ImageView mImgNoNotif, mImgPoketLogo,mImgNotification;
    private LinearLayout mButtonCountry;
    /**
     * Static, so it holds the inbox badge of the instance that most recently ran
     * generateBottomTab, and any code using it after that activity is gone still points at the old
     * view.
     */
    public static TextView mTabButtonInboxNotif;
    private TextView mTopInboxNotifTxt;
    private TextView mTxtActivityTitle, mTxtCountry;
    private BanersFragment tab1Fragment;
    private MemberFragment tab2Fragment;
    private RewardFragment tab3Fragment;
    private WalletVoucherFragment walletFragment;
    private InboxFragment tab4Fragment;
    private MoreFragment tab5Fragment;
    /**
     * Index whose tab button setCurrentTab turns off on the next switch. It starts at 0, matching
     * the Browse tab that generateBottomTab selects first.
     */
    private int previousSelectedTab = 0;
    private MenuItem mSearchAction;
    private EditText mEditTextSearchKeyword;
    ImageView brandLogo;
    private RelativeLayout mLayoutTabButtonBrowse;
    private RelativeLayout mLayoutTabButtonRewards;
    private RelativeLayout mLayoutTabButtonWallet;
    private RelativeLayout mLayoutTabButtonInbox;
    private RelativeLayout mLayoutTabButtonMember;
    private RelativeLayout mLayoutTabButtonMore;
    private ImageView  mTabButtonBrowse;
    private ImageView  mTabButtonRewards;
    private ImageView  mTabButtonWallet;
    private ImageView  mTabButtonInbox;
    private ImageView  mTabButtonMember;
    private ImageView  mTabButtonMore;
    private TextView  mTabButtonBrowseTitle;
    private TextView  mTabButtonRewardsTitle;
    private TextView  mTabButtonWalletTitle;
    private TextView  mTabButtonInboxTitle;
    private TextView  mTabButtonMemberTitle;
    private TextView  mTabButtonMoreTitle;
    private TextView  mTabButtonBrowseNotif;
    private TextView  mTabButtonRewardsNotif;
    private TextView  mTabButtonWalletNotif;
    private TextView  mTabButtonMemberNotif;
    private TextView  mTabButtonMoreNotif;
    private RelativeLayout mLayoutUserGuide;
    private View mLayoutUserGuideBlackBox;
    private LinearLayout mLayoutuserguide1;
    private TextView mTxtWelcome;
    private TextView mLabelUserGuide1;
    private TextView mLabelUserGuide2;
    private RelativeLayout mButtonSkip;
    private TextView mLabelSkip;
    private Button mButtonOK;
    private LinearLayout mLayoutuserguide2;
    private TextView mLabelUserGuide3;
    private Button mButtonGotIt;
    private RelativeLayout mLayoutChangeProfPic;
    private View mLayoutChangeProfPicBlackBox;
    private RelativeLayout mButtonTakePhoto;
    private RelativeLayout mButtonChooseGallery;
    private RelativeLayout mButtonDeletePhoto;
    private Button mButtonChangeProfPicCancel;
    private RelativeLayout mLayoutShare;
    private View mLayoutShareBlackBox;
    private TextView mLabelShareDesc;
    private LinearLayout mLayoutShareMessages;
    private TextView mLabelShareMessages;
    private LinearLayout mLayoutShareEmail;
    private TextView mLabelShareEmail;
    private LinearLayout mLayoutShareFacebook;
    private TextView mLabelShareFacebook;
    private Button mButtonShareCancel;
    /**
     * Read by initializeNotificationLayout to pick the status bar message; internetStatus is
     * recomputed there on each call.
     */
    private boolean notificationStatus = true, locationStatus = true,internetStatus=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumertab);
        // The application context, not the activity, is kept and later passed to
        // Module.getDeviceId and to PPNSActivity.
        context = getApplicationContext();
        // Stores this instance in a static Module field and arms the first push-notification check
        // that onResume schedules.
        Module.consumerTabActivity = this;
        Module.CALLPNS = true;
        // The device id is read only when READ_PHONE_STATE is already granted; this screen does
        // not ask for the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Module.getDeviceId(context);
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences(Module.SHARED_PREFERENCES, 0);
        // Checking for login status
        if (pref.getBoolean("LoginStatus", false)) {
            // Runs only for a saved login; otherwise the Module login fields keep whatever values
            // they already held.
            Module.globalLoginConsumerId = pref.getString("CONSUMER_ID", null);
            Module.globalLoginEmail = pref.getString("CONSUMER_Email", null);
            Module.globalLoginConsumerPassword = pref.getString("CONSUMER_Password", null);
            Module.globalUserName = pref.getString("CONSUMER_Name", null);
            Module.globalUserGender = pref.getString("CONSUMER_Gender", null);
            // Address and postal code default to an empty string when missing, while the other
            // profile strings default to null.
            Module.globalUserAddress = pref.getString("CONSUMER_Address", "");
            Module.globalUserPostalCode = pref.getString("CONSUMER_Postal", "");
            Module.globalUserMobileNo = pref.getString("CONSUMER_MobileNo", null);
            Module.globalUserMobileVerifiedFlag = pref.getString("CONSUMER_MobileVerifiedFlag", null);
            Module.globalUserProfileURL = pref.getString("CONSUMER_ProfPicURL", null);
            Module.globalDeviceTokenId = pref.getInt("DEVICE_TOKEN_ID", 0);
            // The country and sort keys use the current Module value as their default, so a
            // missing key leaves that field unchanged.
            Module.globalCountryIndex = pref.getInt("COUNTRY_INDEX", Module.globalCountryIndex);
            Module.globalCountryName = pref.getString("COUNTRY_NAME", Module.globalCountryName);
            Module.globalCountryCode = pref.getInt("COUNTRY_CODE", Module.globalCountryCode);
            Module.globalCountryShortCode = pref.getString("COUNTRY_SHORTCODE", Module.globalCountryShortCode);
            Module.globalCountryCurrency = pref.getString("COUNTRY_CURRENCY", Module.globalCountryCurrency);
            Module.SelectedWallet_SortBy = pref.getString("SelectedWallet_SortBy", Module.SelectedWallet_SortBy);
            // Wallet data is loaded from the local database only when the in-memory list is empty,
            // so an existing list is not reloaded.
            if (Module.WALLETLIST.isEmpty()) {
                Module.getDataFromDB();
            }
        }
        // generateActionToolbar must run before generateBottomTab, because the tab listeners use
        // mImgPoketLogo and attach a click listener to mImgNotification, and both are looked up
        // there.
        generateActionToolbar();
        generateBottomTab();
        initializeLayout();
        // Runs after the layout is built; it only checks connectivity and handles the stored error
        // log.
        SendErrorLog();
    }
    @Override
    protected void onResume() {
        Log.e("CalledInbox", "ConsumerTab1");
        // The inbox badge is refreshed on every resume, before super.onResume, and
        // getInboxCountMsg waits for its task to finish before it returns.
        getInboxCountMsg();
        super.onResume();
        // A local broadcast with this action triggers another PNS check while the screen is
        // resumed. onPause unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.fendetor.singapore.NOTIFICATION_RECEIVED"));
        Module.REWARDSHEIGHTCALC = true;
        System.out.println("Refresh consumer tab resume " + Module.CALLPNS);
        // Clearing the flag before scheduling means only a resume that finds it true posts checks;
        // onCreate sets it true, so the first resume after creation does.
        if (Module.CALLPNS) {
            Module.CALLPNS = false;
            System.out.println("Refresh consumer tab ");
            // Three checks run about 0.1 s, 6 s and 10 s after this resume. All three post the
            // same pnsCheck object, so the single removeCallbacks in onDestroy cancels any that
            // are still pending.
            mTxtActivityTitle.postDelayed(pnsCheck, 100);
            mTxtActivityTitle.postDelayed(pnsCheck, 1000 * 6);
            mTxtActivityTitle.postDelayed(pnsCheck, 1000 * 10);
        }
        // Rebuilds the status bar so a change in connectivity since the last pass is shown.
        initializeNotificationLayout();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so broadcasts reach callPNS only between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Checks still waiting from onResume do not run once the screen is gone.
        mTxtActivityTitle.removeCallbacks(pnsCheck);
        super.onDestroy();
    }

    /**
     * Kept as one final instance so removeCallbacks can match the exact object passed to
     * postDelayed.
     */
    private final Runnable pnsCheck = () -> callPNS();


    // Runs the push notification check when a notification broadcast arrives
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("on receive broadcast receiver called");
            callPNS();
        }
    };

    /**
     * Each helper looks up its views, sets their starting visibility and attaches listeners; the
     * notification layout step runs again on every resume.
     */
    private void initializeLayout(){
        initializeNotificationLayout();
        initializeShareLayout();
        initializeChangeProfPicLayout();
        initializeUserGuideLayout();
    }


    /**
     * Looks up the toolbar views that generateBottomTab and onResume depend on, including
     * mTxtActivityTitle, which also serves as the handler for the delayed PNS checks.
     */
    private void generateActionToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that mTxtActivityTitle carries the visible
        // heading.
        toolbar.setTitle("");
        mImgPoketLogo = (ImageView) findViewById(R.id.imgPoketLogo);
        mImgNotification = (ImageView) findViewById(R.id.imgNotifi);
        mTopInboxNotifTxt = (TextView) findViewById(R.id.topInboxNotifTxt);
        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("");
        setSupportActionBar(toolbar);
        mButtonCountry = (LinearLayout) findViewById(R.id.buttonCountry);
        mTxtCountry = (TextView) findViewById(R.id.txtCountry);
    }

    /**
     * Swaps the toolbar menu and title for Module.CONSUMERCURRENTTAB; it needs a non-null menu,
     * which setCurrentTab checks before calling. Any index from 0 to 5 clears the menu first, and
     * other values leave the menu and title as they are.
     */
    private void generateActionToolbarContent(){
        // Titles follow page order rather than button names: 1 shows the reward catalogue title
        // and 2 the club status title, matching the RewardFragment and MemberFragment pages at
        // those positions.
        if (Module.CONSUMERCURRENTTAB == 0){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_banner, menu);
            // Fills in the country code text even though the country button is hidden on the next
            // line.
            setCountryName();
            mTxtActivityTitle.setText(R.string.consumertab_bottomicontitle_1);
            mButtonCountry.setVisibility(View.GONE);


        }else if(Module.CONSUMERCURRENTTAB == 1){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_wallet, menu);
            mTxtActivityTitle.setText(R.string.reward_catalogue);
            mButtonCountry.setVisibility(View.GONE);
        }
        else if(Module.CONSUMERCURRENTTAB == 2){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_browse, menu);
            mTxtActivityTitle.setText(R.string.your_club_status);
            mButtonCountry.setVisibility(View.GONE);
        }else if(Module.CONSUMERCURRENTTAB == 3){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_myid, menu);
            mTxtActivityTitle.setText(R.string.wallet);
            mButtonCountry.setVisibility(View.GONE);
        }else if(Module.CONSUMERCURRENTTAB == 4){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_inbox, menu);
            mTxtActivityTitle.setText(R.string.inbox);
            mButtonCountry.setVisibility(View.GONE);
        }else if(Module.CONSUMERCURRENTTAB == 5){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_more, menu);
            mTxtActivityTitle.setText(R.string.more);
            mButtonCountry.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This base menu is cleared straight away by generateActionToolbarContent whenever the
        // current tab is 0 to 5, so the per-tab menu replaces it.
        getMenuInflater().inflate(R.menu.menu_consumertab, menu);
        // Keeping the menu lets later tab switches rebuild it; until this runs, setCurrentTab only
        // skips the toolbar update.
        this.menu  = menu;
        generateActionToolbarContent();
        return true;
    }


    private void generateBottomTab() {
        // Create an adapter that knows which fragment should be shown on each page
        mConsumerTabPagerAdapter = new ConsumerTabPagerAdapter(getSupportFragmentManager());
        // Find the fragmentviewpager_container and set the adapter on it
        mConsumerTabViewPager = (CustomViewPager) findViewById(R.id.container_consumertab);
        int totalNumberoftab = 6;
        // With six pages, any page has at most five others, so a limit of 6 keeps every fragment
        // alive. This lets the casts from getRegisteredFragment() reach live instances.
        mConsumerTabViewPager.setOffscreenPageLimit(totalNumberoftab);
        // Swiping is turned off, so pages change only through setCurrentTab.
        mConsumerTabViewPager.setSwipeEnabled(false);
        mConsumerTabViewPager.setAdapter(mConsumerTabPagerAdapter);

        mLayoutTabButtonBrowse = findViewById(R.id.layoutTabButtonBrowse);
        mLayoutTabButtonMember = findViewById(R.id.layoutTabButtonMember);
        mLayoutTabButtonWallet = findViewById(R.id.layoutTabButtonWallet);
        mLayoutTabButtonInbox = findViewById(R.id.layoutTabButtonInbox);
        mLayoutTabButtonMore = findViewById(R.id.layoutTabButtonMore);
        mLayoutTabButtonRewards = findViewById(R.id.layoutTabButtonRewards);

        mTabButtonBrowse = (ImageView) findViewById(R.id.tabButtonBrowse);
        mTabButtonMember = (ImageView) findViewById(R.id.tabButtonMember);
        mTabButtonWallet = (ImageView) findViewById(R.id.tabButtonWallet);
        mTabButtonInbox = (ImageView) findViewById(R.id.tabButtonInbox);
        mTabButtonMore = (ImageView) findViewById(R.id.tabButtonMore);
        mTabButtonRewards = (ImageView) findViewById(R.id.tabButtonRewards);

        mTabButtonBrowseTitle = (TextView) findViewById(R.id.tabButtonBrowseTitle);
        mTabButtonMemberTitle = (TextView) findViewById(R.id.tabButtonMemberTitle);
        mTabButtonWalletTitle = (TextView) findViewById(R.id.tabButtonWalletTitle);
        mTabButtonInboxTitle = (TextView) findViewById(R.id.tabButtonInboxTitle);
        mTabButtonMoreTitle = (TextView) findViewById(R.id.tabButtonMoreTitle);
        mTabButtonRewardsTitle = (TextView) findViewById(R.id.tabButtonRewardsTitle);

        mTabButtonBrowseNotif = (TextView) findViewById(R.id.tabButtonBrowseNotif);
        mTabButtonMemberNotif = (TextView) findViewById(R.id.tabButtonMemberNotif);
        mTabButtonWalletNotif = (TextView) findViewById(R.id.tabButtonWalletNotif);
        mTabButtonInboxNotif = (TextView) findViewById(R.id.tabButtonInboxNotif);
        mTabButtonMoreNotif = (TextView) findViewById(R.id.tabButtonMoreNotif);
        mTabButtonRewardsNotif = (TextView) findViewById(R.id.tabButtonRewardsNotif);

        // Each tab button shows the logo, except the Inbox button and the notification icon, which
        // hide it.
        mLayoutTabButtonBrowse.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.VISIBLE);
            setCurrentTab(0);
        }));
        // goToMember selects page 1, which holds RewardFragment, and setCurrentTab highlights the
        // Member button for that index.
        mLayoutTabButtonMember.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.VISIBLE);
            goToMember();
        }));
        // Selects page 2 (MemberFragment) at once; refreshMemerPoints selects it again and reloads
        // its data once the delayed lookup runs.
        mLayoutTabButtonRewards.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.VISIBLE);
            setCurrentTab(2);
            //////// Refresh Member
            refreshMemerPoints();
        }));
        // The tab changes only inside refreshVoucher, after the page 3 fragment is found; if no
        // fragment is registered there, the pager stays on its current page.
        mLayoutTabButtonWallet.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.VISIBLE);
            //////// Refresh Wallet && Voucher
            refreshVoucher();
        }));
        mLayoutTabButtonInbox.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.GONE);
            setCurrentTab(4);
        }));
        // The toolbar notification icon acts like the Inbox tab button.
        mImgNotification.setOnClickListener((view-> {
            mImgPoketLogo.setVisibility(View.GONE);
            setCurrentTab(4);

        }));


        mLayoutTabButtonMore.setOnClickListener((view -> {
            mImgPoketLogo.setVisibility(View.VISIBLE);
            setCurrentTab(5);
        }));


        // Set the current page to match the initial fragment
        setCurrentTab(0);

    }
    /**
     * Moves the pager, records the tab in Module.CONSUMERCURRENTTAB, turns off the previously
     * highlighted button and highlights the new one. For example, going from 0 to 4 deactivates
     * Browse and resets its title colour, activates Inbox with the red title, and stores 4 in
     * previousSelectedTab.
     */
    public void setCurrentTab(int tabIndex) {
        mConsumerTabViewPager.setCurrentItem(tabIndex);
        Module.CONSUMERCURRENTTAB = tabIndex;

            // An index outside 0 to 5 clears the old highlight but sets no new one, and it is
            // still stored, so the next call clears nothing.
            if (previousSelectedTab == 0){
                mTabButtonBrowse.setActivated(false);
                mTabButtonBrowseTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }else if(previousSelectedTab == 1){
                mTabButtonMember.setActivated(false);
                mTabButtonMemberTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }else if(previousSelectedTab == 2){
                mTabButtonRewards.setActivated(false);
                mTabButtonRewardsTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }else if(previousSelectedTab == 3){
                mTabButtonWallet.setActivated(false);
                mTabButtonWalletTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }else if(previousSelectedTab == 4){
                mTabButtonInbox.setActivated(false);
                mTabButtonInboxTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }else if(previousSelectedTab == 5){
                mTabButtonMore.setActivated(false);
                mTabButtonMoreTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
            }

            if(tabIndex == 0){
                mTabButtonBrowse.setActivated(true);
                mTabButtonBrowseTitle.setTextColor(getResources().getColor(R.color.poketred));
            }else if(tabIndex == 1){
                mTabButtonMember.setActivated(true);
                mTabButtonMemberTitle.setTextColor(getResources().getColor(R.color.poketred));
            }else if(tabIndex == 2){
                mTabButtonRewards.setActivated(true);
                mTabButtonRewardsTitle.setTextColor(getResources().getColor(R.color.poketred));
            }else if(tabIndex == 3){
                mTabButtonWallet.setActivated(true);
                mTabButtonWalletTitle.setTextColor(getResources().getColor(R.color.poketred));
            }else if(tabIndex == 4){
                mTabButtonInbox.setActivated(true);
                mTabButtonInboxTitle.setTextColor(getResources().getColor(R.color.poketred));
            }else if(tabIndex == 5){
                mTabButtonMore.setActivated(true);
                mTabButtonMoreTitle.setTextColor(getResources().getColor(R.color.poketred));

            }
            previousSelectedTab = tabIndex;
        // Skipped while the options menu has not been created yet, as during the first
        // setCurrentTab(0) from onCreate; onCreateOptionsMenu then builds the toolbar content
        // itself.
        if (menu != null)
            generateActionToolbarContent();

    }
    /****
     * Layout Initialize
     */

    private void initializeNotificationLayout() {
        // Module.connectivitymanager is read as a static field, so it must be set before this
        // runs.
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            internetStatus = false;
        }else{
            internetStatus = true;
        }
        mLayoutNotifBar = (RelativeLayout) findViewById(R.id.layoutNotifBar);
        mImgNoNotif = (ImageView) findViewById(R.id.imgnonotif);
        mTxtNotif = (TextView) findViewById(R.id.txtnotif);
        mTxtNotif.setTextColor(getResources().getColor(R.color.text_white));
        // At most one of these four branches runs: both off, only notifications off, only location
        // off, or neither. Only the last branch hides the bar.
        if (!notificationStatus && !locationStatus)
            setNoLocationNotificationLayout(true);
        else if (!notificationStatus && locationStatus)
            setNoNotificationLayout(true);
        else if (notificationStatus && !locationStatus)
            setNoLocationLayout(true);
        else {
            notificationStatus = true;
            mLayoutNotifBar.setVisibility(View.GONE);
        }
        // Checked last, so the no-internet text replaces any location or notification message.
        // With both flags true while offline, the bar is first hidden, then shown with the
        // internet message.
        if (!internetStatus) {
            setNoInternetLayout(true);
        }

    }
    /**
     * The share panel starts hidden; tapping its dark backdrop or the cancel button hides it
     * again.
     */
    private void initializeShareLayout(){
        mLayoutShare = (RelativeLayout) findViewById(R.id.layoutShare);
        mLayoutShare.setVisibility(View.GONE);
        mLayoutShareBlackBox = findViewById(R.id.layoutShareBlackBox);
        mLayoutShareBlackBox.setOnClickListener(view -> mLayoutShare.setVisibility(View.GONE));
        mLabelShareDesc = (TextView) findViewById(R.id.labelShareDesc);
        mLayoutShareMessages = (LinearLayout) findViewById(R.id.layoutShareMessages);
        mLabelShareMessages = (TextView) findViewById(R.id.labelShareMessages);
        mLayoutShareMessages.setOnClickListener(view -> {


        });
        mLayoutShareEmail = (LinearLayout) findViewById(R.id.layoutShareEmail);
        mLabelShareEmail = (TextView) findViewById(R.id.labelShareEmail);
        mLayoutShareEmail.setOnClickListener(view -> {


        });
        mLayoutShareFacebook = (LinearLayout) findViewById(R.id.layoutShareFacebook);
        mLabelShareFacebook = (TextView) findViewById(R.id.labelShareFacebook);
        mLayoutShareFacebook.setOnClickListener(view -> {

        });
        mButtonShareCancel = (Button) findViewById(R.id.buttonShareCancel);
        mButtonShareCancel.setOnClickListener(view -> {
            mLayoutShare.setVisibility(View.GONE);
        });
    }
    /**
     * Passing false does nothing, so the bar keeps its current state; only setNoInternetLayout
     * hides it on false.
     */
    public void setNoLocationNotificationLayout(boolean visibility) {
        if (visibility) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setText("Enable device Location & Notification to enjoy nearby rewards.");
            // A marquee TextView scrolls only while it is selected, so setSelected(true) lets a
            // long message run across the bar.
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }
    public void setNoNotificationLayout(boolean visibility) {
        if (visibility) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setText("Enable device Notification to get reward points.");
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }
    public void setNoLocationLayout(boolean visibility) {
        if (visibility) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setText("Enable device Location to enjoy nearby rewards.");
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    public void setNoInternetLayout(boolean visibility) {
        if (visibility) {
            mLayoutNotifBar.setVisibility(View.VISIBLE);
            mImgNoNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setVisibility(View.VISIBLE);
            mTxtNotif.setText("There is no internet connection! Your data will not be updated");
            mTxtNotif.setSelected(true);
            mTxtNotif.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else
        {
            // The false branch hides the bar, icon and text together, whatever message they were
            // showing.
            mLayoutNotifBar.setVisibility(View.GONE);
            mImgNoNotif.setVisibility(View.GONE);
            mTxtNotif.setVisibility(View.GONE);
        }
    }

    /**
     * Looked up again on each initializeNotificationLayout call and used by every status bar
     * setter above.
     */
    private   TextView mTxtNotif;
    /**
     * The user guide overlay starts hidden with step one ready. OK moves to step two, while Skip,
     * Got it or a tap on the backdrop close the whole overlay.
     */
    private void initializeUserGuideLayout(){
        mLayoutUserGuide = (RelativeLayout) findViewById(R.id.layoutUserGuide);
        mLayoutUserGuide.setVisibility(View.GONE);
        mLayoutUserGuideBlackBox = findViewById(R.id.layoutUserGuideBlackBox);
        mLayoutUserGuideBlackBox.setOnClickListener(view -> mLayoutUserGuide.setVisibility(View.GONE));
        mLayoutuserguide1 = (LinearLayout) findViewById(R.id.layoutuserguide1);
        mTxtWelcome = (TextView) findViewById(R.id.txtWelcome);
        mLabelUserGuide1 = (TextView) findViewById(R.id.labelUserGuide1);
        mLabelUserGuide2 = (TextView) findViewById(R.id.labelUserGuide2);
        mButtonSkip = (RelativeLayout) findViewById(R.id.buttonSkip);
        mLabelSkip = (TextView) findViewById(R.id.labelSkip);
        mButtonOK = (Button) findViewById(R.id.buttonOK);
        mLayoutuserguide1.setVisibility(View.VISIBLE);
        mLayoutuserguide2 = (LinearLayout) findViewById(R.id.layoutuserguide2);
        mLabelUserGuide3 = (TextView) findViewById(R.id.labelUserGuide3);
        mButtonGotIt = (Button) findViewById(R.id.buttonGotIt);
        mLayoutuserguide2.setVisibility(View.GONE);
        mLabelSkip.setOnClickListener(view -> mLayoutUserGuide.setVisibility(View.GONE));
        mButtonOK.setOnClickListener(view -> {
            mLayoutuserguide1.setVisibility(View.GONE);
            mLayoutuserguide2.setVisibility(View.VISIBLE);
        });
        mButtonGotIt.setOnClickListener(view -> {
            mLayoutUserGuide.setVisibility(View.GONE);
        });
    }
    public void setInboxNotifCount (){
        // A positive count shows the badge with empty text; a count of zero or less hides it.
        if(Module.inboxCount>0){
            mTabButtonInboxNotif.setVisibility(View.VISIBLE);
            mTabButtonInboxNotif.setText("" + "");
        }
        else
        {
            mTabButtonInboxNotif.setVisibility(View.GONE);
            mTabButtonInboxNotif.setText("" + Module.inboxCount);
        }
    }
    /**
     * Only writes to the debug log and stdout; callPNS calls it when the PNS result is 1.
     */
    public void showWalletAndRefresh() {
        Module.debug(EnableThisLog, TAG, "showWalletAndRefresh");
        System.out.println("Refresh voucher");
    }
    private void setCountryName() {
        mTxtCountry.setText(Module.globalCountryShortCode);
    }

    /****
     * Layout Initialize -- END
     */

    public void callPNS() {
        // Runs the check synchronously on the calling thread and acts on the integer it returns.
        PPNSActivity cPNS = new PPNSActivity(this, context, 10);
        int result = cPNS.getProcessPNS();

        // Result 1 goes to showWalletAndRefresh and result 2 to refreshInbox; any other value
        // leaves the screen unchanged.
        if (result == 1) {
            showWalletAndRefresh();
        } else if (result == 2) {
            refreshInbox();
        }
    }

    /**
     * Builds all six fragments once and returns the same instances from getItem; list order fixes
     * the page indices.
     */
    public class ConsumerTabPagerAdapter extends SmartFragmentStatePagerAdapter {


        /**
         * Filled in step with cttabTitleList, so both lists have six entries and a position maps
         * to the same page in each.
         */
        ArrayList<Fragment> ctfragmentList = new ArrayList<>();
        ArrayList<String> cttabTitleList = new ArrayList<>();

        public ConsumerTabPagerAdapter(FragmentManager fm) {
            super(fm);

            tab1Fragment = BanersFragment.newInstance();
            tab2Fragment = MemberFragment.newInstance();
            tab3Fragment = RewardFragment.newInstance();
            walletFragment = WalletVoucherFragment.newInstance();
            tab4Fragment = InboxFragment.newInstance();
            tab5Fragment = MoreFragment.newInstance();

            // Page order here fixes every index used elsewhere: 0 BanersFragment, 1
            // RewardFragment, 2 MemberFragment, 3 WalletVoucherFragment, 4 InboxFragment, 5
            // MoreFragment. The field numbering does not follow it (tab2Fragment sits at 2,
            // tab3Fragment at 1). The refresh helpers cast the pages at 2, 3 and 4 to fixed
            // types, so reordering these adds makes those casts throw ClassCastException.
            ctfragmentList.add(tab1Fragment);
            cttabTitleList.add("Home");
            ctfragmentList.add(tab3Fragment);
            cttabTitleList.add("Reward Catalogue");
            ctfragmentList.add(tab2Fragment);
            cttabTitleList.add("Your Status");
            ctfragmentList.add(walletFragment);
            cttabTitleList.add("Wallet");
            ctfragmentList.add(tab4Fragment);
            cttabTitleList.add("Inbox");
            ctfragmentList.add(tab5Fragment);
            cttabTitleList.add("More");

        }

        @Override
        public Fragment getItem(int position) {
            return ctfragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The title list size equals the fragment list size, so the count is 6.
            return cttabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cttabTitleList.get(position);
        }
    }

    @Override
    public void goToMember( ) {
        setCurrentTab(1);
    }

    @Override
    public void goToWallet(String walletType) {
        setCurrentTab(3);
        System.out.println("Go to wallet ");

    }

    /**
     * Shows Module.PNSMESSAGE in a dialog; any dismissal, whether by OK, back or a tap outside,
     * fires the listener below.
     */
    private void refreshInbox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification")
                .setMessage(Module.PNSMESSAGE)
                .setPositiveButton("OK", (di,i) -> {
                    di.dismiss();
                });
        AlertDialog dialog = builder.create();

      // Clears the stored message so the same text is not shown again, then refreshes the inbox
      // page.
      dialog.setOnDismissListener(di->{
            Module.PNSMESSAGE = "";
            refreshInboxpage();
        });
        dialog.show();

    }
    private void refreshInboxpage(){
        // Page 4 is InboxFragment by adapter order; the null check covers a page that has not been
        // registered.
        InboxFragment fragment = (InboxFragment) mConsumerTabPagerAdapter.getRegisteredFragment(4);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    private void refreshMemerPoints() {
        // Handler() binds to the looper of the calling thread, the main thread here, so the lookup
        // runs about 5 ms after the click handler returns.
        new Handler().postDelayed(() -> {
            // Page 2 holds MemberFragment by adapter order; when no fragment is registered there,
            // nothing happens.
            MemberFragment fragment = (MemberFragment) mConsumerTabPagerAdapter.getRegisteredFragment(2);
            if (fragment != null) {
                setCurrentTab(2);
                fragment.loadData();
                System.out.println("Referesh ");
            }
        }, 5);


    }

    private void refreshVoucher() {
        new Handler().postDelayed(() -> {
            // Page 3 holds WalletVoucherFragment; the tab switch and autosync happen only if it is
            // registered.
            WalletVoucherFragment fragment = (WalletVoucherFragment) mConsumerTabPagerAdapter.getRegisteredFragment(3);
            if (fragment != null) {
                setCurrentTab(3);
                fragment.startAutosync();
                System.out.println("Referesh ");
            }
        }, 5);


    }
    /**
     * Fetches the inbox list for the current country, parses the unread count and updates the
     * bottom tab badge.
     */
    private void getInboxCountMsg(){
    InboxAsyncTask inboxAsyncTask = new InboxAsyncTask(Module.globalCountryIndex,1);
    inboxAsyncTask.execute(new String[]{PoketConsumerUrls.INBOXLIST_URL});
    try {
        // get() waits for the task to finish, so everything below runs only after the response
        // arrives.
        String result = inboxAsyncTask.get();
        // The count is taken from the text after the first "p13>" marker, up to the first '*'. For
        // example, "x p13>3*y" splits into "x " and "3*y", then into "3" and "y", giving a count
        // of 3.
        String [] Inboxmessage =result.split("p13>");
        for (int i=0;i<Inboxmessage.length;i++){
            Log.e("Ivalue",Inboxmessage[i]);
        }
        String []message = Inboxmessage[1].split("[*]");
        // A response without the marker, or with a non-numeric count, throws here; the broad catch
        // below swallows it and leaves Module.inboxCount and the badge unchanged.
        Module.inboxCount = Integer.parseInt(message[0]);
        Log.e("Unread Count", message[0]);
        // Zero hides the badge and clears its text; any other count shows the number as received.
        if (Module.inboxCount == 0) {
            mTabButtonInboxNotif.setText("");
            mTabButtonInboxNotif.setVisibility(View.GONE);

        } else {
            mTabButtonInboxNotif.setText(message[0]);
            mTabButtonInboxNotif.setVisibility(View.VISIBLE);
        }
    } catch (InterruptedException e) {
        e.printStackTrace();
    } catch (ExecutionException e) {
        e.printStackTrace();
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
    /**
     * The profile photo sheet starts hidden with the delete option hidden too; the backdrop and
     * cancel button close it.
     */
    private void initializeChangeProfPicLayout(){
        mLayoutChangeProfPic = (RelativeLayout) findViewById(R.id.layoutChangeProfPic);
        mLayoutChangeProfPic.setVisibility(View.GONE);
        mLayoutChangeProfPicBlackBox = findViewById(R.id.layoutChangeProfPicBlackBox);
        mLayoutChangeProfPicBlackBox.setOnClickListener(view -> mLayoutChangeProfPic.setVisibility(View.GONE));
        mButtonTakePhoto = (RelativeLayout) findViewById(R.id.buttonTakePhoto);
        mButtonTakePhoto.setOnClickListener(view -> {

        });
        mButtonChooseGallery = (RelativeLayout) findViewById(R.id.buttonChooseGallery);
        mButtonChooseGallery.setOnClickListener(view -> {

        });
        mButtonDeletePhoto = (RelativeLayout) findViewById(R.id.buttonDeletePhoto);
        mButtonDeletePhoto.setOnClickListener(view -> profPicDeletePhoto());
        mButtonDeletePhoto.setVisibility(View.GONE);
        mButtonChangeProfPicCancel = (Button) findViewById(R.id.buttonChangeProfPicCancel);
        mButtonChangeProfPicCancel.setOnClickListener(view -> {
            mLayoutChangeProfPic.setVisibility(View.GONE);
        });
    }
    /**
     * Only closes the profile photo sheet.
     */
    public void profPicDeletePhoto(){

        mLayoutChangeProfPic.setVisibility(View.GONE);
    }
    private void SendErrorLog() {
        // While offline, stored error logs are left in place for a later call.
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            Module.debug(EnableThisLog, TAG, "SendErrorLog");
            // The list is raw, so its entries are untyped; only its size is used, for the debug
            // line.
            List errorLogs = Module.Database_GetErrorLog();
            Module.debug(EnableThisLog, TAG, "errorLogs "+ errorLogs.size());
            // The stored logs are deleted after they are counted, whether or not any were present.
            Module.Database_DeleteErrorLog();
        }
    }

}
