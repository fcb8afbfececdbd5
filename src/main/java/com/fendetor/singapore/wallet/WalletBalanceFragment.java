/*
 * Lists the selected programme's reward tiers in a ListView, with an adapter given the programme's
 * points as a number. The data comes from the shared SELECTEDPROGRAM rather than from arguments,
 * and programmes of type 3 are skipped. applyContentData runs from initializeLayout inside
 * onCreateView and again from onResume, so the adapter is built twice when the fragment first
 * appears and rebuilt on each resume. Offline, the list keeps whatever adapter it already had.
 */
package com.fendetor.singapore.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.RewardsArrayAdapter;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;

import static com.fendetor.singapore.Module.ENABLELOG;
import static com.fendetor.singapore.Module.SELECTEDPROGRAM;
import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.debug;

public class WalletBalanceFragment extends Fragment {

    private String TAG = "WalletBalanceFragment";
    private int EnableThisLog = 0;

    private RewardsArrayAdapter balanceRewardsAdapter;
    
    /**
     * Replaced on each fetch by whatever list SELECTEDPROGRAM returns, so the initial empty list
     * is only seen before the first fetch.
     */
    public ArrayList<Rewards> balanceRewardsList = new ArrayList<>();
    
    private Context context;
    private View rootView;

    //Child View
    private LinearLayout mLayoutContent,mLayoutCriteria;
    private ListView mLayoutBalanceRewardsContent;
    private TextView mTxtActivityTitle,mTxtLastUpdated,mLabelExpire,mTxtExpire;
    private TextView mLabelYourBalance,mTxtBalance;
    private TextView mLabelBalance,mTxtSpending,mLabelSpending,mTxtAccumulatedSpending,mLabelAccumulatedSpending;
    private TextView mLabelCriteria,mTxtCriteria;

    public WalletBalanceFragment() {
        // Required empty public constructor
    }

    /**
     * Logs with a fixed flag of 1, not EnableThisLog, so this call is not switched off by the
     * class setting.
     */
    public static WalletBalanceFragment newInstance() {
        WalletBalanceFragment fragment = new WalletBalanceFragment();
        debug(1, "WalletBalanceFragment", "Called");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_walletbalance, container, false);
        context = rootView.getContext();
        debug(EnableThisLog, TAG, "Create");
        initializeLayout();
        return rootView;
    }

    /**
     * The views must be bound before applyContentData, which it calls last, because the fetch sets
     * the adapter on the ListView.
     */
    private void initializeLayout(){
        mLayoutBalanceRewardsContent    = rootView.findViewById(R.id.layoutBalanceRewardsContent);
        mTxtLastUpdated                 = rootView.findViewById(R.id.txtLastUpdated);
        mLabelExpire                    = rootView.findViewById(R.id.labelExpire);
        mTxtExpire                      = rootView.findViewById(R.id.txtExpire);
        mLabelYourBalance               = rootView.findViewById(R.id.labelYourBalance);
        mTxtBalance                     = rootView.findViewById(R.id.txtBalance);
        mLabelBalance                   = rootView.findViewById(R.id.labelBalance);
        mTxtSpending                    = rootView.findViewById(R.id.txtSpending);
        mLabelSpending                  = rootView.findViewById(R.id.labelSpending);
        mTxtAccumulatedSpending         = rootView.findViewById(R.id.txtAccumulatedSpending);
        mLabelAccumulatedSpending       = rootView.findViewById(R.id.labelAccumulatedSpending);
        mLayoutCriteria                 = rootView.findViewById(R.id.layoutCriteria);
        mLabelCriteria                  = rootView.findViewById(R.id.labelCriteria);
        mTxtCriteria                    = rootView.findViewById(R.id.txtCriteria);
        applyContentData();
    }

    /**
     * Programme type 3 gets no adapter at all, so the list stays as it was.
     */
    public void applyContentData(){
        if(SELECTEDPROGRAM.getProgramType() != 3){
            fetchAsyncData();
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Offline only logs. When online, the programme's tiers are listed against its balance.
     */
    private void fetchAsyncData(){
        if (!NetworkChecker.isNetworkConnected(connectivitymanager)) {
            debug(EnableThisLog, TAG, "No Inet");
        } else {
            balanceRewardsList = SELECTEDPROGRAM.getRewardsList();
            // The programme's points string is parsed here, so "150" becomes 150.0; a null or
            // non-numeric value throws and is not caught in this method.
            balanceRewardsAdapter = new RewardsArrayAdapter(getActivity(), context, "WalletBalanceFragment", R.layout.listrow_rewards, balanceRewardsList, Double.parseDouble(SELECTEDPROGRAM.getProgramPoints()));
            mLayoutBalanceRewardsContent.setAdapter(balanceRewardsAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Failures from Cleanup are printed only when ENABLELOG is 1.
            Cleanup();
        } catch (Exception e) {
            if(ENABLELOG == 1){
                e.printStackTrace();
            }
        }
    }

    /**
     * Both calls request garbage collection; System.gc() is equivalent to
     * Runtime.getRuntime().gc(), so the second repeats the first request.
     */
    private void Cleanup() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so changes to SELECTEDPROGRAM made elsewhere are
        // shown when the fragment returns.
        applyContentData();
    }
}
