/*
 * Shows the signed-in member's loyalty card summary and lets the member submit a receipt photo to
 * either the receipt screen or the self-help screen. On resume it fetches member details through
 * MemberDetailsAsyncTask, whose onSuccess callback fills the labels, progress ring, info rows and
 * upgrade button from the first record. A submission runs as a chain: a button sets from,
 * showAlert and then showScanAlert set uploadMode, requestPermissionBundle or the permission
 * callback starts the camera or gallery, and onActivityResult passes the image to
 * handleSelectedImage. The fields from, uploadMode and fileUri carry state across these
 * asynchronous steps, so each must be set before the step that reads it.
 */
package com.fendetor.singapore.tabbar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.fendetor.singapore.Circle.CircleProgressBar;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.ProgramDetailsActivity;
import com.fendetor.singapore.R;
import com.fendetor.singapore.ReceiptActivity;
import com.fendetor.singapore.SelfHelpActivity;
import com.fendetor.singapore.maintools.RealPathUtil;
import com.fendetor.singapore.objects.MemberDetails;
import com.fendetor.singapore.tasks.MemberDetailsAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.fendetor.singapore.wallet.ReceiptHistoryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//This is used as a Fragment for Members Menu - Scan Receipt
public class MemberFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        MemberDetailsAsyncTask.MemberListener {

    // Permission request code
    private static final int REQUEST_CODE_PERMISSION = 9999;
    /**
     * Requested together in one call, so a single result in onRequestPermissionsResult covers both
     * the camera and the storage write.
     */
    private static final String[] PERMISSIONS_BUNDLE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Request codes that let onActivityResult tell a camera capture apart from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 5;
    private static final int SELECT_FILE = 6;

    /**
     * Set in onCreateView, and context is derived from this view, so neither is usable before the
     * view is created.
     */
    private View rootView;
    private Context context;

    private LinearLayout mLayoutInfo1;
    private LinearLayout mLayoutcardPoints;
    private LinearLayout mLayoutInfo2;
    private LinearLayout mLayoutInfo3;
    private LinearLayout mLayoutInfo4;

    private TextView mLabelTitleDescriptions;
    private TextView mLabelCircle1;
    private TextView mLabelCircle2;
    private TextView mLabelCircle3;
    private TextView mLabelCircle4;

    private TextView mLabelInfo1;
    private TextView mLabelInfo2;
    private TextView mLabelInfo3;
    private TextView mLabelInfo4;

    private Button btInfo1;
    private Button btInfo2;
    private Button btInfo3;
    private Button btInfo4;
    private Button mButtonReceipt;
    private Button mSelfHelp;
    private Button mButtonScan;
    private TextView tvTip;

    /**
     * Starts at zero progress and is advanced in showMemberPoints from the fetched progress value.
     */
    private CircleProgressBar circleProgressBar;

    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Set by takePhoto before the camera starts, or by the gallery branch of onActivityResult, and
     * read in handleSelectedImage; a null value there produces the error toast.
     */
    private Uri fileUri;
    private final static String TAG = "MemberFragment";
    /**
     * Holds an empty string and is not written anywhere in this class.
     */
    private String filePath = "";
    /**
     * 1 means take a photo and 2 means pick from the gallery; set in showScanAlert and read after
     * permissions are confirmed and in the extras sent to the next screen.
     */
    private int uploadMode;
    /**
     * 0 routes the chosen image to ReceiptActivity and 1 routes it to SelfHelpActivity; set by the
     * scan and self-help buttons.
     */
    private int from = 0;
    /**
     * Starts at "0" until member details arrive, then holds the tips value that is shown in tvTip
     * and sent as bonus_point to the self-help screen.
     */
    private String tip = "0";

    private Button mButtonUpgrade;
    /**
     * Filled from the card title in showMemberPoints and passed to ProgramDetailsActivity by the
     * upgrade button, so it is empty if the button is tapped before data loads.
     */
    private String programName = "";

    /**
     * Static and public, so the values are shared by all instances; getOutputMediaFile writes
     * both, and handleSelectedImage overwrites filename with the last path segment of the chosen
     * image.
     */
    public static String timeStamp = "";
    public static String filename = "";

