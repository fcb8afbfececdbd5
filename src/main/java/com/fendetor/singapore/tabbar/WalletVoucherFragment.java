/*
 * Shows the wallet's vouchers in a two-column grid and brings the local wallet in line with the
 * server. onResume pushes the shared WALLETVOUCHERLIST into the adapter and toggles the empty-list
 * text. startAutosync fetches the server's program list into autosyncarraylist and marks each
 * WALLETLIST program found there as available. It then deletes the programs left unavailable,
 * fetches and stores details for entries not yet in the wallet, and refreshes flags and voucher
 * stripes. The lists and database helpers come from the statically imported Module, and
 * progressCount and progressMax, reset by startAutosync, decide when the final reload and redraw
 * happen.
 */
package com.fendetor.singapore.tabbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.WalletProgramRecycleAdapter;
import com.fendetor.singapore.decoration.GridSpacingItemDecoration;
import com.fendetor.singapore.objects.AutoSyncObject;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.tasks.AutosyncAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import static com.fendetor.singapore.Module.*;

public class WalletVoucherFragment extends Fragment {
    /**
     * TAG and EnableThisLog are passed to every debug call here, while ENABLELOG from Module gates
     * only the stack traces inside the matching loops.
     */
    private String TAG = "WalletVoucherFragment";
    private int EnableThisLog = 1;
    private RecyclerView mRecyclerViewVoucher;
    private WalletProgramRecycleAdapter adapterVoucher;
    private View rootView; private Context context;
    private ArrayList<Program> programs; private Program program;
    private TextView mTxtNoItem;
    /**
     * Sync entries shared by startAutosync, CheckUpdateListStatusAndDeleteFromWallet and
     * GetUpdateProgramDetailsFromServer; startAutosync replaces the list on each online sync, so
     * the two helpers must run after it has been filled.
     */
    private ArrayList<AutoSyncObject> autosyncarraylist = new ArrayList<>();
    /**
     * progressMax is set to the number of sync entries and progressCount counts calls to
     * setProgressBarValue; both are reset only in startAutosync.
     */
    private int progressCount,progressMax;

    /**
     * Creates the fragment without an argument bundle.
     */
    public static WalletVoucherFragment newInstance() {
        WalletVoucherFragment fragment = new WalletVoucherFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_voucher, container, false);
        context = rootView.getContext();
        mRecyclerViewVoucher = (RecyclerView) rootView.findViewById(R.id.recyclerLayoutWalletVoucher);
        mTxtNoItem = rootView.findViewById(R.id.noItemsTxt);

