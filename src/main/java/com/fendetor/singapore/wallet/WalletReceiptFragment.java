/*
 * Shows the selected wallet program's card (customer name, expiry, text colour, background image,
 * and optional points or balance rows) above two tabs: one to capture or pick a receipt image, the
 * other a paged receipt-history list. Card data comes from the static Module.SELECTEDPROGRAM.
 * onCreateView calls initializeLayout, which calls applyContentData; that in turn calls
 * prepareHistoryReceiptLayout to wire up the swipe container, recycler and scroll listener before
 * either tab is shown. History pages load through fetchAsyncData, which shares PAGE_NO, mIsLoading
 * and mIsLastPage with the scroll listener. A receipt image goes through permission checks steered
 * by uploadMode, then a camera or gallery intent, then onActivityResult and handleSelectedImage,
 * which stores the file in Module.RECEIPT_TOUPLOAD.
 */
package com.fendetor.singapore.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.ReceiptHistoryAdapter;
import com.fendetor.singapore.maintools.ImageUtilities;
import com.fendetor.singapore.maintools.RealPathUtil;
import com.fendetor.singapore.objects.ReceiptHistory;
import com.fendetor.singapore.tasks.ReceiptHistoryAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class WalletReceiptFragment extends Fragment {
    private String TAG = "WalletReceiptFragment";
    private int EnableThisLog = 1;
    private View rootView;
    private Context context;
    private RecyclerView mRecyclerHistoryContent;
    /**
     * Static, so every instance shares one reference, and each call to prepareHistoryReceiptLayout
     * overwrites it with the current view's container.
     */
    public static SwipeRefreshLayout mSwipeContainer;
    /**
     * Overwritten from the layout manager on every scroll event and read only inside the scroll
     * listener.
     */
    int visibleItemCount, totalItemCount, firstVisibleItemPosition;
    private LinearLayoutManager mLayoutManager;
    private ImageView mImgProgram, mImgReceipt;
    private TextView mTxtActivityTitle;
    private LinearLayout mLayoutContent, mLayoutScanReceipt, mLayoutReceiptHistory;
    private LinearLayout mButtonTakePhoto, mButtonChooseGallery;
    private TextView mLabelScanReceiptDesc1, mLabelScanReceiptDesc2, mLabelScanReceiptDesc3, mLabelScanReceiptDesc2sub, mLabelScanReceiptDesc3sub;
    private TextView mLabelButtonTakePhoto, mLabelButtonChooseGallery;
    private TextView mTxtProgramCustomerName, mTxtProgramExpire;
    private TextView mTxtPoints, mLabelPoints;
    private TextView mTxtBalance, mLabelBalance;
    private TextView mLabelTabScanReceipt, mLabelTabReceiptHistory, mLabelDescScanReceipt, mLabelDescReceiptHistory;
    private RelativeLayout mButtonTabScanReceipt, mButtonTabReceiptHistory;
    /**
     * 1 means the scan-receipt tab and 2 means the history tab; the show methods set it, and
     * initializeLayout reads it once to choose the starting tab.
     */
    private int activeTab = 1;

    /**
     * Both flags are reset to false in applyContentData and set to true again only for the program
     * categories that show the matching row.
     */
    private boolean showPoints = true;
    private boolean showBalance = true;
    private LinearLayout mLayoutPoints, mLayoutBalance;
    private boolean downloadProgramFlag = false;

    public ArrayList<ReceiptHistory> historyList = new ArrayList<ReceiptHistory>();
    private ReceiptHistoryAdapter historyAdapter;

    private Uri fileUri;

    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * These request codes pair each startActivityForResult call with its branch in
     * onActivityResult; SELECT_FILE has the same value as MEDIA_TYPE_IMAGE, but the two are used
     * in unrelated places.
     */
    protected static final int SELECT_FILE = 1, REQUEST_CAMERA = 0, SPINWHEEL_PROGRAM = 2;

    /**
     * Static and overwritten by each new camera file name; handleSelectedImage replaces filename
     * again with the last path segment of the chosen image.
     */
    public static String timeStamp = "";
    /**
     * 0 means the camera flow is waiting on the camera permission, 1 means the gallery flow is
     * waiting on storage, and 2 means the camera flow is waiting on storage;
     * onRequestPermissionsResult branches on this value.
     */
    private int uploadMode;
    private ArrayList<String> updateFlagList;
    private String filePath = "";
    public static String filename = "";
    String chooseImagesOptions[] =
            {"Take Photo", "Choose From Gallery", "Cancel"};


    /**
     * Paging state: mIsLoading blocks overlapping fetches, mIsLastPage stops scroll-triggered
     * loads after an empty page, and PAGE_NO is the next page to request.
     */
    private boolean mIsLoading = false;
    private boolean mIsLastPage = false;
    private int PAGE_SIZE = 10, PAGE_NO = 1;

    /**
     * Scroll offsets recorded after each scroll-triggered page load; every full refresh resets
     * them to zero.
     */
    private int lastx = 0, lasty = 0;

    public static WalletReceiptFragment newInstance() {
        WalletReceiptFragment fragment = new WalletReceiptFragment();
        com.fendetor.singapore.Module.debug(1, "WalletReceiptFragment", "Called");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_walletreceipt, container, false);
        // This context is taken from the inflated view and is later used for adapters and toasts.
        context = rootView.getContext();
        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Create");

        // This must run after rootView is assigned, because every lookup inside it calls
        // findViewById on rootView.
        initializeLayout();

        return rootView;
    }

    /**
     * Binds the card, tab and button views and attaches the click handlers: the tabs switch
     * panels, the two buttons start the camera and gallery flows, and the history description
     * label opens an email chooser.
     */
    private void initializeLayout() {
        mImgProgram = (ImageView) rootView.findViewById(R.id.imgProgram);
        mTxtProgramCustomerName = (TextView) rootView.findViewById(R.id.txtProgramCustomerName);
        mTxtProgramExpire = (TextView) rootView.findViewById(R.id.txtProgramExpire);
        mLayoutPoints = (LinearLayout) rootView.findViewById(R.id.layoutPoints);
        mTxtPoints = (TextView) rootView.findViewById(R.id.txtPoints);
        mLabelPoints = (TextView) rootView.findViewById(R.id.labelPoints);
        mLayoutBalance = (LinearLayout) rootView.findViewById(R.id.layoutBalance);
        mTxtBalance = (TextView) rootView.findViewById(R.id.txtBalance);
        mLabelBalance = (TextView) rootView.findViewById(R.id.labelBalance);
        mButtonTabScanReceipt = (RelativeLayout) rootView.findViewById(R.id.buttonTabScanReceipt);
        mLabelTabScanReceipt = (TextView) rootView.findViewById(R.id.labelTabScanReceipt);
        mButtonTabReceiptHistory = (RelativeLayout) rootView.findViewById(R.id.buttonTabReceiptHistory);
        mLabelTabReceiptHistory = (TextView) rootView.findViewById(R.id.labelTabReceiptHistory);
        mLayoutScanReceipt = (LinearLayout) rootView.findViewById(R.id.layoutScanReceipt);
        mLabelDescScanReceipt = (TextView) rootView.findViewById(R.id.labelDescScanReceipt);
        mImgReceipt = (ImageView) rootView.findViewById(R.id.imgReceipt);
        mButtonTakePhoto = (LinearLayout) rootView.findViewById(R.id.buttonTakePhoto);
        mLabelButtonTakePhoto = (TextView) rootView.findViewById(R.id.labelButtonTakePhoto);
        mButtonChooseGallery = (LinearLayout) rootView.findViewById(R.id.buttonChooseGallery);
        mLabelButtonChooseGallery = (TextView) rootView.findViewById(R.id.labelButtonChooseGallery);
        mLayoutReceiptHistory = (LinearLayout) rootView.findViewById(R.id.layoutReceiptHistory);
        mLabelDescReceiptHistory = (TextView) rootView.findViewById(R.id.labelDescReceiptHistory);

        mButtonTabScanReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanReceiptLayout();
            }
        });

        mButtonTabReceiptHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiptHistoryLayout();
            }
        });

        mButtonTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareTakePhoto();
            }
        });

        mButtonChooseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareSelectPhoto();
            }
        });

        mLabelDescReceiptHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSupport("support@mailhost.example");
            }
        });

        // Runs before a tab is chosen, because showReceiptHistoryLayout calls refresh, and refresh
        // needs the recycler and swipe container that applyContentData sets up.
        applyContentData();

        if (activeTab == 1) {//Scan Receipt
            showScanReceiptLayout();
        } else {//Receipt History
            showReceiptHistoryLayout();
        }
    }

    /**
     * Fills the program card from Module.SELECTEDPROGRAM and decides whether the points and
     * balance rows appear.
     */
    private void applyContentData() {
        // Called first so the history list views exist before anything can trigger a refresh.
        prepareHistoryReceiptLayout();
        showPoints = false;
        showBalance = false;

        mTxtProgramCustomerName.setText(com.fendetor.singapore.Module.globalUserName);
        // Only the last four characters of the expiry string are checked: any value ending in
        // "2099" is shown as "Expiry: Lifetime", and every other value is shown as "Expiry: "
        // followed by the raw string.
        if (com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramExpiryDate().substring(com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramExpiryDate().length() - 4).equalsIgnoreCase("2099")) {
            mTxtProgramExpire.setText("Expiry: Lifetime");
        } else {
            mTxtProgramExpire.setText("Expiry: " + com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramExpiryDate());
        }

        int red = 0, blue = 0, green = 0;
        String color = com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramTextColor();
        if (color.trim() == null && color.trim().equals("")) {
            red = 0;
            blue = 0;
            green = 0;
        } else {
            // The parsed list is read by position: index 0 is red, 1 is green and 2 is blue, and
            // Color.rgb then combines them for both card labels.
            ArrayList<Integer> temp = ImageUtilities.getRGBValues(color);
            red = temp.get(0);
            green = temp.get(1);
            blue = temp.get(2);
        }
        mTxtProgramCustomerName.setTextColor(Color.rgb(red, green, blue));
        mTxtProgramExpire.setTextColor(Color.rgb(red, green, blue));
        // The string "none" marks a program with no background image; any other URL is loaded, and
        // the view is left unchanged when loading returns null.
        if (!com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim().equals("none")) {
            Bitmap loadImage = com.fendetor.singapore.Module.SELECTEDPROGRAM.loadImage(com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim());
            if (loadImage != null) {
                // The corners are rounded with a radius of 25 before display, so the image matches
                // the card shape.
                loadImage = ImageUtilities.getRoundedCornerBitmap(loadImage, 25);
                mImgProgram.setImageBitmap(loadImage);
            }
        }
        // The points text is set even when the points row is hidden below.
        mTxtPoints.setText(com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramPoints());

        // For program type 3 this whole block is skipped, so both rows keep the visibility the
        // layout XML gives them.
        if (com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramType() != 3) {
            int programSubType = com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramCategory();
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "programSubType : " + programSubType);
            // Category 5 is the only one that shows the balance row; every other category hides
            // it.
            if (programSubType == 5) {
                showBalance = true;
                mLayoutBalance.setVisibility(View.VISIBLE);
                GenerateBalance();
            } else if (programSubType == 4 || programSubType == 11 || programSubType == 12) {
                showBalance = false;
                mLayoutBalance.setVisibility(View.GONE);
            } else {
                showBalance = false;
                mLayoutBalance.setVisibility(View.GONE);
            }

            // Categories 6, 7 and 10 show the points row; all others hide it, including 4, 11 and
            // 12, which have their own branch with the same effect.
            if (programSubType == 6 || programSubType == 7 || programSubType == 10) {
                showPoints = true;
                mLayoutPoints.setVisibility(View.VISIBLE);
                GeneratePoints();
            } else if (programSubType == 4 || programSubType == 11 || programSubType == 12) {
                showPoints = false;
                mLayoutPoints.setVisibility(View.GONE);
            } else {
                showPoints = false;
                mLayoutPoints.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs a debug line when the network check reports no connection; it does nothing else.
     */
    private void GeneratePoints() {
        if (!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");
        }
    }

    /**
     * Same as GeneratePoints: logs a debug line when there is no connection.
     */
    private void GenerateBalance() {
        if (!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");
        }
    }

    /**
     * Switches to the scan panel by hiding the history panel and giving the selected tab the light
     * background; it does not touch the list.
     */
    private void showScanReceiptLayout() {
        activeTab = 1;
        mLayoutScanReceipt.setVisibility(View.VISIBLE);
        mLayoutReceiptHistory.setVisibility(View.GONE);
        mButtonTabScanReceipt.setBackgroundColor(getResources().getColor(R.color.background_light)); // BACKGROUND LIGHT
        mButtonTabReceiptHistory.setBackgroundColor(getResources().getColor(R.color.lightgray));
    }

    /**
     * Switches to the history panel and swaps the tab backgrounds, then reloads the list from page
     * 1.
     */
    private void showReceiptHistoryLayout() {
        activeTab = 2;
        mLayoutScanReceipt.setVisibility(View.GONE);
        mLayoutReceiptHistory.setVisibility(View.VISIBLE);
        mButtonTabScanReceipt.setBackgroundColor(getResources().getColor(R.color.lightgray));
        mButtonTabReceiptHistory.setBackgroundColor(getResources().getColor(R.color.background_light)); // BACKGROUND LIGHT

        //refresh receipt history
        PAGE_NO = 1;
        // The scroll offsets are cleared together with the list so that the next scroll-triggered
        // load starts recording afresh.
        historyList.clear();
        lastx = 0;
        lasty = 0;
        refresh();
    }

    /**
     * Opens a chooser for any app that handles a plain-text ACTION_SEND with the given recipient,
     * and shows a toast when no app can handle it.
     */
    private void emailSupport(final String email) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        try {
            startActivity(Intent.createChooser(emailIntent,
                    "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cleanup runs after super.onDestroy, and its exceptions are swallowed; the stack trace is
     * printed only when Module.ENABLELOG is 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Cleanup();
        } catch (Exception ex) {
            if (com.fendetor.singapore.Module.ENABLELOG == 1) {
                ex.printStackTrace();
            }
        }
    }

    private void Cleanup() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Sets up the history list: the swipe colours, a vertical LinearLayoutManager, pull-to-refresh
     * that resets paging, a first load after a delay, and the paging scroll listener.
     */
    private void prepareHistoryReceiptLayout() {
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainerHistory);
        mSwipeContainer.setColorSchemeColors(getResources().getColor(R.color.poketred), getResources().getColor(R.color.poketblue), getResources().getColor(R.color.poketpurple));
        mRecyclerHistoryContent = (RecyclerView) rootView.findViewById(R.id.recyclerLayoutHistory);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerHistoryContent.setLayoutManager(mLayoutManager);
        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Create End");

        // Pull-to-refresh resets the page, the list and the scroll offsets, then reloads page 1
        // through refresh.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PAGE_NO = 1;
                historyList.clear();
                lastx = 0;
                lasty = 0;
                refresh();
            }
        });
        // The first load is posted 500 ms later on the recycler's message queue instead of running
        // at once during view creation.
        mRecyclerHistoryContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);
        mRecyclerHistoryContent.addOnScrollListener(mRecyclerViewOnScrollListener);
    }

    /**
     * Starts over with a new empty list and a new adapter bound to that list, resets PAGE_NO to 1
     * and clears mIsLastPage, then requests page 1; earlier rows vanish because the recycler now
     * shows the new adapter.
     */
    private void refresh() {
        PAGE_NO = 1;
        mIsLastPage = false;
        historyList = new ArrayList<>();
        historyAdapter = new ReceiptHistoryAdapter(context, historyList);
        mRecyclerHistoryContent.setAdapter(historyAdapter);
        fetchAsyncData(PAGE_NO);
    }

    /**
     * Loads the next page when the user scrolls to the end of the list, unless a load is running
     * or the last page was reached.
     */
    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        private Integer visibleThreshold = 1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            if (!mIsLoading && !mIsLastPage) {
                // Example: with 10 items loaded, the first visible at position 4 and 6 on screen,
                // 4 + 6 >= 10, so page PAGE_NO is requested; position -1 (nothing laid out) never
                // triggers a load.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0) {
                    if (totalItemCount >= historyList.size()) {
                        // load next page
                        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "List Called");
                        fetchAsyncData(PAGE_NO);
                        // The recycler's scroll offsets are recorded after the fetch; nothing else
                        // in this class reads them.
                        lastx = mRecyclerHistoryContent.getScrollX();
                        lasty = mRecyclerHistoryContent.getScrollY();
                        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lastx " + lastx);
                        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lasty " + lasty);
                    }
                }
            }
        }

    };

    private void fetchAsyncData(Integer pageNo) {
        // History is only fetched when the program's SRO setting is "1". Otherwise nothing loads
        // and the refresh spinner is stopped.
        if (com.fendetor.singapore.Module.SELECTEDPROGRAM.getSroSettings().equals("1")) {
            // When offline, the current list is bound to a new adapter and the spinner is stopped,
            // so the user keeps the rows already loaded.
            if (!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
                com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");
                historyAdapter = new ReceiptHistoryAdapter(context, historyList);
                mRecyclerHistoryContent.setAdapter(historyAdapter);
                mSwipeContainer.setRefreshing(false);
            } else {
                // Set before the request so that scroll events arriving meanwhile do not start a
                // second fetch for the same page.
                mIsLoading = true;

                String merchantID = com.fendetor.singapore.Module.SELECTEDPROGRAM.getMerchantID();
                String programID = com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramID();
                String memberID = com.fendetor.singapore.Module.SELECTEDPROGRAM.getMemberID();

                String countryCode = com.fendetor.singapore.Module.SELECTEDPROGRAM.getCountryIndex();
                // The task receives the program's country index, merchant, program and member IDs
                // and the page number, along with the fixed values 1 and "TEST"; it is executed
                // with the receipt-history endpoint URL.
                ReceiptHistoryAsyncTask apiAsync = new ReceiptHistoryAsyncTask(countryCode, 1, merchantID, programID, memberID, pageNo, "TEST");
                apiAsync.execute(new String[]{PoketConsumerUrls.SRORECEIPTHISTORY_URL});

                try {
                    // AsyncTask.get waits until the task finishes and returns its result, so the
                    // code below runs with the response already available.
                    String result = apiAsync.get();
                    if (result != null) {
                        ArrayList<ReceiptHistory> newVoucherAPIList = apiAsync.getReceiptHistoryList(result);
                        // PAGE_NO advances only when a page has rows; an empty page sets
                        // mIsLastPage, which stops the scroll listener until the next refresh.
                        if (newVoucherAPIList.size() > 0) {
                            historyAdapter.addAll(newVoucherAPIList);
                            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "receiptList Size" + historyAdapter.getItemCount());
                            mSwipeContainer.setRefreshing(false);
                            PAGE_NO++;
                        } else {
                            mSwipeContainer.setRefreshing(false);
                            mIsLastPage = true;
                        }
                    } else {
                        mSwipeContainer.setRefreshing(false);
                    }
                    // Each completed path clears mIsLoading, including a null result, so later
                    // scrolls can try again.
                    mIsLoading = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mIsLoading = false;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    mIsLoading = false;
                }
            }
        } else {
            mSwipeContainer.setRefreshing(false);
        }
    }

    //Receipt Controls
    public void prepareTakePhoto() {
        // Camera flow, step 1: uploadMode 0 marks that a camera permission request is pending;
        // once the permission is granted, accessStorage checks the storage permission next.
        uploadMode = 0;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            accessStorage();
        }
    }

    /**
     * Gallery flow: uploadMode 1 marks that a storage permission request is pending; once it is
     * granted, the gallery picker opens.
     */
    public void prepareSelectPhoto() {
        uploadMode = 1;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            profPicChoosePhoto();
        }
    }

    /**
     * Camera flow, step 2: uploadMode 2 marks that a storage request is pending before the capture
     * intent can start.
     */
    public void accessStorage() {
        uploadMode = 2;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            profPicTakePhoto();
        }
    }

    /**
     * Shows a snackbar with the rationale and an OK action when the system says an explanation is
     * due; otherwise it requests the camera permission directly. Both paths use request code 0.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            Snackbar.make(mLayoutScanReceipt, R.string.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.text_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * Same pattern as requestCameraPermission, but for READ_EXTERNAL_STORAGE, also with request
     * code 0.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(mLayoutScanReceipt, R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.text_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] pStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(getActivity(), pStorage, 0);
                }
            }).show();
        } else {
            String[] pStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(getActivity(), pStorage, 0);
        }
    }

    /**
     * Every permission request here uses code 0, so the flow is chosen from uploadMode rather than
     * requestCode; only a single granted result continues the flow, and anything else shows the
     * matching not-granted snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (uploadMode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                accessStorage();
            } else {
                Snackbar.make(mLayoutScanReceipt, R.string.permission_camera_notgranted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (uploadMode == 1) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                profPicChoosePhoto();
            } else {
                Snackbar.make(mLayoutScanReceipt, R.string.permission_storage_notgranted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (uploadMode == 2) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                profPicTakePhoto();
            } else {
                Snackbar.make(mLayoutScanReceipt, R.string.permission_storage_notgranted,
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the target file URI, passes it as EXTRA_OUTPUT so the camera writes there, and keeps
     * it in fileUri for handleSelectedImage after the result comes back.
     */
    public void profPicTakePhoto() {
        uploadMode = 0;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens a chooser for picking an image from the external media store; the result arrives with
     * request code SELECT_FILE.
     */
    public void profPicChoosePhoto() {
        uploadMode = 1;
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    /**
     * Dispatches on the request code: a camera success uses the fileUri prepared earlier, a
     * gallery success turns the returned content URI into a file path first, and a
     * SPINWHEEL_PROGRAM success opens WalletContentDetailsActivity with the "downloadvoucher"
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                handleSelectedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "User cancelled capture image", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Our 'Scan Receipt' function is not working properly at the moment, please capture the receipt using your phone camera and upload it by selecting the 'Upload from Gallery' function.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI is replaced by a file-path URI, so that fileUri.getPath() in
                // handleSelectedImage is a real file path; the RealPathUtil helper used depends on
                // the API level.
                fileUri = data.getData();
                if (Build.VERSION.SDK_INT < 11) {
                    fileUri = Uri.parse(RealPathUtil.getRealPathFromURI_BelowAPI11(getContext(), data.getData()));
                } else if (Build.VERSION.SDK_INT < 19) {
                    fileUri = Uri.parse(RealPathUtil.getRealPathFromURI_API11to18(getContext(), data.getData()));
                } else {
                    fileUri = Uri.parse(RealPathUtil.getRealPathFromURI_API19(getContext(), data.getData()));
                }
                handleSelectedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "User cancelled select photo", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == SPINWHEEL_PROGRAM) {
            if (resultCode == Activity.RESULT_OK) {
                Intent downloadVoucher = new Intent(context, WalletContentDetailsActivity.class);
                downloadVoucher.putExtra("downloadvoucher", "ppn");
                startActivity(downloadVoucher);
            }
        }
    }

    /**
     * Returns null when no file could be made, and handleSelectedImage then shows its error toast.
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Builds a timestamped JPEG path inside a subfolder of the public Pictures directory, named
     * "IMG_" + yyyyMMdd_HHmmss + ".jpg". It returns null when the folder cannot be created or when
     * type is not MEDIA_TYPE_IMAGE.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AcmeOptics");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // The file name is stored in the static filename field as well, so other code can read it
        // without the File object.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            filename = "IMG_" + timeStamp + ".jpg";
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Turns fileUri into the receipt to upload: it takes the last path segment as filename, stores
     * a File for the full path in Module.RECEIPT_TOUPLOAD, then calls navigateToReceiptConfirm.
     */
    public void handleSelectedImage() {
        if (fileUri != null) {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Path : " + fileUri.getPath());
            // Example: the path /storage/Pictures/IMG_a.jpg gives "IMG_a.jpg", the text after the
            // last "/".
            filename = fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/") + 1);
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Path filename : " + filename);
            com.fendetor.singapore.Module.RECEIPT_TOUPLOAD = new File(fileUri.getPath());
            navigateToReceiptConfirm();
        } else {
            Toast.makeText(context, "Oops, there is an error in the image file. Please submit invoice using \"Choose from Gallery\" instead.", Toast.LENGTH_LONG).show();
        }
    }

    private void navigateToReceiptConfirm() {
    }

    @Override
    public void onResume() {
        super.onResume();
        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Resume");
    }
}