    public static MemberFragment newInstance() {
        MemberFragment fragment = new MemberFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty builder yields a policy with no VM checks enabled, replacing the default one;
        // this lets takePhoto pass a plain file Uri to the camera app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member, container, false);
        context = rootView.getContext();

        circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.custom_progressBar);
        mLabelTitleDescriptions = (TextView) rootView.findViewById(R.id.labelTitleDescriptions);
        mLabelCircle1 = (TextView) rootView.findViewById(R.id.labelCircle1);
        mLabelCircle2 = (TextView) rootView.findViewById(R.id.labelCircle2);
        mLabelCircle3 = (TextView) rootView.findViewById(R.id.labelCircle3);
        mLabelCircle4 = (TextView) rootView.findViewById(R.id.labelCircle4);

        mLabelInfo1 = (TextView) rootView.findViewById(R.id.labelInfo1);
        mLabelInfo2 = (TextView) rootView.findViewById(R.id.labelInfo2);
        mLabelInfo3 = (TextView) rootView.findViewById(R.id.labelInfo3);
        mLabelInfo4 = (TextView) rootView.findViewById(R.id.labelInfo4);

        mLayoutcardPoints = (LinearLayout) rootView.findViewById(R.id.card_points_lay);
        mLayoutInfo1 = (LinearLayout) rootView.findViewById(R.id.layoutInfo1);
        mLayoutInfo2 = (LinearLayout) rootView.findViewById(R.id.layoutInfo2);
        mLayoutInfo3 = (LinearLayout) rootView.findViewById(R.id.layoutInfo3);
        mLayoutInfo4 = (LinearLayout) rootView.findViewById(R.id.layoutInfo4);

        btInfo1 = (Button) rootView.findViewById(R.id.buttonInfo1);
        btInfo2 = (Button) rootView.findViewById(R.id.buttonInfo2);
        btInfo3 = (Button) rootView.findViewById(R.id.buttonInfo3);
        btInfo4 = (Button) rootView.findViewById(R.id.buttonInfo4);

        mButtonScan = (Button) rootView.findViewById(R.id.buttonScan);
        mSelfHelp = (Button) rootView.findViewById(R.id.buttonSelf);
        mButtonReceipt = (Button) rootView.findViewById(R.id.buttonReceipt);
        tvTip = rootView.findViewById(R.id.tv_tip);

        mButtonUpgrade = (Button) rootView.findViewById(R.id.upgrade_bttn);
        // Resets the ring to empty until showMemberPoints sets real progress.
        circleProgressBar.setProgressWithAnimation(0);
        circleProgressBar.setColor(R.color.poketred);

        mButtonUpgrade.setOnClickListener(v -> {
            Intent upgradeIntent = new Intent(context, ProgramDetailsActivity.class);
            upgradeIntent.putExtra("programName", programName);
            startActivity(upgradeIntent);
        });

