/*
 * Shows the details screen for the program held in Module.SELECTEDPROGRAM, with a bottom tab bar
 * whose first five buttons switch pages of a non-swipeable pager and whose last three run actions:
 * send as a gift, share and delete. buttonTabToggle first builds an eight-entry visibility list
 * from the program's settings, and generateBottomTab then shows or hides the buttons from it and
 * selects the first visible tab. State is shared through Module statics: the activity registers
 * itself, records the current tab and consumes the CALLPNS and REFRESHWALLETCONTENT flags.
 * Notification processing through PPNSActivity runs at creation, on resume and on delayed timers,
 * and refreshes the QR code page when that tab is current.
 */
package com.fendetor.singapore.wallet;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.CustomViewPager;
import com.fendetor.singapore.adapter.SmartFragmentStatePagerAdapter;
import com.fendetor.singapore.maintools.PPNSActivity;
import com.fendetor.singapore.tasks.SendGiftAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WalletContentDetailsActivity extends AppCompatActivity {

    /**
     * Tag and per-class switch passed to Module.debug; with EnableThisLog at 1 the "No Inet"
     * messages are logged under this class name.
     */
    private String TAG = WalletContentDetailsActivity.class.getSimpleName();
    private int EnableThisLog = 1;

    /**
     * Holds the application context rather than the activity, and is passed to PPNSActivity and
     * SendGiftAsyncTask.
     */
    private Context context;

    private TextView mTxtActivityTitle;
    /**
     * Per instance; each onCreate fills these with its own views.
     */
    private RelativeLayout mLayoutTabButtonReceipt, mLayoutTabButtonQRCode, mLayoutTabButtonBalance, mLayoutTabButtonRewards, mLayoutTabButtonDetails, mLayoutTabButtonToFriend, mLayoutTabButtonShare, mLayoutTabButtonDelete;
    private ImageView mTabButtonReceipt, mTabButtonQRCode, mTabButtonBalance, mTabButtonRewards, mTabButtonDetails, mTabButtonToFriend, mTabButtonShare, mTabButtonDelete;
    private TextView mTabButtonReceiptTitle, mTabButtonQRCodeTitle, mTabButtonBalanceTitle, mTabButtonRewardsTitle, mTabButtonDetailsTitle, mTabButtonToFriendTitle, mTabButtonShareTitle, mTabButtonDeleteTitle;
    private TextView mTabButtonReceiptNotif, mTabButtonQRCodeNotif, mTabButtonBalanceNotif, mTabButtonRewardsNotif, mTabButtonDetailsNotif, mTabButtonToFriendNotif, mTabButtonShareNotif, mTabButtonDeleteNotif;

    /**
     * Adapter and pager for the five content pages; page index equals tab index 0 to 4 used by
     * setCurrentTab.
     */
    private ConsumerTabPagerAdapter mConsumerTabPagerAdapter;
    private CustomViewPager mConsumerTabViewPager;

    /**
     * Assigned inside the ConsumerTabPagerAdapter constructor, so they are null until
     * generateBottomTab builds the adapter; callPNS and refreshWalletDetailsContent rely on
     * walletQRCodeFragment having been set there.
     */
    private WalletReceiptFragment walletReceiptFragment;
    private WalletQRCodeFragment walletQRCodeFragment;
    private WalletBalanceFragment walletBalanceFragment;
    private WalletRewardsFragment walletRewardsFragment;
    private WalletProgramDetailsFragment walletProgramDetailsFragment;

    /**
     * Static, so it is shared by every instance of this activity: a new instance starts with the
     * tab the previous one last selected, and its first setCurrentTab deactivates that index in
     * the new views.
     */
    private static int previousSelectedTab;

    /**
     * Eight 0/1 flags in button order Receipt, QR Code, Balance, Rewards, Details, To Friend,
     * Share, Delete; filled by buttonTabToggle and read by index in generateBottomTab.
     */
    private ArrayList<Integer> showButtonList = new ArrayList<Integer>();

    private Menu menu = null;

    /**
     * Views of the share panel; initializeShareLayout starts it hidden and every option in it
     * hides it again.
     */
    private RelativeLayout mLayoutShare;
    private View mLayoutShareBlackBox;
    private TextView mLabelShareDesc;
    private LinearLayout mLayoutShareMessages, mLayoutShareEmail, mLayoutShareFacebook;
    private TextView mLabelShareMessages, mLabelShareEmail, mLabelShareFacebook;
    private Button mButtonShareCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walletcontentdetails);
        context = getApplicationContext();
        // Registers this instance globally so other code can reach it; onDestroy removes the
        // registration only if it still points here.
        Module.walletContentActivity = this;

        generateActionToolbar();

        // Must run before callPNS below, because callPNS can call walletQRCodeFragment, which only
        // exists once the pager adapter is built here.
        generateBottomTab();

        initializeShareLayout();

        // Runs notification processing at once when the activity was started with extras; launches
        // without extras skip it.
        if(getIntent() != null && getIntent().getExtras() != null) callPNS();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before scheduling so one request produces one run; the call waits
        // 1000 ms, posted on the title view's handler.
        if(Module.CALLPNS) {
            Module.CALLPNS = false;
            mTxtActivityTitle.postDelayed(new Runnable() {
                public void run() {
                    callPNS();
                }
            }, 1000);
        }
    }

    /**
     * Consumes the REFRESHWALLETCONTENT flag: a call with the flag set refreshes the QR code page
     * once and clears it, so repeated calls do nothing until the flag is set again.
     */
    public void refreshWalletDetailsContent() {
        if(Module.REFRESHWALLETCONTENT) {
            Module.REFRESHWALLETCONTENT = false;
            walletQRCodeFragment.refreshData();
        }
    }

    /**
     * The toolbar's own title is blanked and the merchant name goes into a separate title view;
     * the up arrow is routed through onOptionsItemSelected.
     */
    private void generateActionToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText(Module.SELECTEDPROGRAM.getMerchantName());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Inner class so its constructor can store the five fragments into the activity's fields as it
     * creates them; the two lists are appended in pairs, so getItem, getCount and getPageTitle
     * always agree on five pages in tab order.
     */
    public class ConsumerTabPagerAdapter extends SmartFragmentStatePagerAdapter {

        public ArrayList<Fragment> ctfragmentList = new ArrayList<>();
        public ArrayList<String> cttabTitleList = new ArrayList<>();

        public ConsumerTabPagerAdapter(FragmentManager fm) {
            super(fm);

            walletReceiptFragment = WalletReceiptFragment.newInstance();
            walletQRCodeFragment = WalletQRCodeFragment.newInstance();
            walletBalanceFragment = WalletBalanceFragment.newInstance();
            walletRewardsFragment = WalletRewardsFragment.newInstance();
            walletProgramDetailsFragment = WalletProgramDetailsFragment.newInstance();

            ctfragmentList.add(walletReceiptFragment);
            cttabTitleList.add("Receipt");
            ctfragmentList.add(walletQRCodeFragment);
            cttabTitleList.add("QR Code");
            ctfragmentList.add(walletBalanceFragment);
            cttabTitleList.add("Balance");
            ctfragmentList.add(walletRewardsFragment);
            cttabTitleList.add("Rewards");
            ctfragmentList.add(walletProgramDetailsFragment);
            cttabTitleList.add("Details");
        }

        @Override
        public Fragment getItem(int position) {
            return ctfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return cttabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cttabTitleList.get(position);
        }
    }


    /**
     * Wires the bottom bar: the visibility list is built first because the show/hide checks below
     * read indices 0 to 7 from it, then the pager gets its adapter before any tab is selected.
     */
    private void generateBottomTab() {

        buttonTabToggle();

        mConsumerTabPagerAdapter = new ConsumerTabPagerAdapter(getSupportFragmentManager());

        mConsumerTabViewPager = (CustomViewPager) findViewById(R.id.container_walletdetails);
        // Keeps one page on each side of the current page alive; swiping is disabled so pages
        // change only through setCurrentTab.
        mConsumerTabViewPager.setOffscreenPageLimit(1);
        mConsumerTabViewPager.setSwipeEnabled(false);
        mConsumerTabViewPager.setAdapter(mConsumerTabPagerAdapter);

        mLayoutTabButtonReceipt = (RelativeLayout) findViewById(R.id.layoutTabButtonReceipt);
        mLayoutTabButtonQRCode = (RelativeLayout) findViewById(R.id.layoutTabButtonQRCode);
        mLayoutTabButtonBalance = (RelativeLayout) findViewById(R.id.layoutTabButtonBalance);
        mLayoutTabButtonRewards = (RelativeLayout) findViewById(R.id.layoutTabButtonRewards);
        mLayoutTabButtonDetails = (RelativeLayout) findViewById(R.id.layoutTabButtonDetails);
        mLayoutTabButtonToFriend = (RelativeLayout) findViewById(R.id.layoutTabButtonToFriend);
        mLayoutTabButtonShare = (RelativeLayout) findViewById(R.id.layoutTabButtonShare);
        mLayoutTabButtonDelete = (RelativeLayout) findViewById(R.id.layoutTabButtonDelete);

        mTabButtonReceipt = (ImageView) findViewById(R.id.tabButtonReceipt);
        mTabButtonQRCode = (ImageView) findViewById(R.id.tabButtonQRCode);
        mTabButtonBalance = (ImageView) findViewById(R.id.tabButtonBalance);
        mTabButtonRewards = (ImageView) findViewById(R.id.tabButtonRewards);
        mTabButtonDetails = (ImageView) findViewById(R.id.tabButtonDetails);
        mTabButtonToFriend = (ImageView) findViewById(R.id.tabButtonToFriend);
        mTabButtonShare = (ImageView) findViewById(R.id.tabButtonShare);
        mTabButtonDelete = (ImageView) findViewById(R.id.tabButtonDelete);

        mTabButtonReceiptTitle = (TextView) findViewById(R.id.tabButtonReceiptTitle);
        mTabButtonQRCodeTitle = (TextView) findViewById(R.id.tabButtonQRCodeTitle);
        mTabButtonBalanceTitle = (TextView) findViewById(R.id.tabButtonBalanceTitle);
        mTabButtonRewardsTitle = (TextView) findViewById(R.id.tabButtonRewardsTitle);
        mTabButtonDetailsTitle = (TextView) findViewById(R.id.tabButtonDetailsTitle);
        mTabButtonToFriendTitle = (TextView) findViewById(R.id.tabButtonToFriendTitle);
        mTabButtonShareTitle = (TextView) findViewById(R.id.tabButtonShareTitle);
        mTabButtonDeleteTitle = (TextView) findViewById(R.id.tabButtonDeleteTitle);

        mTabButtonReceiptNotif = (TextView) findViewById(R.id.tabButtonReceiptNotif);
        mTabButtonQRCodeNotif = (TextView) findViewById(R.id.tabButtonQRCodeNotif);
        mTabButtonBalanceNotif = (TextView) findViewById(R.id.tabButtonBalanceNotif);
        mTabButtonRewardsNotif = (TextView) findViewById(R.id.tabButtonRewardsNotif);
        mTabButtonDetailsNotif = (TextView) findViewById(R.id.tabButtonDetailsNotif);
        mTabButtonToFriendNotif = (TextView) findViewById(R.id.tabButtonToFriendNotif);
        mTabButtonShareNotif = (TextView) findViewById(R.id.tabButtonShareNotif);
        mTabButtonDeleteNotif = (TextView) findViewById(R.id.tabButtonDeleteNotif);

        // The first five buttons map to pager pages 0 to 4; the last three start actions and never
        // change the page.
        mLayoutTabButtonReceipt.setOnClickListener(v -> setCurrentTab(0));
        mLayoutTabButtonQRCode.setOnClickListener(v -> setCurrentTab(1));
        mLayoutTabButtonBalance.setOnClickListener(v -> setCurrentTab(2));
        mLayoutTabButtonRewards.setOnClickListener(v -> setCurrentTab(3));
        mLayoutTabButtonDetails.setOnClickListener(v -> setCurrentTab(4));
        mLayoutTabButtonToFriend.setOnClickListener(v -> navigateToGiftToFriend());
        mLayoutTabButtonShare.setOnClickListener(v -> showShareLayout());
        mLayoutTabButtonDelete.setOnClickListener(v -> showDeleteLayout());

        // Index 0 follows the receipt setting and index 1 is always 1, so at least the QR Code tab
        // is shown.
        if(showButtonList.get(0) == 1) {
            mLayoutTabButtonReceipt.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonReceipt.setVisibility(View.GONE);
        }
        if(showButtonList.get(1) == 1) {
            mLayoutTabButtonQRCode.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonQRCode.setVisibility(View.GONE);
        }
        if(showButtonList.get(2) == 1) {
            mLayoutTabButtonBalance.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonBalance.setVisibility(View.GONE);
        }
        if(showButtonList.get(3) == 1) {
            mLayoutTabButtonRewards.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonRewards.setVisibility(View.GONE);
        }
        if(showButtonList.get(4) == 1) {
            mLayoutTabButtonDetails.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonDetails.setVisibility(View.GONE);
        }
        if(showButtonList.get(5) == 1) {
            mLayoutTabButtonToFriend.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonToFriend.setVisibility(View.GONE);
        }
        if(showButtonList.get(6) == 1) {
            mLayoutTabButtonShare.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonShare.setVisibility(View.GONE);
        }
        if(showButtonList.get(7) == 1) {
            mLayoutTabButtonDelete.setVisibility(View.VISIBLE);
        } else {
            mLayoutTabButtonDelete.setVisibility(View.GONE);
        }


        // Select the first visible tab
        for(int i = 0; i < showButtonList.size(); i++) {
            // Because index 1 is always 1, this loop stops at 0 when the receipt tab is shown and
            // at 1 otherwise; for example the list [0,1,0,1,1,0,1,1] selects the QR Code tab.
            if(showButtonList.get(i) == 1) {
                setCurrentTab(i);
                break;
            }
        }
    }

    /**
     * Records the tab in Module, resets the previously selected tab's icon and title colour, then
     * activates the new one and switches the pager without animation; only indices 0 to 4 change
     * the page or styling.
     */
    public void setCurrentTab(int tab) {

        Module.CONSUMERWALLETDETAILSCURRENTTAB = tab;

        // previousSelectedTab starts at 0, so on the very first call the Receipt button is reset
        // even if it was never selected.
        if(previousSelectedTab == 0) {
            mTabButtonReceipt.setActivated(false);
            mTabButtonReceiptTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
        } else if(previousSelectedTab == 1) {
            mTabButtonQRCode.setActivated(false);
            mTabButtonQRCodeTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
        } else if(previousSelectedTab == 2) {
            mTabButtonBalance.setActivated(false);
            mTabButtonBalanceTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
        } else if(previousSelectedTab == 3) {
            mTabButtonRewards.setActivated(false);
            mTabButtonRewardsTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
        } else if(previousSelectedTab == 4) {
            mTabButtonDetails.setActivated(false);
            mTabButtonDetailsTitle.setTextColor(getResources().getColor(R.color.textcolor_normal));
        }

        if(tab == 0) {
            mConsumerTabViewPager.setCurrentItem(tab, false);
            mTabButtonReceipt.setActivated(true);
            mTabButtonReceiptTitle.setTextColor(getResources().getColor(R.color.purple));
        } else if(tab == 1) {
            mConsumerTabViewPager.setCurrentItem(tab, false);
            // Selecting the QR Code tab also schedules two notification runs, at 5 and 10 seconds,
            // each of which refreshes that page if it is still current.
            refreshMyID();
            mTabButtonQRCode.setActivated(true);
            mTabButtonQRCodeTitle.setTextColor(getResources().getColor(R.color.purple));
        } else if(tab == 2) {
            mConsumerTabViewPager.setCurrentItem(tab, false);

            mTabButtonBalance.setActivated(true);
            mTabButtonBalanceTitle.setTextColor(getResources().getColor(R.color.purple));

            // The balance and rewards pages load their content 500 ms after the page switch,
            // through a Runnable posted on the title view.
            mTxtActivityTitle.postDelayed(new Runnable() {
                public void run() {
                    walletBalanceFragment.applyContentData();
                }
            }, 500);


        } else if(tab == 3) {
            mConsumerTabViewPager.setCurrentItem(tab, false);
            mTabButtonRewards.setActivated(true);
            mTabButtonRewardsTitle.setTextColor(getResources().getColor(R.color.purple));

            mTxtActivityTitle.postDelayed(new Runnable() {
                public void run() {
                    walletRewardsFragment.applyContentData();
                }
            }, 500);


        } else if(tab == 4) {
            mConsumerTabViewPager.setCurrentItem(tab, false);
            mTabButtonDetails.setActivated(true);
            mTabButtonDetailsTitle.setTextColor(getResources().getColor(R.color.purple));
        }

        // Saved after styling so the next call knows which button to reset.
        previousSelectedTab = tab;
    }

    /**
     * Appends exactly eight entries, one per button in the fixed order, and must be called once
     * before generateBottomTab reads them; a second call would append eight more and leave the
     * first eight in use.
     */
    private void buttonTabToggle() {

        int programCategory = Module.SELECTEDPROGRAM.getProgramCategory();

        // Receipt is shown only when the program's receipt setting is the string "1".
        if(Module.SELECTEDPROGRAM.getSroSettings().equals("1")){
            showButtonList.add(1); //Receipt Button
        }else{
            showButtonList.add(0); //Receipt Button
        }

        showButtonList.add(1); //QR Code Button

        // Only category 5 shows Balance; categories 4, 11 and 12 and all others hide it, so both
        // else branches give the same result.
        if(programCategory == 5) {
            showButtonList.add(1); //Balance Button
        } else if(programCategory == 4 || programCategory == 11 || programCategory == 12) {
            showButtonList.add(0); //Balance Button
        } else {
            showButtonList.add(0); //Balance Button
        }

        // Categories 6, 7 and 10 show Rewards; all other categories hide it. For example category
        // 6 with receipt "0" and program type 1 yields [0,1,0,1,1,0,1,1].
        if(programCategory == 6 || programCategory == 7 || programCategory == 10) {
            showButtonList.add(1); //Rewards Button
        } else if(programCategory == 4 || programCategory == 11 || programCategory == 12) {
            showButtonList.add(0); //Rewards Button
        } else {
            showButtonList.add(0); //Rewards Button
        }

        showButtonList.add(1); //Details Button

        // Only program type 3 shows the To Friend button; the same type makes deleteAsyncTask use
        // the serial number instead of the member ID.
        if(Module.SELECTEDPROGRAM.getProgramType() == 3) {
            showButtonList.add(1); //To Friend Button
        } else {
            showButtonList.add(0); //To Friend Button
        }

        showButtonList.add(1); //Share Button

        showButtonList.add(1); //Delete Button

    }

    /**
     * Runs the gift request on the calling thread and reports only failures; a null result means
     * no connection or no parsed reply, and nothing is shown for it here.
     */
    private void navigateToGiftToFriend() {
        ArrayList<String> doPostResultList = sendGiftAsyncTask();
        if(doPostResultList == null) return;
        // Index 0 of the reply is the success flag and index 1 the message: "true" or "1" in any
        // case counts as success, while for example ["false", message] shows message in an OK
        // dialog.
        if(!doPostResultList.get(0).equalsIgnoreCase("true") && !doPostResultList.get(0).equalsIgnoreCase("1")){
            String errorMessage = doPostResultList.get(1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Binds the share panel's views; the dark backdrop, the cancel button and every option hide
     * the panel, and the messages and email options then start their share intent.
     */
    private void initializeShareLayout() {

        mLayoutShare = (RelativeLayout) findViewById(R.id.layoutShare);
        mLayoutShare.setVisibility(View.GONE);

        mLayoutShareBlackBox = findViewById(R.id.layoutShareBlackBox);
        mLayoutShareBlackBox.setOnClickListener(v -> mLayoutShare.setVisibility(View.GONE));

        mLabelShareDesc = (TextView) findViewById(R.id.labelShareDesc);

        mLayoutShareMessages = (LinearLayout) findViewById(R.id.layoutShareMessages);
        mLabelShareMessages = (TextView) findViewById(R.id.labelShareMessages);
        mLayoutShareMessages.setOnClickListener(v -> {
            mLayoutShare.setVisibility(View.GONE);
            shareSMSFunction();
        });

        mLayoutShareEmail = (LinearLayout) findViewById(R.id.layoutShareEmail);
        mLabelShareEmail = (TextView) findViewById(R.id.labelShareEmail);
        mLayoutShareEmail.setOnClickListener(v -> {
            mLayoutShare.setVisibility(View.GONE);
            shareEmailFunction();
        });

        mLayoutShareFacebook = (LinearLayout) findViewById(R.id.layoutShareFacebook);
        mLabelShareFacebook = (TextView) findViewById(R.id.labelShareFacebook);
        // This option only hides the panel and starts no share.
        mLayoutShareFacebook.setOnClickListener(v -> mLayoutShare.setVisibility(View.GONE));

        mButtonShareCancel = (Button) findViewById(R.id.buttonShareCancel);
        mButtonShareCancel.setOnClickListener(v -> mLayoutShare.setVisibility(View.GONE));

    }

    /**
     * Shows a fixed dialog saying sharing is disabled, instead of making the share panel visible.
     */
    public void showShareLayout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This is an exclusive rewards program and therefore sharing has been " + "disabled")
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds an ACTION_SEND chooser with a fixed subject and text; when the program's background
     * URL is not "none", the loaded bitmap is attached as a stream.
     */
    private void shareEmailFunction() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/image");
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Referring a rewards card and cool app (Poket Rewards App)");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey there,\n" + "I am recommending you to use the below mobile card/voucher to enjoy rewards.\n" + "Download from Google Play Store : https://goo.gl/sy6r1j\n" + "Download from Apple App Store : http://apple.co/1VNtG1k");
            if(!Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim().equals("none")) {
                String url = Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim();
                Bitmap bitmap = Module.SELECTEDPROGRAM.loadImage(url);
                // insertImage saves the bitmap into the device image store and returns a content
                // URI string, which is parsed and attached.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null)));
            }
            startActivity(Intent.createChooser(sendIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed!", Toast.LENGTH_SHORT).show();
            if(Module.ENABLELOG == 1) ex.printStackTrace();
        }
    }

    /**
     * Opens the SMS composer through an ACTION_VIEW intent with the MMS/SMS directory type,
     * prefilled through the sms_body extra.
     */
    private void shareSMSFunction() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", "Hey there,\n" + "I am recommending you to use the below mobile card/voucher to enjoy rewards.\n" + "Download from Google Play Store : https://goo.gl/sy6r1j\n" + "Download from Apple App Store : http://apple.co/1VNtG1k");
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no SMS clients installed!", Toast.LENGTH_SHORT).show();
            if(Module.ENABLELOG == 1) ex.printStackTrace();
        }
    }

    /**
     * Shows a fixed "cannot be deleted" dialog; no delete request is sent from here.
     */
    private void showDeleteLayout() {
        String programName = "This card";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(programName + " cannot be deleted")
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private String deleteAsyncTask() {
        if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");

        } else {
            int countryIndex = Integer.parseInt(Module.SELECTEDPROGRAM.getCountryIndex());
            String selectedProgramID = Module.SELECTEDPROGRAM.getProgramID();
            String myUserID = "";
            int programType = Module.SELECTEDPROGRAM.getProgramType();
            if(programType != 3) {
                myUserID = Module.SELECTEDPROGRAM.getMemberID();
            } else {
                myUserID = Module.SELECTEDPROGRAM.getSerialNumber();
            }
            String programExpiryDate = Module.SELECTEDPROGRAM.getProgramExpiryDate();
        }
        return null;
    }

    /**
     * Checks connectivity, then starts SendGiftAsyncTask and waits on get() until it finishes, so
     * the caller is held until the request completes; it returns the parsed reply list or null.
     */
    private ArrayList<String> sendGiftAsyncTask() {
        ArrayList<String> resultList = null;

        if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            String resultString = null;
            SendGiftAsyncTask sendGiftAsyncTask;
            // parseInt throws NumberFormatException if the country index is not numeric, and that
            // exception is not caught here.
            int countryIndex = Integer.parseInt(Module.SELECTEDPROGRAM.getCountryIndex());
            String selectedProgramID = Module.SELECTEDPROGRAM.getProgramID();
            String sourceCellPhone = Module.globalUserMobileNo;
            String programCardNo = Module.SELECTEDPROGRAM.getSerialNumber();

            sendGiftAsyncTask = new SendGiftAsyncTask(context, countryIndex, 53, sourceCellPhone, selectedProgramID, programCardNo);
            sendGiftAsyncTask.execute(PoketConsumerUrls.GIFTPROGRAM_URL);
            try {
                // A null string means the task got no reply, which shows a server-connection
                // alert; interruption or task failure only prints the stack trace and leaves
                // resultList null.
                resultString = sendGiftAsyncTask.get();
                if(resultString != null) {
                    resultList = sendGiftAsyncTask.getTaskResult(resultString);
                } else {
                    Module.AlertDialogOneButton(this, "Failed connect to Server", "OK");
                }
            } catch(InterruptedException e) {
                e.printStackTrace();
            } catch(ExecutionException e) {
                e.printStackTrace();
            }
            return resultList;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer registered instance from being cleared when an older one is
        // destroyed.
        if(Module.walletContentActivity == this) Module.walletContentActivity = null;
        try {
            Cleanup();
        } catch(Exception ex) {
            if(Module.ENABLELOG == 1) ex.printStackTrace();
        }
    }

    /**
     * Requests garbage collection twice, through System and through the Runtime; any exception is
     * caught and logged by onDestroy.
     */
    private void Cleanup() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Two delayed runs let the QR code page be refreshed twice after selection, at 5 and 10
     * seconds; both use the title view's handler.
     */
    private void refreshMyID() {

        mTxtActivityTitle.postDelayed(new Runnable() {
            public void run() {
                callPNS();
            }
        }, 5000);

        mTxtActivityTitle.postDelayed(new Runnable() {
            public void run() {
                callPNS();
            }
        }, 10000);
    }

    /**
     * Processes notifications through PPNSActivity with this activity, the application context and
     * mode 2, then refreshes the QR code page only if tab 1 is the current tab recorded in Module.
     */
    public void callPNS() {
        PPNSActivity ppns = new PPNSActivity(this, context, 2);
        ppns.getProcessPNS();
        if(Module.CONSUMERWALLETDETAILSCURRENTTAB == 1) walletQRCodeFragment.refreshData();
    }

    /**
     * Same work as callPNS but delayed by 2000 ms; the tab check runs when the Runnable fires, not
     * when it is posted.
     */
    public void callPNS2() {
        mTxtActivityTitle.postDelayed(new Runnable() {
            public void run() {
                PPNSActivity ppns = new PPNSActivity(WalletContentDetailsActivity.this, context, 2);
                ppns.getProcessPNS();
                if(Module.CONSUMERWALLETDETAILSCURRENTTAB == 1) walletQRCodeFragment.refreshData();
            }
        }, 2000);
    }


    /**
     * Forwards every permission result to each fragment the support fragment manager holds, so
     * pages that requested permissions receive the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