        mRecyclerViewVoucher.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The span count of 2 must match the layout manager's column count so the decoration
        // spaces the columns it actually draws.
        int spanCount = 2; int spacing = getResources().getDimensionPixelSize(R.dimen.browse_card_spacing); boolean includeEdge = true;
        mRecyclerViewVoucher.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));

        // Starts empty; it is first filled in onResume, which runs after onCreateView.
        programs = new ArrayList<>();
        adapterVoucher = new WalletProgramRecycleAdapter(context, programs);
        mRecyclerViewVoucher.setAdapter(adapterVoucher);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Refresh voucher fragment");
        // Reloading on every resume picks up changes made to WALLETVOUCHERLIST while the fragment
        // was hidden.
        loadData();
    }

    private void loadData() {
        System.out.println("Refresh voucher fragment size " + WALLETVOUCHERLIST.size());
        // What is shown depends on how addProgram merges WALLETVOUCHERLIST into the adapter; the
        // scroll and size check below read programs, the list the adapter was built with.
        adapterVoucher.addProgram(WALLETVOUCHERLIST);
        mRecyclerViewVoucher.scrollToPosition(programs.size() - 1);
        if (programs.size() == 0) {
            mTxtNoItem.setVisibility(View.VISIBLE);
        } else {
            mTxtNoItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a one-button dialog with the thank-you title; the OK button only dismisses it.
     */
    public void showSuccessAlert(String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_thankyou)
                .setMessage(msg)
                .setPositiveButton(R.string.text_ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    public void startAutosync() {
        // Offline, the wallet is only reloaded from the local database through Module's
        // getDataFromDB and redrawn; nothing is synced.
        if(!NetworkChecker.isNetworkConnected(connectivitymanager)){
            getDataFromDB(); loadData();
        } else {
            String resultServer = null; autosyncarraylist = new ArrayList<AutoSyncObject>();
            // Request code 77 selects the list request whose result getAutosyncResult77 parses
            // below.
            AutosyncAsyncTask my_asynctask = new AutosyncAsyncTask(context, 77);
            my_asynctask.execute(PoketConsumerUrls.AUTOSYNC_URL);
            try {
                // get() waits for the task to finish, so the thread calling startAutosync is held
                // until the server answers or the task fails.
                resultServer = my_asynctask.get();
                ArrayList<ArrayList<String>> arrayListArrayList;
                if (resultServer != null) {
                    arrayListArrayList = my_asynctask.getAutosyncResult77(resultServer);
                    // An empty outer list or an empty first column means nothing to sync: neither
                    // helper runs and nothing is reloaded.
                    if(arrayListArrayList.size()>0){
                        if(!arrayListArrayList.get(0).isEmpty()) {
                            // progressMax equals the entry count; for example 5 entries give
                            // progressMax 5, and the fifth setProgressBarValue call triggers the
                            // reload.
                            progressMax = arrayListArrayList.get(0).size();
                            progressCount = 0;
                            // The response holds seven parallel columns; column 0 sets the row
                            // count, so every other column needs at least as many values or get(i)
                            // throws.
                            ArrayList<String> company_ids       = arrayListArrayList.get(0);
                            ArrayList<String> country_indices   = arrayListArrayList.get(1);
                            ArrayList<String> merchant_id       = arrayListArrayList.get(2);
                            ArrayList<String> voucher_nos       = arrayListArrayList.get(3);
                            ArrayList<String> database_ids      = arrayListArrayList.get(4);
                            ArrayList<String> gift_voucher_stripes   = arrayListArrayList.get(5);
                            ArrayList<String> program_types   = arrayListArrayList.get(6);
                            for (int i = 0; i < company_ids.size(); i++) {autosyncarraylist.add(new AutoSyncObject(company_ids.get(i),country_indices.get(i),merchant_id.get(i),voucher_nos.get(i),database_ids.get(i),gift_voucher_stripes.get(i),program_types.get(i)));}
                            if(autosyncarraylist!=null)
                            {
                                // Order matters: matching first sets each entry's wallet status,
                                // which decides which entries the next call fetches from the
                                // server.
                                CheckUpdateListStatusAndDeleteFromWallet();
                                GetUpdateProgramDetailsFromServer();
                            }
                        }
                    }
                } else {
                    // Only a null response shows this alert; interrupts and task failures are only
                    // printed.
                    AlertDialogOneButton(getActivity(),"Failed connect to Server", "OK");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each sync entry, looks for a matching WALLETLIST program and on a match marks the
     * program available and the entry as in the wallet (status 1). Entries start at status 0 and
     * keep it when nothing matches. A program's available status is only ever set to 1 here, never
     * cleared, so the delete step removes only programs already at 0. Returns the same field list.
     */
    private ArrayList<AutoSyncObject> CheckUpdateListStatusAndDeleteFromWallet() {
        for (int i = 0; i < autosyncarraylist.size(); i++) {
            String update_program_ID    = autosyncarraylist.get(i).getProgram_id();
            String update_Merchant_ID   = autosyncarraylist.get(i).getMerchant_id();
            String update_Serial_Number = autosyncarraylist.get(i).getVoucher_no();
            String gift_voucher_stripes = autosyncarraylist.get(i).getGiftvoucher_stripes();
            String update_DatabaseID    = autosyncarraylist.get(i).getDatabase_id();
            String update_COuntryIndex  = autosyncarraylist.get(i).getCountry_index();
            String program_type         = autosyncarraylist.get(i).getProgram_type();
            autosyncarraylist.get(i).setWalletStatus(0);
            if(update_COuntryIndex.equals("0")) {
                update_COuntryIndex = "191"; // no country index given, fall back to the default one
            }
            boolean found = false;
            int programType = 0;
            // Types "rm" and "rs" are compared as cards and "rv" as vouchers, ignoring case; any
            // other type leaves programType 0, no case matches, and the entry stays at status 0
            // and is later fetched from the server.
            if(program_type.equalsIgnoreCase("rm") || program_type.equalsIgnoreCase("rs")){
                programType = 1;
            } else if (program_type.equalsIgnoreCase("rv")){
                programType = 2;
            }
            // The search stops at the first matching program, so a second wallet program with the
            // same keys is not marked.
            for (Program program : WALLETLIST) {
                String wallet_Serial_Number = "";
                String wallet_Merchant_ID   = "";
                String wallet_CountryIndex  = "";
                found = false;
                switch (programType) {
                    //Type   1 : Card
                    case 1:
                        // A card matches on program ID and country index; for example an entry
                        // with country "0" is compared as "191" and matches a wallet card with the
                        // same ID and country "191".
                        try {
                            wallet_Merchant_ID = program.getProgramID();
                            wallet_CountryIndex = program.getCountryIndex();
                            if (wallet_Merchant_ID.equals(update_program_ID) &&
                                    wallet_CountryIndex.equals(update_COuntryIndex)) {
                                found = true;
                            }
                        } catch (Exception ex){
                            if (ENABLELOG == 1) {
                                ex.printStackTrace();
                            }
                            if (wallet_Merchant_ID.equals(update_program_ID)) {
                                found = true;
                            }
                        }
                        break;

                    //Type  2 : Voucher
                    case 2:
                        // A voucher needs serial number, program ID and country index to match;
                        // when that comparison throws, the fallback drops the country check.
                        try {
                                wallet_Serial_Number = program.getSerialNumber();
                            if (update_Serial_Number.equals(wallet_Serial_Number) &&
                                    program.getProgramID().equals(update_program_ID) &&
                                    program.getCountryIndex().equals(update_COuntryIndex)) {
                                found = true;
                            }
                        } catch (Exception ex){
                            if (ENABLELOG == 1) {
                                ex.printStackTrace();
                            }
                            if (update_Serial_Number.equals(wallet_Serial_Number) &&
                                    program.getProgramID().equals(update_program_ID)) {
                                found = true;
                            }
                        }
                        break;
                    }
                        // setAvailablestatus changes the shared WALLETLIST program itself, which
                        // is what DeleteProgramFromList reads next.
                        if (found) {
                            program.setAvailablestatus(1);
                            debug( EnableThisLog,TAG,"Here 1");
                            autosyncarraylist.get(i).setWalletStatus(1);break;
                        }
            }
        }
        // These two loops only log program statuses and entry statuses for debugging.
        for (Program program : WALLETLIST) {
            debug(EnableThisLog,TAG,program.getProgramID() + ":" + program.getAvailablestatus());
        }
        for (int i = 0; i < autosyncarraylist.size(); i++) {
            debug(EnableThisLog,TAG,i + ":" + autosyncarraylist.get(i).getProgram_id() + ":" + autosyncarraylist.get(i).getWalletStatus());
        }
        // Deletion runs after every entry has been matched, so a program is deleted only if no
        // entry matched it.
        DeleteProgramFromList();
        return autosyncarraylist;
    }

    /**
     * Removes from the database every WALLETLIST entry with available status 0, using type, ID and
     * serial. Each delete rebuilds WALLETLIST, so the loop walks the list as it was before.
     * getDataFromDB is called after the deletions.
     */
    public void DeleteProgramFromList() {
        ArrayList<Program> walletlist = WALLETLIST;
        if (walletlist != null) {
            for (int i = 0; i < walletlist.size(); i++) {
                if (walletlist.get(i).getAvailablestatus() == 0) {
                    String DProgram_ID = walletlist.get(i).getProgramID();
                    String DProgram_Serial = walletlist.get(i).getSerialNumber();
                    int DProgram_Type = walletlist.get(i).getProgramType();
                    debug(EnableThisLog,TAG,"DeleteProgram :" + DProgram_ID);
                    Database_DeleteProgram(DProgram_Type, DProgram_ID, DProgram_Serial);
                }
            }
        }
        getDataFromDB();
    }

    /**
     * Makes two passes over the sync entries. The first fetches, with request code 88, the details
     * of each entry still at wallet status 0 and stores the program if the database lacks it. The
     * second clears the new flag on every entry, updates stripes for vouchers and advances the
     * progress count, whose last step reloads and redraws.
     */
    public void GetUpdateProgramDetailsFromServer() {
        for (int i = 0; i < autosyncarraylist.size(); i++) {
            String update_program_ID    = autosyncarraylist.get(i).getProgram_id();
            String update_merchant_ID   = autosyncarraylist.get(i).getMerchant_id();
            String update_Serial_Number = autosyncarraylist.get(i).getVoucher_no();
            String gift_voucher_stripes = autosyncarraylist.get(i).getGiftvoucher_stripes();
            String update_DatabaseID    = autosyncarraylist.get(i).getDatabase_id();
            String update_CountryIndex  = autosyncarraylist.get(i).getCountry_index();
            String program_type         = autosyncarraylist.get(i).getProgram_type();
            String resultServer         = null;
            // Fetch details from the server for programs not yet in the wallet
            if (autosyncarraylist.get(i).getWalletStatus() == 0) {
                AutosyncAsyncTask my_asynctask = new AutosyncAsyncTask(context, 88,
                        program_type,
                        update_program_ID,
                        update_merchant_ID,
                        update_Serial_Number,
                        update_DatabaseID,
                        update_CountryIndex);
                my_asynctask.execute(PoketConsumerUrls.AUTOSYNC_URL);
                try {
                    // Each fetch blocks until done; a null response or a null parsed program skips
                    // the entry silently, and an exception is only printed before the loop moves
                    // on.
                    resultServer = my_asynctask.get();
                    if (resultServer != null) {
                        Program program88 = my_asynctask.getAutosyncResult88(resultServer);
                        if (program88 != null) {
                            boolean checkProgramExist;
                            // Case-sensitive here. A voucher is added only if no stored program has
                            // its ID and serial number, a card only if no stored program has its ID.
                            if (program_type.equals("rv"))
                            {
                                checkProgramExist = Database_CheckProgramExist(update_program_ID, update_Serial_Number);
                            }
                            else
                            {
                                checkProgramExist = Database_CheckProgramExist(update_program_ID);
                            }
                            if(!checkProgramExist)
                            {
                                debug(EnableThisLog,TAG,"AddProgram :" + update_program_ID);
                                Database_AddProgram(program88);
                                // Stored programs are marked as not new right away, and the second
                                // loop does the same again for every entry.
                                Database_UpdateNewFlag(update_program_ID, false);
                                // Uses the same exact-case test, so any type other than "rv" goes
                                // to WALLETCARDLIST.
                                if (!program_type.equals("rv"))
                                {
                                    WALLETCARDLIST.add(program88);
                                }
                                else
                                {
                                    WALLETVOUCHERLIST.add(program88);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        // This pass covers all entries, including those already in the wallet, so their flags and
        // stripes are refreshed too.
        for (int i = 0; i < autosyncarraylist.size(); i++) {
            String update_program_ID    = autosyncarraylist.get(i).getProgram_id();
            String update_Serial_Number = autosyncarraylist.get(i).getVoucher_no();
            String gift_voucher_stripes = autosyncarraylist.get(i).getGiftvoucher_stripes();
            String update_program_type  = autosyncarraylist.get(i).getProgram_type();
            debug(EnableThisLog,TAG,"Here 2");
            //Update flags
            Database_UpdateNewFlag(update_program_ID, false);
            // Unlike the checks in the first pass, this type test ignores case.
            if (update_program_type.equalsIgnoreCase("rv")) {
                debug(EnableThisLog,TAG,"UpdateStripes :" + update_program_ID);
                Database_UpdateVoucherStripes(update_program_ID, update_Serial_Number, gift_voucher_stripes);
            }
            // Called once per entry, so the reload in setProgressBarValue happens on the last
            // entry when progressMax equals the entry count.
            setProgressBarValue();
        }
        // Reloads from the database once more after the loop; the list on screen is redrawn only
        // by the loadData inside setProgressBarValue.
        getDataFromDB();
    }

    /**
     * Counts one step and reloads and redraws when progressCount reaches progressMax. Otherwise it
     * only logs.
     */
    private void setProgressBarValue() {
        System.out.println("progressCount " + progressCount + " progressMax " + progressMax);
        // Pre-increment: with progressMax 3, calls leave progressCount at 1, 2, then 3 and reload
        // on the third; a fourth call without a reset in startAutosync gives 4, and the reload
        // never happens again.
        if(++progressCount == progressMax){
            getDataFromDB(); loadData();
        }
    }
}