        // Both submit buttons share the same dialog flow and differ only in from, which decides
        // the destination screen once an image is ready.
        mButtonScan.setOnClickListener(v -> {
            from = 0;
            showAlert();
        });
        mSelfHelp.setOnClickListener(v -> {
            from = 1;
            showAlert();
        });
        mButtonReceipt.setOnClickListener(v -> {
            goToReceiptHistory();
        });
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // A consumer id of "0" means no member data is fetched, and whatever the views already
        // show is kept.
        if (Module.globalLoginConsumerId.equalsIgnoreCase("0")) { // retain data upon on resume but do not load data on start up

        } else {
            // Either branch loads data; the refresh flag is only cleared here so that it does not
            // stay set for later resumes.
            if (Module.globalRefreshMemberDetails.equalsIgnoreCase("refresh")) {
                System.out.println("Refresh member on resume");
                Module.globalRefreshMemberDetails = "";
                loadData();
                if (Module.globalRefreshVoucherList.equalsIgnoreCase("refreshVoucher")) {
                    System.out.println("Refresh member on resume voucher");
                }
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for any other request code, such as those from other components sharing
        // the activity.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }

        // Starts as false, so an empty results array, which the platform delivers when the request
        // is interrupted, counts as denied.
        boolean granted = false;
        // Each result overwrites granted and the loop stops at the first denial, so granted ends
        // true only if every requested permission was granted.
        for (int grantResult : grantResults) {
            granted = grantResult == PackageManager.PERMISSION_GRANTED;
            if (!granted) break;
        }

        // Resumes the action the user picked before the permission prompt, using the uploadMode
        // stored at that time.
        if (granted) {
            if (uploadMode == 1) {
                takePhoto();
            } else if (uploadMode == 2) {
                choosePhoto();
            }
        } else {
            // If the system would show a rationale for either permission, an indefinite Snackbar
            // offers to ask again; otherwise only a toast is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // The Snackbar is anchored to the first info layout, which needs to be attached to
                // the view tree for the Snackbar to find a parent.
                View buttonLayout = mLayoutInfo1;
                Snackbar.make(buttonLayout,
                        "Enable all permissions to Capture and Upload photo",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.text_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestPermissions(PERMISSIONS_BUNDLE, REQUEST_CODE_PERMISSION);
                            }
                        })
                        .show();

            } else {
                Toast.makeText(getActivity(), "Please enable permissions to Capture or Choose photo", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK for a capture carries no image in data, because the picture was written to the
        // fileUri passed as EXTRA_OUTPUT, so handleSelectedImage reads that field.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                handleSelectedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Capture cancelled",
                        Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(context,
                        "Our '" + "Scan Receipt" + "' function is not working properly at the moment, please capture the receipt using your phone camera and upload it by selecting the 'Upload from Gallery' function.",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {

                // The content Uri from the picker is replaced with a Uri parsed from a real file
                // path, so that fileUri.getPath in handleSelectedImage yields a filesystem path;
                // the helper is chosen by SDK level, below 19 or 19 and above.
                fileUri = data.getData();
                if (Build.VERSION.SDK_INT < 19) {
                    fileUri = Uri.parse(RealPathUtil.getRealPathFromURI_API11to18(getContext(), data.getData()));
                } else {
                    fileUri = Uri.parse(RealPathUtil.getRealPathFromURI_API19(getContext(), data.getData()));
                }
                handleSelectedImage();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Choose cancelled",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step of submission: a single OK button leads to the method choice in showScanAlert,
     * and there is no negative button, so dismissing the dialog ends the flow.
     */
    private void showAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.prompt_msg_for_pic));
        builder.setPositiveButton(R.string.text_ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            showScanAlert();
        });
        final AlertDialog alert = builder.create();
        alert.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);

