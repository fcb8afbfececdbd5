/*
 * Requests a program from the network with PoketItAsyncTask, stores the returned Program locally,
 * and then requests each program listed in its bundle. A constructor records the request
 * parameters and starts the task at once when the network is connected. The task reports back
 * through onSuccess or onError, which pass a message to the listener given to setCallbackListener.
 * Bundle entries are ';'-separated strings of key:value pairs, parsed by getsplitingdetails and
 * getMySplittedMap, and each entry is handed to a fresh PoketItAction.
 */
package com.fendetor.singapore.browse;

import android.content.Context;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.tasks.PoketItAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoketItAction implements PoketItAsyncTask.Callback {
    /**
     * Keys looked up in the map built from one bundle entry. KEY_TYPE contains a colon itself,
     * which works because getMySplittedMap splits each piece on its last colon.
     */
    static final String KEY_CS_CTRY_INDEX = "country_index";
    static final String KEY_TYPE = "1stepcard:type";
    static final String KEY_PROGRAMID = "pi";
    static final String KEY_OUTLETID = "ol";
    static final String KEY_PNSID = "pns_id";

    private String TAG = "PoketItAction";
    /**
     * Log switch passed as the first argument to every Module.debug call in this class.
     */
    private int EnableThisLog = 1;

    private Callback callbackListener;
    private Context context;
    /**
     * The ids default to "0", and a constructor that does not take one keeps that default; the
     * ten-argument constructor, for example, leaves pnsID at "0". tierID is set only by the reward
     * constructor.
     */
    private String programID = "0", outletID = "0", memberID = "0", bundleID = "0", pnsID = "0", tierID, downloadID;
    private boolean paidFlag;
    private int programType, joinMethod, poketitfrom, countryindex, upgradeCard;
    private Program program;
    /**
     * Leaves every field at its default and starts no request.
     */
    public PoketItAction() {
    }

    /**
     * Reward form: it also carries tier, member and bundle ids. The request starts through
     * resumeDownloadRetryReward as the last step, so every field is set before the task is built.
     */
    public PoketItAction(Context applicationContext, int poketitFrom, int generalCountryIndex, int nUpgradeCard,
                  String programid, int nEprogramType, String oulet_Id, int njoinmethod, String searchTierId,
                  String searchmemberId, String searchBundleId, String pns_id, String myDownloadId, boolean isPaid) {
        this.context = applicationContext;
        poketitfrom = poketitFrom;
        countryindex = generalCountryIndex;
        upgradeCard = nUpgradeCard;
        programID = programid;
        programType = nEprogramType;
        outletID = oulet_Id;
        joinMethod = njoinmethod;
        tierID = searchTierId;
        memberID = searchmemberId;
        bundleID = searchBundleId;
        pnsID = pns_id;
        downloadID = myDownloadId;
        paidFlag = isPaid;
        resumeDownloadRetryReward();
    }

    /**
     * Starts the request through resumeDownloadRetry; downloadProgram uses this form for each
     * bundle entry.
     */
    public PoketItAction(Context applicationContext, int poketitFrom, int generalCountryIndex, int nUpgradeCard,
                  String programid, int nEprogramType, String oulet_Id, int njoinmethod, String myDownloadId,
                  String pns_id, boolean isPaid) {
        this.context = applicationContext;
        poketitfrom = poketitFrom;
        countryindex = generalCountryIndex;
        upgradeCard = nUpgradeCard;
        programID = programid;
        programType = nEprogramType;
        outletID = oulet_Id;
        joinMethod = njoinmethod;
        downloadID = myDownloadId;
        paidFlag = isPaid;
        pnsID = pns_id;
        resumeDownloadRetry();
    }

    /**
     * Same as the form above without pns_id, so the request goes out with pnsID still "0".
     */
    public PoketItAction(Context applicationContext, int poketitFrom, int generalCountryIndex, int nUpgradeCard,
                  String programid, int nEprogramType, String oulet_Id, int njoinmethod, String myDownloadId,
                  boolean isPaid) {
        this.context = applicationContext;
        poketitfrom = poketitFrom;
        countryindex = generalCountryIndex;
        upgradeCard = nUpgradeCard;
        programID = programid;
        programType = nEprogramType;
        outletID = oulet_Id;
        joinMethod = njoinmethod;
        downloadID = myDownloadId;
        paidFlag = isPaid;
        resumeDownloadRetry();
    }

    public interface Callback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    public Program getProgram(){
        return program;
    }

    /**
     * Turns one entry into a map. Within each piece the loop keeps the last ':' match, so the key
     * is everything before the last colon: "1stepcard:type:rm" gives key "1stepcard:type" and
     * value "rm". A piece with no colon is stored as a null key with a null value, and a repeated
     * key keeps the later value.
     */
    private static HashMap<String, String> getMySplittedMap(String indentifier) {
        HashMap<String, String> myResult = new HashMap<>();
        ArrayList<String> myStr = getsplitingdetails(indentifier);

        for (int i = 0; i < myStr.size(); i++) {
            Pattern p = Pattern.compile(":");
            String inputMessage = myStr.get(i);
            Matcher m = p.matcher(inputMessage);

            String key = null;
            String value = null;

            while (m.find()) {
                key = inputMessage.substring(0, m.start());
                value = inputMessage.substring(m.end(), inputMessage.length());
            }
            myResult.put(key, value);
        }
        return myResult;
    }

    /**
     * Collects the text before each ';'. Only text that is followed by a ';' is returned:
     * "a:1;b:2;" gives [a:1, b:2], "a:1;b:2" gives only [a:1], and text with no ';' gives an empty
     * list.
     */
    private static ArrayList<String> getsplitingdetails(String indentifier) {
        ArrayList<String> list_string = new ArrayList<>();
        Pattern p = Pattern.compile("[;]");
        Matcher m = p.matcher(indentifier);
        int start = 0;
        while (m.find()) {
            list_string.add(indentifier.substring(start, m.start()));
            start = m.end();
        }
        return list_string;
    }
    /**
     * Without a connection the request is only logged. No task runs and neither callback method
     * fires.
     */
    private void resumeDownloadRetry() {
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            new PoketItAsyncTask(countryindex, upgradeCard, programID, programType, outletID, joinMethod, downloadID,
                    pnsID, paidFlag, this).execute(PoketConsumerUrls.POKETIT_URL);
        }
    }

    /**
     * Same connectivity rule as resumeDownloadRetry, but tierID, memberID and bundleID are also
     * passed to the task.
     */
    private void resumeDownloadRetryReward() {
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            new PoketItAsyncTask(countryindex, upgradeCard, programID, programType, outletID, joinMethod, tierID,
                    memberID, bundleID, pnsID, downloadID, paidFlag, this).execute(PoketConsumerUrls.POKETIT_URL);
        }
    }

    /**
     * Entries equal to "none" or "0" are skipped. For the others, the card type code picks the
     * program type: "rm" gives 1, "rs" gives 2, "rv" gives 3, and any other or missing code falls
     * back to 1.
     */
    private void checkBundle(ArrayList<String> bundle_item_sets) {
        for (int i = 0; i < bundle_item_sets.size(); i++) {
            if (!(bundle_item_sets.get(i).equals("none") || bundle_item_sets.get(i).equals("0"))) {
                HashMap<String, String> myMap = getMySplittedMap(bundle_item_sets.get(i));
                String typeOfCard = myMap.get(KEY_TYPE);
                String programId = myMap.get(KEY_PROGRAMID);
                String outletId = myMap.get(KEY_OUTLETID);
                String nPnsId = myMap.get(KEY_PNSID);
                // The country index is read from the entry itself, not taken from this action's
                // countryindex.
                int countryIndex = (ConditionalCheckUtils.ParseAsInteger(myMap.get(KEY_CS_CTRY_INDEX)));

                int nEProgramType = 1;
                if ("rm".equals(typeOfCard)) {
                    nEProgramType = 1;
                } else if ("rs".equals(typeOfCard)) {
                    nEProgramType = 2;
                } else if ("rv".equals(typeOfCard)) {
                    nEProgramType = 3;
                }
                downloadProgram(countryIndex, programId, nEProgramType, outletId,nPnsId);
            }
        }
    }

    /**
     * Building the action is what sends the request. It uses poketitFrom 2, upgradeCard 2 and
     * download id "0". The join method is 15 when this action's poketitfrom is 4 and 10 otherwise.
     * A null pns id becomes an empty string.
     */
    private void downloadProgram(int countryIndex, String programID, int nEProgramType, String outletID, String nPnsId ) {
        int poketMethod = 0;
        if (poketitfrom == 4) {
            poketMethod = 15;
        } else {
            poketMethod = 10;
        }
        if(nPnsId == null){
            nPnsId = "";
        }
        PoketItAction poketItAction = new PoketItAction(context, 2, countryIndex, 2,
                programID, nEProgramType, outletID, poketMethod,"0", nPnsId, paidFlag);
    }

    public void setCallbackListener(Callback callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * A null program is ignored and the listener is not called. Type 4 is rewritten to 3, and the
     * change stays on this object. For type 3 the duplicate check also uses the program's serial
     * number, so one program id can be stored with different serials; other types are checked by
     * id alone. A program not yet stored is added to both the database and WALLETVOUCHERLIST.
     * Bundle programs are requested whether or not it was new, and the listener gets the prompt
     * message after that.
     */
    @Override
    public void onSuccess(Program program) {
        if (program != null) {
            if (programType == 4) {
                programType = 3;
            }
            boolean isAlreadyPoketed;
            if (programType == 3) {
                isAlreadyPoketed = Module.Database_CheckProgramExist(programID, program.getSerialNumber());
            } else {
                isAlreadyPoketed = Module.Database_CheckProgramExist(programID);
            }
            if (!isAlreadyPoketed) {
                Module.Database_AddProgram(program);
                Module.WALLETVOUCHERLIST.add(program);
            }
            checkBundle(program.getBundleFormat());
            if (callbackListener != null) callbackListener.onSuccess(program.getPromptMessage());
        }
    }

    /**
     * Passes the task's error message on to the listener, if one is set.
     */
    @Override
    public void onError(String message) {
        if (callbackListener != null) callbackListener.onFailure(message);
    }
}
