/*
 * Fetches pending push-notification commands from the server, applies each one to the local wallet
 * and reports it back as handled. getProcessPNS waits on a PPNSAsyncTask and splits the reply into
 * parallel '*'-separated lists of formats, ids and texts. It hands each live entry to
 * showDialogForPNS, which parses the format into a key/value map, performs the action its type
 * names (program downloads, deletions, stripe updates or activity launches) and reports it through
 * UpdateStatusPNS. A notification dialog may follow, and its dismissal can open the store page,
 * sign out or close the wallet details screen. The format list, the parsed map, the current type
 * and the wallet update flag are fields shared across these calls.
 */
package com.fendetor.singapore.maintools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;

import com.fendetor.singapore.AutoSyncActivity;
import com.fendetor.singapore.MainActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.account.MemberTransactionActivity;
import com.fendetor.singapore.browse.PoketItAction;
import com.fendetor.singapore.tasks.LogoutAsyncTask;
import com.fendetor.singapore.tasks.PPNSAsyncTask;
import com.fendetor.singapore.util.StringUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.fendetor.singapore.wallet.WalletContentDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PPNSActivity {

    private final String TAG = PPNSActivity.class.getSimpleName();

    /**
     * Passed to Module.debug as the log switch for this class's messages.
     */
    private int EnableThisLog = 1;
    private String pnsType;
    private ProgressBar mProgressBar;
    private Activity activity;
    private Context context;
    /**
     * Set to 0 at the start of each showDialogForPNS call and to 1 by the branches that change
     * wallet data; the public methods return it.
     */
    private int walletupdatestatus = 0;
    /**
     * Caller code: with 1, a wallet change sets Module.REFRESHWALLETVOUCHER; with 2, rm sets
     * Module.CLOSEWALLETDETAILS and a vvr dialog finishes the activity as a
     * WalletContentDetailsActivity.
     */
    private int callppnsfrom;
    private int countryIndex;
    /**
     * Holds the map parsed from the entry being handled; the bundle branches overwrite it for each
     * bundled item.
     */
    private HashMap<String, String> mymap;

    static final String KEY_PNSID = "pns_id";
    static final String KEY_PNSID2 = "pnsId";
    static final String KEY_SERIALNO = "serial";
    static final String KEY_MERCHANTID = "mi";
    static final String KEY_OUTLETID = "ol";
    static final String KEY_PROGRAMID = "pi";
    static final String KEY_CS_CTRY_INDEX = "country_index";

    static final String KEY_CARD1_HIDE_PID = "card1_hide_pid";
    /**
     * Same key text as KEY_CS_CTRY_INDEX.
     */
    static final String KEY_COUNTRYINDEX = "country_index";
    static final String KEY_AMOUNT_SPEND = "amount_spend_for_lifetime_rnew";
    static final String KEY_FEEDBACKPOINTS = "feedback_points";
    static final String KEY_VOUCHERTYPE = "voucher_type";
    static final String KEY_VOUCHERTYPE2 = "voucher_type2";
    /**
     * Contains a colon because getMySplittedMap splits at the last ':', so the segment
     * '1stepcard:type:rm' yields key '1stepcard:type' and value 'rm'.
     */
    static final String KEY_TYPE = "1stepcard:type";
    static final String KEY_POINTS = "points";
    static final String KEY_AMOUNTFBPOINT = "fb_points";
    static final String KEY_AMOUNTRENEWAL = "amount_spend_for_lifetime_rnew";
    static final String KEY_NO_VISITS = "no_of_visits";
    static final String KEY_CREDIT = "credit";
    static final String KEY_DOWNLOADRECEIPT = "download_receipt";
    static final String KEY_CONSUMERID = "cid";
    static final String KEY_QUEUE = "queue";
    static final String KEY_PROGTAM_EXPIRY_UPDATE = "program_date_update";
    static final String KEY_EXP_SOTWAREVERSION = "exp_sw";
    static final String KEY_MESSAGE = "msg";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_TRANSACTIONID = "transaction_id";

    static final String KEY_NEW_BUNDLEPROGRAM = "bundle";
    static final String KEY_NEW_WELCOME_VOUCHER = "welcomevoucher";
    static final String KEY_NEW_BIRTHDAY_VOUCHER = "birthdayvoucher";
    static final String KEY_NEW_BIRTHDAY_DOWNLOADCOUNTER = "counter";

    XmlParser parser = new XmlParser();
    /**
     * Formats from entry 1 of the server reply, kept as a field so the bundle branches of
     * showDialogForPNS can read the other entries of the same reply.
     */
    ArrayList<String> pnsMessageFormatList;

    //constructor
    public PPNSActivity(Activity activity, Context context, int callppnsfrom) {
        // The activity is used to build dialogs and to be finished; the context starts activities
        // and tasks.
        this.activity = activity;
        this.context = context;
        this.callppnsfrom = callppnsfrom;
    }

    /**
     * Fetches pending commands and applies each one. Because showDialogForPNS resets
     * walletupdatestatus on every call, the returned value reflects only the last entry handled,
     * or keeps its earlier value when no entry is handled.
     */
    public int getProcessPNS() {
        String pnsMsgback;

        System.out.print("PPN 2");

        // Without a connection nothing is fetched and the current status is returned.
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {

            int countryindex = Module.globalCountryIndex;

            System.out.print("PPN 2");

            PPNSAsyncTask ppnsAsyncTask = new PPNSAsyncTask(context, 0, countryindex);
            ppnsAsyncTask.execute(PoketConsumerUrls.PPNSCOMMAND_URL);
            try {

                System.out.print("PPN 4");

                // get() blocks the calling thread until the task finishes, so the reply can be
                // parsed in line.
                pnsMsgback = ppnsAsyncTask.get();
                System.out.print("PPN 5 " + pnsMsgback);

                // A null reply means no result; nothing is processed.
                if (pnsMsgback == null) {

                } else {

                    // Index 0 of the parsed result is not read here.
                    ArrayList<String> pnsdetailsback = ppnsAsyncTask.getTaskResult(pnsMsgback);

                    if (!pnsdetailsback.isEmpty()) {

                        /*
                        Entries 1 to 3 hold the message formats, the PNS ids and the
                        notification texts, each a list separated by '*'
                        */

                        pnsMessageFormatList = getsplitingpnsdetails(pnsdetailsback.get(1));

                        // The three lists are parallel: index j of each describes the same
                        // notification, so the format and text lists need at least as many items
                        // as the id list.
                        ArrayList<String> pnsIdList = getsplitingpnsdetails(pnsdetailsback.get(2));

                        ArrayList<String> msgList = getsplitingpnsdetails(pnsdetailsback.get(3));

                        System.out.print("PPN 6 " + msgList + " pnsID " + pnsIdList);

                       /*
                       Nothing to process if the PNS id is none or invalid
                        */

                        if (!pnsIdList.get(0).equalsIgnoreCase("none") && !pnsIdList.get(0).equalsIgnoreCase("Invalid")) {

                      /*
                     other case it will run off command
                      */

                            for (int j = 0; j < pnsIdList.size(); j++) {
                                // An id of exactly 'none' or an empty id is skipped; every other
                                // index j passes the j-th format, id and text on together.
                                if (pnsIdList.get(j).equals("none") || pnsIdList.get(j).equals("")) {
                                } else {
                                    // pnsId separately passed for off command in pnsIdList
                                    showDialogForPNS(pnsMessageFormatList.get(j), pnsIdList.get(j), msgList.get(j));
                                    // rs : remove square stamp
                                    // rv : remove voucher
                                    // rgv : removegenericvoucher
                                    // gv : giftvoucher template
                                    // pi : programid
                                    // rgvstripes : remove 1 stripe
                                    // bundle : bundle of program
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption or task failure is only printed; the method then returns the status
                // as it stands.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return walletupdatestatus;
    } //getProcessPNS()

    /**
     * Reports an entry's handling to the server with a mode-1 PPNSAsyncTask; it does not wait for
     * the reply, so the returned status is the field unchanged.
     */
    public int UpdateStatusPNS(int countryIndexBack, String pnsIdBack, String pnsTypeBack, String pnsFormat) {

        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");

        } else {
            PPNSAsyncTask ppnsAsyncTask = new PPNSAsyncTask(context, 1, countryIndexBack, pnsIdBack, pnsTypeBack, pnsFormat);
            ppnsAsyncTask.execute(PoketConsumerUrls.PPNSCOMMAND_URL);
        }

        return walletupdatestatus;
    } //UpdateStatusPNS()

    /**
     * Splits on '*' keeping every segment: 'a*b' gives [a, b], 'a**b' gives [a, , b] and an empty
     * string gives one empty item.
     */
    private ArrayList<String> getsplitingpnsdetails(String pnsdetailsloop) {
        ArrayList<String> matchingpns = new ArrayList<>();
        final Pattern pns = Pattern.compile("[*]");

        // The matcher runs on the padded text while substrings come from the original; the added
        // '*' sits at the original length, so the last substring ends exactly at the end and the
        // text after the last separator is kept.
        Matcher m = pns.matcher(pnsdetailsloop + "*");

        int lastIndex = 0;
        while (m.find()) {
            String splitted_pns_details = pnsdetailsloop.substring(lastIndex, m.start());
            lastIndex = m.end(); // assuming next split will complete this one
            matchingpns.add(splitted_pns_details);
        }
        return matchingpns;
    }


    /**
     * Splits on ';' without padding, so only segments followed by a ';' are kept: 'a;b;' gives [a,
     * b] while 'a;b' gives [a].
     */
    private static ArrayList<String> getsplitingdetails(String details) {
        ArrayList<String> matchingResult = new ArrayList<>();
        final Pattern pns = Pattern.compile("[;]");

        Matcher m = pns.matcher(details);

        int lastIndex = 0;
        while (m.find()) {
            String splitted_pns_details = details.substring(lastIndex, m.start());
            lastIndex = m.end(); // assuming next split will complete this one
            matchingResult.add(splitted_pns_details);
        }
        return matchingResult;
    }

    /**
     * Turns 'key:value;key:value;' text into a map, splitting each segment at its last ':'. For
     * 'mi:5;1stepcard:type:rm;' the map is {mi=5, 1stepcard:type=rm}. A segment with no ':' leaves
     * key and value null, so a null key with a null value is stored.
     */
    public static HashMap<String, String> getMySplittedMap(String pnsdetails) {
        HashMap<String, String> mMap = new HashMap<>();
        ArrayList<String> arrMsg = getsplitingdetails(pnsdetails);
        for (int i = 0; i < arrMsg.size(); i++) {
            Pattern p = Pattern.compile(":");
            final String tag = arrMsg.get(i);
            Matcher m = p.matcher(tag);
            int start = 0;
            int end = 0;

            String key_pn = null;
            String vlue_pn = null;
            // key and value are split at the last ':'
            while (m.find()) {
                start = 0;
                end = m.start();
                key_pn = tag.substring(start, end);
                vlue_pn = tag.substring(end + 1, tag.length());
            }

            mMap.put(key_pn, vlue_pn);
        }
        return mMap;
    }


    /**
     * Handles one entry: parses its format, performs the action for its type, reports it as
     * handled and may show a dialog with its text. Returns walletupdatestatus, which is 1 only
     * when a branch changed wallet data.
     */
    private int showDialogForPNS(String pnsMessageFormat, final String pnsId, final String cntPNS) {
        boolean _showAlert = false;
        walletupdatestatus = 0;

        // Line breaks arrive as <br> in the text and become CRLF for the dialog.
        String message = cntPNS.replace("<br>", "\r\n");
        String amountGift = "";

        // All commas are removed before parsing, so a value in the format cannot keep a comma.
        String format = pnsMessageFormat.replace(",", "");

        System.out.print("PPN 8 " + format);

        // An empty format skips parsing and the status report; pnsType is a field, so the dialog
        // check below then uses the type set by an earlier entry.
        if (format.equals("") || format.equalsIgnoreCase(null) || format.length() == 0) {
            _showAlert = true;
        } else {
            mymap = getMySplittedMap(format);
            this.pnsType = mymap.get(KEY_TYPE).trim();
            // The country index parsed from this entry, not the global one used for the fetch,
            // goes to the downloads and to the status report.
            this.countryIndex = ConditionalCheckUtils.ParseAsInteger(mymap.get(KEY_CS_CTRY_INDEX));
            System.out.println("pnsType " + pnsType);
            System.out.println("pnsMessageFormat " + format);
            // rm, rs and rv download the program with download types 1, 2 and 3 and mark the
            // wallet as updated.
            if (pnsType.equals("rm")) {

                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                // When card1_hide_pid has a non-empty value, that program is deleted with mode 1
                // before the new program is downloaded.
                if (mymap.containsKey(KEY_CARD1_HIDE_PID) && (mymap.get(KEY_CARD1_HIDE_PID) != null && !mymap.get(KEY_CARD1_HIDE_PID).equals(""))) {
                    Module.Database_DeleteProgram(1, mymap.get(KEY_CARD1_HIDE_PID), "");
                }

                ActionDownloadProgram(countryIndex, programId, 1, outletId, pnsId);
                if (callppnsfrom == 2) {
                    Module.CLOSEWALLETDETAILS = true;
                }
                _showAlert = true;

                walletupdatestatus = 1;

            } else if (pnsType.equals("rs")) {
                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                ActionDownloadProgram(countryIndex, programId, 2, outletId, pnsId);
                _showAlert = true;

                walletupdatestatus = 1;

            } else if (pnsType.equals("rv")) {
                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                ActionDownloadProgram(countryIndex, programId, 3, outletId, pnsId);
                _showAlert = true;
                walletupdatestatus = 1;

            } else if (pnsType.equals("gv")) {
                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                try {
                    // The amount is the first word of the first comma-separated part of the text;
                    // for '10 off, today only' it is '10'.
                    amountGift = message.split(",")[0].split(" ")[0];
                } catch (Exception e) {
                    if (Module.ENABLELOG == 1)
                        e.printStackTrace();
                }

                ActionDownloadGiftProgram(countryIndex, programId, 4, outletId, pnsId, amountGift, "");
                _showAlert = true;

                walletupdatestatus = 1;

            } else if (pnsType.equals("rgv")) {

                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                // rgv deletes the voucher program with mode 3, matched by program id and serial.
                Module.Database_DeleteProgram(3, programId, mymap.get(KEY_SERIALNO));
                _showAlert = true;

                walletupdatestatus = 1;

            } else if (pnsType.equals("rgvstripes")) { //Reduce stripes of the Voucher.

                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                // The stripe count is changed in the database, then Module.getDataFromDB is
                // called.
                Module.Database_UpdateVoucherStripes(programId, mymap.get(KEY_SERIALNO));

                Module.getDataFromDB();
                _showAlert = true;

                walletupdatestatus = 1;

            } else if (pnsType.equals("bundle")) {
                // The bundle branches walk the shared pnsMessageFormatList from index 1, not this
                // entry's format; each non-empty item is parsed into mymap and downloaded with its
                // own program, outlet, country index and pns_id. Item types rm, rs and rv give
                // download types 1, 2 and 3; any other type falls back to 1.
                for (int x = 1; x < pnsMessageFormatList.size(); x++) {

                    if (pnsMessageFormatList.get(x).equals("") || pnsMessageFormatList.get(x).equalsIgnoreCase(null) || pnsMessageFormatList.get(x).length() == 0) {

                    } else {

                        mymap = getMySplittedMap(pnsMessageFormatList.get(x));

                        String pnsTypeCombine = mymap.get(KEY_TYPE);
                        String pIdCombine = mymap.get(KEY_PROGRAMID);
                        String oIdCombine = mymap.get(KEY_OUTLETID);
                        String PNSIdCombine = mymap.get("pns_id"); // downloaded separately from bundle program
                        int countryIndexCombine = ConditionalCheckUtils.ParseAsInteger(mymap.get(KEY_CS_CTRY_INDEX));

                        int downloadtype = 1;
                        if (pnsTypeCombine.equals("rm")) {
                            downloadtype = 1;

                        } else if (pnsTypeCombine.equals("rs")) {
                            downloadtype = 2;

                        } else if (pnsTypeCombine.equals("rv")) {
                            downloadtype = 3;
                        }

                        ActionDownloadProgram(countryIndexCombine, pIdCombine, downloadtype, oIdCombine, PNSIdCombine);

                        walletupdatestatus = 1;
                    }
                }
                _showAlert = true;

            } else if (pnsType.equals("bundle_paid_programs")) {
                // Same walk as the bundle branch, but each item goes through
                // ActionDownloadPaidProgram, which passes true as the final PoketItAction
                // argument.
                for (int x = 1; x < pnsMessageFormatList.size(); x++) {

                    if (pnsMessageFormatList.get(x).equals("") || pnsMessageFormatList.get(x).equalsIgnoreCase(null) || pnsMessageFormatList.get(x).length() == 0) {

                    } else {

                        mymap = getMySplittedMap(pnsMessageFormatList.get(x));

                        String pnsTypeCombine = mymap.get(KEY_TYPE);
                        String pIdCombine = mymap.get(KEY_PROGRAMID);
                        String oIdCombine = mymap.get(KEY_OUTLETID);
                        String PNSIdCombine = mymap.get("pns_id"); // downloaded separately from bundle program
                        int countryIndexCombine = ConditionalCheckUtils.ParseAsInteger(mymap.get(KEY_CS_CTRY_INDEX));

                        int downloadtype = 1;
                        if (pnsTypeCombine.equals("rm")) {
                            downloadtype = 1;

                        } else if (pnsTypeCombine.equals("rs")) {
                            downloadtype = 2;

                        } else if (pnsTypeCombine.equals("rv")) {
                            downloadtype = 3;
                        }

                        ActionDownloadPaidProgram(countryIndexCombine, pIdCombine, downloadtype, oIdCombine, PNSIdCombine);

                        walletupdatestatus = 1;
                    }
                }
                _showAlert = true;

            } else if (pnsType.equals("bundlevoucher")) {
                // Same walk as the bundle branch, downloading each item through
                // ActionDownloadProgram.
                for (int x = 1; x < pnsMessageFormatList.size(); x++) {

                    if (pnsMessageFormatList.get(x).equals("") || pnsMessageFormatList.get(x).equalsIgnoreCase(null) || pnsMessageFormatList.get(x).length() == 0) {

                    } else {

                        mymap = getMySplittedMap(pnsMessageFormatList.get(x));

                        String pnsTypeCombine = mymap.get(KEY_TYPE);
                        String pIdCombine = mymap.get(KEY_PROGRAMID);
                        String oIdCombine = mymap.get(KEY_OUTLETID);
                        String PNSIdCombine = mymap.get("pns_id"); // downloaded separately from bundle program
                        int countryIndexCombine = ConditionalCheckUtils.ParseAsInteger(mymap.get(KEY_CS_CTRY_INDEX));

                        int downloadtype = 1;
                        if (pnsTypeCombine.equals("rm")) {
                            downloadtype = 1;

                        } else if (pnsTypeCombine.equals("rs")) {
                            downloadtype = 2;

                        } else if (pnsTypeCombine.equals("rv")) {
                            downloadtype = 3;
                        }

                        ActionDownloadProgram(countryIndexCombine, pIdCombine, downloadtype, oIdCombine, PNSIdCombine);

                        walletupdatestatus = 1;
                    }
                }
                _showAlert = true;

            } else if (pnsType.equals("vvr")) {

                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);

                // vvr removes the voucher like rgv; its dialog dismissal may also finish the
                // wallet details activity.
                Module.Database_DeleteProgram(3, programId, mymap.get(KEY_SERIALNO));
                _showAlert = true;
                walletupdatestatus = 1;

            } else if (pnsType.equals("sct")) {

                // sct only marks the wallet as updated and shows the text.
                walletupdatestatus = 1;

                _showAlert = true;

            } else if (pnsType.equals("mpt")) {

                String programId = mymap.get(KEY_PROGRAMID);
                String outletId = mymap.get(KEY_OUTLETID);
                String amountSpend = mymap.get(KEY_AMOUNTRENEWAL);

                // mpt opens MemberTransactionActivity with the program id, the renewal spend
                // amount and the text; no dialog follows, since _showAlert stays false.
                context.startActivity(MemberTransactionActivity.newIntent(context, programId, amountSpend, message));

            } else if (pnsType.equals("walletsync")) {
                // walletsync starts AutoSyncActivity in a new, cleared task and shows no dialog.
                Intent intent = new Intent(context, AutoSyncActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);

            } else if (pnsType.equals("logeventonly")) {
                Log.d(TAG, "showDialogForPNS: called");
                _showAlert = true;
            } else {
                // Any other type, force_update and forcelogout included, only shows the text;
                // those two act when the dialog is dismissed.
                _showAlert = true;
            }
            // Each entry with a non-empty format is reported with status '1', using pnsType and
            // countryIndex from its own format; the bundle branches replace mymap but not these
            // fields.
            UpdateStatusPNS(countryIndex, pnsId, "1", pnsType);

        }

        // A dialog appears only when a branch asked for it and the type passes
        // StringUtil.checkEmptyNullNone.
        if (_showAlert && !StringUtil.checkEmptyNullNone(pnsType)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Notification")
                        .setMessage(message)
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

                AlertDialog dialog = builder.create();
                // The listener uses the type captured when the dialog is built, so it sees the
                // type of the entry this dialog belongs to.
                final String dialogPnsType = pnsType;
                dialog.setOnDismissListener(dialog1 -> {
                    if (dialogPnsType.equals("force_update")) {
                        linktoPlayStore();
                    } else if (dialogPnsType.equals("forcelogout")) {
                        actionSignOut();
                    } else if (dialogPnsType.equals("vvr")) {
                        // Close the wallet content details when PPNS was called from there.
                        if (callppnsfrom == 2) {
                            ((WalletContentDetailsActivity) activity).finish();
                        }
                    }
                });
                dialog.show();

        }//if(_showAlert)

        // Mark the wallet vouchers for refresh if PPNS was called with callppnsfrom == 1 and the wallet was updated.
        if (callppnsfrom == 1 && walletupdatestatus == 1) {
            Module.REFRESHWALLETVOUCHER = true;
        }

        return walletupdatestatus;

    }

    /**
     * Starts a program download through PoketItAction with pntype as the download type; the other
     * constant arguments are the same in every download helper here.
     */
    protected void ActionDownloadProgram(int countryIndex, String pid, int pntype, String oid) {
        new PoketItAction(context, 2, countryIndex, 2, pid, pntype, oid, 10, "0", false);
    }

    /**
     * Same download, also passing the command's PNS id to PoketItAction; used by rm, rs, rv and
     * the bundle items.
     */
    protected void ActionDownloadProgram(int countryIndex, String pid, int pntype, String oid, String PNSId) {
        new PoketItAction(context, 2, countryIndex, 2, pid, pntype, oid, 10, "0", PNSId, false);
    }

    /**
     * Differs from the PNS-id download only in passing true as the last argument; used for
     * bundle_paid_programs items.
     */
    protected void ActionDownloadPaidProgram(int countryIndex, String pid, int pntype, String oid, String PNSId) {
        new PoketItAction(context, 2, countryIndex, 2, pid, pntype, oid, 10, "0", PNSId, true);
    }

    /**
     * Used by gv with download type 4.
     */
    protected void ActionDownloadGiftProgram(int countryIndex, String pid, int pntype, String oid, String pnsIdForOffCommand, String amount, String msg) {
        new PoketItAction(context, 2, countryIndex, 2, pid, pntype, oid, 10, "0", pnsIdForOffCommand, false);
    }

    private void ActionUpdateMemberPoints(String serial, String imageIconBitMap, Double lifeTimePoints, Double loyaltyPoints,
                                          String mid, String queue, String operationType, int cid,
                                          String suffix, Double lifeTimePointsUpdate, String type, String voucherType) {
        if (cid == 1) {
            Module.CALLPNS = true;
        }
        Double currLifeTimePoints = -1.0;
        if (lifeTimePointsUpdate != null) {
            currLifeTimePoints = lifeTimePointsUpdate;
        }
    }

    /*
     * opens the app's Play Store page
     * */
    private void linktoPlayStore() {

        // The market: scheme opens the store app; when no activity handles it, the web store URL
        // is started instead. NEW_TASK is set because the start goes through the plain context.
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("market://details?id=" + Module.PACKAGE_NAME));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + Module.PACKAGE_NAME));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }
    }

    /**
     * Signs out: waits on LogoutAsyncTask, and when the first item of the reply is '1' it clears
     * the global login data and the stored login preferences, restarts MainActivity in a cleared
     * task and finishes the current activity. Any other reply shows its second item as the error
     * text.
     */
    private void actionSignOut() {

        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {

            Module.debug(EnableThisLog, TAG, "No Inet");

        } else {

            LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(context);
            logoutAsyncTask.execute(PoketConsumerUrls.LOGOUT_URL);
            try {

                // get() blocks the calling thread until the logout reply arrives.
                String uploaderlogmsg = logoutAsyncTask.get();

                if (uploaderlogmsg == null) {
                    Module.AlertDialogOneButton(activity, "Failed connect to Server", "OK");
                } else {
                    ArrayList<String> XMLReturnArray = logoutAsyncTask.getTaskResult(uploaderlogmsg);

                    if (XMLReturnArray.get(0).equals("1")) {
                        Module.globalLoginConsumerId = "0";
                        Module.globalLoginEmail = "";
                        Module.globalLoginConsumerPassword = "";
                        Module.globalUserName = "";
                        Module.globalUserGender = "";
                        Module.globalUserMobileNo = "";
                        Module.globalUserMobileVerifiedFlag = "0";
                        Module.globalUserProfileURL = "";
                        Module.globalDeviceTokenId = 0;
                        Module.inboxCount = 0;
                        SharedPreferences pref = context.getSharedPreferences(Module.SHARED_PREFERENCES, 0); // 0 - for private mode
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("LoginStatus", false);
                        editor.putBoolean("LOGINBYFACEBOOK", false);
                        editor.putInt("CONSUMER_ID", 0);
                        editor.putString("CONSUMER_Name", "");
                        editor.putString("CONSUMER_Gender", "");
                        editor.putString("CONSUMER_MobileNo", "");
                        editor.putInt("CONSUMER_MobileVerifiedFlag", 0);
                        editor.putString("CONSUMER_ProfPicURL", "");
                        editor.putInt("DEVICE_TOKEN_ID", 0);
                        editor.apply();

                        Intent i = new Intent(context, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                        activity.finish();

                    } else {
                        String errMsg = XMLReturnArray.get(1);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(errMsg)
                                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }

            } catch (InterruptedException e) {
                // Interruption or task failure is only printed; no login data is cleared in that
                // case.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }

    }

}