        Button button1 = (Button) alert.findViewById(android.R.id.button1);
        // Called after show, because the dialog's buttons only exist once it is displayed.
        LinearLayout parent = (LinearLayout) button1.getParent();
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        // Hiding the spacer at index 1 of the button bar, together with horizontal gravity,
        // centres the lone OK button.
        View leftSpacer = parent.getChildAt(1);
        leftSpacer.setVisibility(View.GONE);
    }

    private void showScanAlert() {
        // Index 0 selects the camera and index 1 the gallery; "Cancel" at index 2 matches neither
        // branch, so it just closes the list.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("How would you like to submit a receipt?");
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {
                uploadMode = 1;
                requestPermissionBundle();
            } else if (item == 1) {
                uploadMode = 2;
                requestPermissionBundle();
            }
        });
        builder.show();
    }

    /**
     * Only the first record is used; a null or empty list clears the text labels but leaves
     * visibility and progress as they were.
     */
    private void showMemberPoints(List<MemberDetails> memberDetailsList) {
        if (memberDetailsList != null && memberDetailsList.size() > 0) {

            memberDetailsList.get(0).getPoints();
            String accumulatedPoints = memberDetailsList.get(0).getAccumulatedPoints();

            // With a colon the text is split into two lines: "120 pts:Collected" gives "120
            // pts\nCollected". The -1 limit keeps a trailing empty part, so "120 pts:" gives "120
            // pts\n". Any text after a second colon is dropped.
            if (!(accumulatedPoints.isEmpty()) && accumulatedPoints.contains(":")) {
                String[] separated = accumulatedPoints.split(":", -1);
                String str1 = separated[0];
                String str2 = separated[1];
                String finalPoints = str1 + "\n" + str2;
                mLabelTitleDescriptions.setText(finalPoints);
            }

            System.out.println("Points " + memberDetailsList.get(0).getAccumulatedPoints());
            // Covers text without a colon, including an empty string, which clears the label.
            if (!accumulatedPoints.contains(":")) {
                mLabelTitleDescriptions.setText(accumulatedPoints);
            }
            programName = memberDetailsList.get(0).getCardTitle();
            mLabelCircle1.setText(programName);
            mLabelCircle2.setText("$ " + memberDetailsList.get(0).getCardPoints());
            mLabelCircle3.setText(R.string.accumulated);

            // The progress value is a fraction: "0.45" becomes 45f; a null or empty value leaves
            // the ring unchanged.
            if (null != memberDetailsList.get(0).getProgressPoints()) {
                if (!memberDetailsList.get(0).getProgressPoints().isEmpty()) {
                    Float percentageProgress = Float.valueOf(memberDetailsList.get(0).getProgressPoints()) * 100f;
                    circleProgressBar.setProgressWithAnimation(percentageProgress);
                }
            }

            String info1 = memberDetailsList.get(0).getInfo1();
            String info2 = memberDetailsList.get(0).getInfo2();
            String info3 = memberDetailsList.get(0).getInfo3();
            String info4 = memberDetailsList.get(0).getInfo4();
            String showUpgrade = memberDetailsList.get(0).getShowUpgrade();
            Log.e("show upgrade", showUpgrade);
            // Only the exact string "1" shows the upgrade button; any other value hides it.
            if (showUpgrade.equals("1")) {
                mButtonUpgrade.setVisibility(View.VISIBLE);
            } else {
                mButtonUpgrade.setVisibility(View.GONE);
            }

            // Each of the four info rows follows the same rule: the value "none", in any case,
            // hides the row and its button, and any other value shows both and sets the text.
            if (info1.equalsIgnoreCase("none")) {
                mLayoutInfo1.setVisibility(View.GONE);
                btInfo1.setVisibility(View.GONE);
            } else {
                mLayoutInfo1.setVisibility(View.VISIBLE);
                btInfo1.setVisibility(View.VISIBLE);
                mLabelInfo1.setText(info1);
            }

            if (info2.equalsIgnoreCase("none")) {
                mLayoutInfo2.setVisibility(View.GONE);
                btInfo2.setVisibility(View.GONE);
            } else {
                mLayoutInfo2.setVisibility(View.VISIBLE);
                btInfo2.setVisibility(View.VISIBLE);
                mLabelInfo2.setText(info2);
            }

            if (info3.equalsIgnoreCase("none")) {
                mLayoutInfo3.setVisibility(View.GONE);
                btInfo3.setVisibility(View.GONE);
            } else {
                mLayoutInfo3.setVisibility(View.VISIBLE);
                btInfo3.setVisibility(View.VISIBLE);
                mLabelInfo3.setText(info3);
            }

            if (info4.equalsIgnoreCase("none")) {
                mLayoutInfo4.setVisibility(View.GONE);
                btInfo4.setVisibility(View.GONE);
            } else {
                mLayoutInfo4.setVisibility(View.VISIBLE);
                btInfo4.setVisibility(View.VISIBLE);
                mLabelInfo4.setText(info4);
            }

            // Tip is stored so goToSelfHelp can forward it, not only shown.
            tip = memberDetailsList.get(0).getTips();
            tvTip.setText(context.getString(R.string.member_tip, tip));
        } else {
            mLabelTitleDescriptions.setText("");
            mLabelCircle1.setText("");
            mLabelCircle2.setText("");
            mLabelCircle3.setText("");

            mLabelInfo1.setText("");
            mLabelInfo2.setText("");
            mLabelInfo3.setText("");
            mLabelInfo4.setText("");
        }


        // Runs on both the data and empty branches, so the card points layout always ends up
        // hidden after a load.
        mLayoutcardPoints.setVisibility(View.GONE);
    }

    /**
     * Without a connection only an alert is shown; otherwise the task fetches MEMBERDETAILS_URL
     * and reports back to this fragment through onSuccess or onError.
     */
    public void loadData() {
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.AlertDialogOneButton(getActivity(), "Failed connect to Server", "OK");
        } else {
            new MemberDetailsAsyncTask(this).execute(PoketConsumerUrls.MEMBERDETAILS_URL);
        }
    }

    private void goToReceipt() {
        // Both submission screens receive uploadMode so they know whether the image came from the
        // camera or the gallery.
        Intent receiptIntent = new Intent(context, ReceiptActivity.class);
        receiptIntent.putExtra("uploadMode", uploadMode);
        startActivity(receiptIntent);
    }

    private void goToSelfHelp() {
        Intent receiptIntent = new Intent(context, SelfHelpActivity.class);
        receiptIntent.putExtra("uploadMode", uploadMode);
        receiptIntent.putExtra("bonus_point", tip);
        startActivity(receiptIntent);
    }

    private void goToReceiptHistory() {
        Intent receiptIntent = new Intent(context, ReceiptHistoryActivity.class);
        startActivity(receiptIntent);
    }

    /**
     * Create a Uri for saving an image
     */
    private Uri getOutputMediaFileUri(int type) {
        // Returns null when no file could be prepared, which then travels through fileUri to the
        // error toast in handleSelectedImage.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile(int type) {

        // Builds a directory inside the shared public Pictures folder; if it is missing and cannot
        // be created, null is returned.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeYou");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names follow IMG_ plus the yyyyMMdd_HHmmss timestamp plus .jpg, so two captures within
        // the same second get the same name; any type other than MEDIA_TYPE_IMAGE returns null.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

            filename = "IMG_" + timeStamp + ".jpg";
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Common end of both the camera and gallery paths, so fileUri must already point to a file
     * path by the time this runs.
     */
    private void handleSelectedImage() {
        if (null != fileUri) {
            // Keeps only the text after the last slash: "/pics/IMG_x.jpg" gives "IMG_x.jpg".
            filename = fileUri.getPath().substring(fileUri.getPath().lastIndexOf("/") + 1);
            // The image is handed on through the shared Module field rather than an intent extra,
            // and it is set before the next screen starts.
            Module.RECEIPT_TOUPLOAD = new File(fileUri.getPath());
            if (from == 0) {
                goToReceipt();
            } else if (from == 1) {
                goToSelfHelp();
            }
        } else {
            Toast.makeText(context, "Oops, there is an error in the image file. Please submit invoice using \"Choose from Gallery\" instead.", Toast.LENGTH_LONG).show();
        }
    }

    // Take a photo
    private void takePhoto() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // fileUri is stored before the camera starts, because the capture result does not return
        // the image location.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // Select a photo
    private void choosePhoto() {
        // The chooser wraps the pick intent so the user can choose which gallery app supplies the
        // image; the result comes back under SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    // Request Bundle Permission
    private void requestPermissionBundle() {
        // Only when both permissions are already held does the action start at once; otherwise it
        // starts later from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Both permissions already granted
            if (uploadMode == 1) {
                takePhoto();
            } else if (uploadMode == 2) {
                choosePhoto();
            }
        } else {
            // Show request permission dialog
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                // Only the camera permission is checked for a rationale here, unlike
                // onRequestPermissionsResult, which checks both.
                Snackbar.make(mLayoutInfo1, "Enable all permissions to Capture and Upload photo",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request permission
                        requestPermissions(PERMISSIONS_BUNDLE, REQUEST_CODE_PERMISSION);
                    }
                }).show();
            } else {
                // Request permission
                requestPermissions(PERMISSIONS_BUNDLE, REQUEST_CODE_PERMISSION);
            }
        }
    }

    @Override
    public void onSuccess(List<MemberDetails> memberDetailsList) {
        // Forwards the task's result to showMemberPoints, which handles a null or empty list.
        showMemberPoints(memberDetailsList);
    }

    @Override
    public void onError(String errorMsg) {

    }
}
