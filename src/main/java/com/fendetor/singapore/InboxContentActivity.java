/*
 * Shows one inbox message described by extras from the caller. onCreate sets up the toolbar, then
 * initializeLayout binds the views, hides the optional sections and loads the message page into a
 * WebView from a URL built from the extras. It then asks for write-storage permission, or for
 * read-storage if only that is missing; the answer to the write request leads on to the read
 * request. prepareAsyncTask fetches the message details through InboxDetailsAsyncTask, and
 * applyContentData fills in the date, text or HTML page, voucher image and status, participation
 * controls and image gallery. galleryUrls, currentGalleryImage and canClickArrow form gallery
 * state shared by loadGalleyUrls, applyGallery and the two arrow listeners.
 */
package com.fendetor.singapore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.fendetor.singapore.objects.Inbox;
import com.fendetor.singapore.tasks.InboxDetailsAsyncTask;
import com.fendetor.singapore.util.StringUtil;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class InboxContentActivity extends AppCompatActivity  {

    private String TAG = "InboxContentActivity";
    private int EnableThisLog = 1;

    private Context context;
    /**
     * These request codes let onRequestPermissionsResult tell the write answer (6) from the read
     * answer (9).
     */
    protected static final int REQUEST_WRITE_EXTERNAL_STORAGE = 6;
    protected static final int REQUEST_READ_EXTERNAL_STORAGE = 9;

    private RecyclerView mRecyclerViewInboxContent;

    private TextView mTxtActivityTitle, mTxtMessageContent, mTxtVoucherStatus, mTxtDate, mTxtParticipantDesc, mLabelParticipate;

    private ProgressBar mProgressBarInboxContent;

    private WebView mWebcontent;

    private LinearLayout mLayoutContent, mLayoutParticipation, mLayoutParticipationButton;
    private Button mButtonNo, mButtonYes;

    private ImageView layoutVoucherImage, mLayoutGallery, mButtonLeftArrow, mButtonRightArrow;

    /**
     * Holds the gallery image URLs that passed the empty check; its indexes are the positions that
     * applyGallery and the arrows move between.
     */
    private List<String> galleryUrls = new ArrayList<>();
    /**
     * Starts as an empty Inbox and is replaced by the parsed server result in prepareAsyncTask.
     */
    private Inbox inboxDetails = new Inbox();

    private String messageid, merchantid, merchantname, messageDate;

    private int countryindex, messageType, messageSubType, currentGalleryImage;

    /**
     * canClickArrow starts false, so the arrows do nothing until loadGalleyUrls finds at least one
     * image.
     */
    private boolean readStatus, canClickArrow = false;

    private ArrayList<Bitmap> galleryImage =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inboxcontent);
        // prepareAsyncTask passes this application context, not the activity, to
        // InboxDetailsAsyncTask.
        context = this.getApplicationContext();

        generateActionToolbar();

        // Must run before the permission requests below, because their Snackbar is anchored to
        // mButtonLeftArrow, which initializeLayout looks up.
        initializeLayout();

        // Only one storage permission is requested here. If write is missing, read is requested
        // later from onRequestPermissionsResult, so the two requests are not started together.
        if (ActivityCompat.checkSelfPermission(InboxContentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWriteStorage();
        } else if (ActivityCompat.checkSelfPermission(InboxContentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionReadStorage();
        }


    }

    private void generateActionToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("");

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        // The title comes from the merchantname extra; applyContentData sets it again later from
        // the same value.
        mTxtActivityTitle.setText(getIntent().getStringExtra("merchantname"));

        ImageView imgbackbutton = (ImageView) findViewById(R.id.up);
        imgbackbutton.setOnClickListener((View view) -> {
            onBackPressed();
        });
    }

    private void initializeLayout() {
        mTxtDate        = (TextView)findViewById( R.id.txtDate);
        layoutVoucherImage = (ImageView) findViewById( R.id.layoutVoucherImage);

        mWebcontent = (WebView) findViewById(R.id.webcontent);

        mWebcontent.getSettings().setJavaScriptEnabled(true);
        mWebcontent.getSettings().setBuiltInZoomControls(true);
        mWebcontent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Loading the URL in this same view and returning true keeps link taps inside the WebView
        // instead of handing them to another app.
        mWebcontent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        mTxtMessageContent = (TextView)findViewById( R.id.txtMessageContent);
        mTxtMessageContent.setVisibility(View.GONE);
        mTxtVoucherStatus = (TextView)findViewById( R.id.txtVoucherStatus);

        mLayoutParticipation = (LinearLayout) findViewById( R.id.layoutParticipation);
        mTxtParticipantDesc = (TextView)findViewById( R.id.txtParticipantDesc);
        mLabelParticipate = (TextView)findViewById( R.id.labelParticipate);

        mLayoutParticipationButton = (LinearLayout) findViewById( R.id.layoutParticipationButton);
        mButtonNo = (Button) findViewById( R.id.buttonNo);
        mButtonYes = (Button) findViewById( R.id.buttonYes);

        mLayoutParticipationButton.setVisibility(View.GONE);
        mLayoutParticipation.setVisibility(View.GONE);

        mLayoutGallery = (ImageView) findViewById( R.id.layoutGallery);
        mLayoutGallery.setVisibility(View.GONE);

        mButtonLeftArrow = (ImageView) findViewById( R.id.buttonLeftArrow );
        mButtonRightArrow = (ImageView) findViewById( R.id.buttonRightArrow );
        mButtonLeftArrow.setVisibility(View.GONE);
        mButtonRightArrow.setVisibility(View.GONE);

        Intent intent = getIntent();

        // Without extras, every message field keeps its default and no page is loaded. With
        // extras, a missing countryindex falls back to Module.globalCountryIndex and messageType
        // and messageSubType fall back to 1. A missing readStatus falls back to true, so that
        // message is not counted as unread.
        if (getIntent().getExtras()!= null){
            merchantname = intent.getStringExtra("merchantname");
            countryindex = intent.getIntExtra("countryindex", Module.globalCountryIndex);
            merchantid = intent.getStringExtra("merchantid");

            messageid = intent.getStringExtra("messageid");
            messageType = intent.getIntExtra("messageType", 1);
            messageSubType = intent.getIntExtra("messageSubType", 1);
            messageDate = intent.getStringExtra("messageDate");
            readStatus = intent.getBooleanExtra("readStatus", true);

            // The path segments after INBOX_DETAILS_URL are the consumer id, the message id, a
            // fixed 2 and the app version, separated by slashes.
            mWebcontent.loadUrl(PoketConsumerUrls.INBOX_DETAILS_URL + Module.globalLoginConsumerId + "/" + messageid + "/" + 2 + "/" + Module.APP_VERSION);

            Log.e("Url12",PoketConsumerUrls.INBOX_DETAILS_URL + Module.globalLoginConsumerId + "/" + messageid + "/" + 2 + "/" + Module.APP_VERSION);


        }


    }

    /**
     * Reads the same extras as initializeLayout, then runs InboxDetailsAsyncTask and waits on
     * get(), which blocks the calling thread until the task finishes. A non-null result is parsed
     * into inboxDetails and shown, and a null result shows an alert. An intent without extras
     * closes the activity.
     */
    private void prepareAsyncTask() {
        Intent intent = getIntent();

        if (intent != null) {
            if (getIntent().getExtras() != null) {
                merchantname = intent.getStringExtra("merchantname");
                countryindex = intent.getIntExtra("countryindex", Module.globalCountryIndex);
                merchantid = intent.getStringExtra("merchantid");

                messageid = intent.getStringExtra("messageid");
                messageType = intent.getIntExtra("messageType", 1);
                messageSubType = intent.getIntExtra("messageSubType", 1);
                messageDate = intent.getStringExtra("messageDate");
                readStatus = intent.getBooleanExtra("readStatus", true);

                InboxDetailsAsyncTask task = new InboxDetailsAsyncTask(context, countryindex, merchantid, messageid, messageType, messageSubType,
                        messageDate);
                task.execute(PoketConsumerUrls.INBOXLISTDETAILS_URL);

                try {
                    // get() also reports a failed or interrupted task as ExecutionException or
                    // InterruptedException. Both are only printed, and the screen stays as
                    // initializeLayout left it.
                    String result = task.get();
                    if(result!=null){
                        inboxDetails = task.getInboxDetails(result);
                        applyContentData();
                    }else{
                        Module.AlertDialogOneButton(InboxContentActivity.this, "Failed connect to Server", "OK");
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            } else {
                finish();
            }
        }else{
            finish();
        }
    }

    private void applyContentData() {

        if (!readStatus){
            // Opening an unread message lowers Module.inboxCount by one. readStatus is not changed
            // here, so each call for an unread message lowers it again.
            Module.inboxCount--;
        }
        mTxtActivityTitle.setText(merchantname);
        mTxtDate.setText(inboxDetails.getMessageSendDate());

        // The string "none" from the server means the message has no HTML page; in that case the
        // plain description is shown instead of the WebView.
        if (!inboxDetails.getHtmlURL().equals("none")){
            mWebcontent.setVisibility(View.VISIBLE);
            mWebcontent.loadUrl(inboxDetails.getHtmlURL());
            mTxtMessageContent.setVisibility(View.GONE);
        }else {
            mWebcontent.setVisibility(View.GONE);
            mTxtMessageContent.setVisibility(View.VISIBLE);
            mTxtMessageContent.setText(inboxDetails.getMessageDescription());
        }

        // An empty or single-space URL hides the voucher image. Otherwise Picasso loads it and
        // shows the placeholder until the download finishes.
        if (!inboxDetails.getVoucherImage_url().equals("") && !inboxDetails.getVoucherImage_url().equals(" ") && !inboxDetails.getVoucherImage_url().equals(null)) {
            Log.e("ImageUrl",inboxDetails.getVoucherImage_url());
            Picasso.get()
                    .load(inboxDetails.getVoucherImage_url())
                    .placeholder(R.drawable.img_pic_placeholder)
                    .into(layoutVoucherImage);

            layoutVoucherImage.setVisibility(View.VISIBLE);
        }else {

            layoutVoucherImage.setVisibility(View.GONE);
        }

        mTxtVoucherStatus.setText(inboxDetails.getVoucherStatusMessage());
        // Only messageType 2 shows the participation text and the Yes and No buttons.
        if (messageType == 2){
            mLayoutParticipation.setVisibility(View.VISIBLE);
            mLayoutParticipationButton.setVisibility(View.VISIBLE);
        }else {
            mLayoutParticipation.setVisibility(View.GONE);
            mLayoutParticipationButton.setVisibility(View.GONE);
        }

        // As with the HTML URL, "none" means there is no voucher status, so the label is hidden.
        if (!inboxDetails.getVoucherStatusMessage().equals("none")){
            mTxtVoucherStatus.setVisibility(View.VISIBLE);
            mTxtVoucherStatus.setText(inboxDetails.getVoucherStatusMessage());
        }else {
            mTxtVoucherStatus.setVisibility(View.GONE);
        }

        loadGalleyUrls(inboxDetails.getMessageImages());

        // The arrows wrap around. With three images, left from index 0 goes to index 2, and right
        // from index 2 goes to index 0.
        mButtonLeftArrow.setOnClickListener((View view) -> {
            if (canClickArrow){
                if (currentGalleryImage == 0){
                    applyGallery(galleryUrls.size() -1);
                } else {
                    applyGallery(currentGalleryImage -1);
                }
            }

        });

        mButtonRightArrow.setOnClickListener((View view) -> {
            if (canClickArrow){
                if (currentGalleryImage == galleryUrls.size()-1){
                    applyGallery(0);
                } else {
                    applyGallery(currentGalleryImage + 1);
                }
            }

        });

    }

    /**
     * Rebuilds galleryUrls from the message's image list, dropping entries that
     * StringUtil.checkEmptyNullNone flags. The arrows appear only with two or more images, since a
     * single image has nowhere to move. The gallery view appears once there is at least one image.
     * applyGallery(0) runs in every case, so an empty list shows the placeholder drawable.
     */
    private void loadGalleyUrls(List<String> messageImages) {
        galleryUrls.clear();

        for (String urlString: messageImages){
            if (!StringUtil.checkEmptyNullNone(urlString)){
                galleryUrls.add(urlString);
            }
        }

        if (galleryUrls.size()>1){
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);

        }else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }

        if (!galleryUrls.isEmpty()){
            canClickArrow = true;
            mLayoutGallery.setVisibility(View.VISIBLE);
        }

        applyGallery(0);

    }

    /**
     * When the list is not empty, position must lie between 0 and galleryUrls.size() - 1.
     * currentGalleryImage is updated first, and the arrow listeners work out the next index from
     * it.
     */
    private void applyGallery(int position) {
        currentGalleryImage = position;

        if (!galleryUrls.isEmpty()){

            String imageUrl = galleryUrls.get(position);
            Picasso.get().load(imageUrl).into(mLayoutGallery);

        }else {
            mLayoutGallery.setImageResource(R.drawable.img_placeholder_programimg);
        }



    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        try {
            // An Exception from cleanup never escapes onDestroy; it is printed only when
            // Module.ENABLELOG is 1.
            Cleanup();
        } catch (Exception e) {
            if (Module.ENABLELOG == 1) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Both calls only ask the runtime to collect garbage, which it may do later or not at all.
     * Nothing here clears references held by this activity.
     */
    private void Cleanup() {
        System.gc();
        Runtime.getRuntime().gc();

    }


    /**
     * If the user has denied before, a Snackbar explains the request and asks again when OK is
     * tapped; otherwise the system dialog is requested directly. Any exception opens this app's
     * settings page, where the permission can be granted by hand.
     */
    private void requestPermissionWriteStorage() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(mButtonLeftArrow, "Please enable all the permission for better performance of the application",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(InboxContentActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }).show();
            } else {
                ActivityCompat
                        .requestPermissions(
                                InboxContentActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Same flow as the write request, but for read access and without the fallback to the settings
     * page.
     */
    private void requestPermissionReadStorage() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(mButtonLeftArrow, "Please enable all the permission for better performance of the application",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(InboxContentActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE);
                }
            }).show();
        } else {
            ActivityCompat
                    .requestPermissions(
                            InboxContentActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        Log.d(TAG, "permissions: " + permissions);
        Log.d(TAG, "grantResults: " + grantResults);

        // Answers are matched by request code. After a write answer, granted or not, read is
        // requested if it is still missing, which chains the two dialogs one after the other.
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "REQUEST_WRITE_EXTERNAL_STORAGE granted");
                } else {
                    // After a denial, a retry Snackbar appears only when the system still allows a
                    // rationale. If the user chose not to be asked again, nothing more is offered.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Snackbar.make(mWebcontent, "Please enable storage permission",
                                Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(InboxContentActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WRITE_EXTERNAL_STORAGE);
                            }
                        }).show();
                    }
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionReadStorage();
                }
                break;
            }
            case REQUEST_READ_EXTERNAL_STORAGE:{
                // A read answer is only logged; a denial leads to no follow-up.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "REQUEST_READ_EXTERNAL_STORAGE granted");
                }
                break;
            }

            // Request codes this activity did not issue are passed on to the superclass.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
