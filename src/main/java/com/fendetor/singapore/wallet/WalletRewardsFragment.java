/*
 * Shows the selected program's reward list from shared Module state in a ListView, with the
 * spending rows hidden. onCreateView inflates the layout and calls initializeLayout, which binds
 * the views and then calls applyContentData. onResume calls applyContentData again, so each return
 * to the fragment rebuilds the adapter. Programs of type 3 get no list, and with no network the
 * list is left as it was.
 */
package com.fendetor.singapore.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.RewardsArrayAdapter;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;

public class WalletRewardsFragment extends Fragment {

    private Context context;
    private String TAG = "WalletRewardsFragment";
    private int EnableThisLog = 1;
    private View rootView;

    public ArrayList<Rewards> rewardsList = new ArrayList<Rewards>();
    private RewardsArrayAdapter rewardsAdapter;

    //Toolbar
    private TextView mTxtActivityTitle;

    //Layout
    private ListView mLayoutRewardsContent;

    private TextView mTxtLastUpdated, mTxtExpire, mTxtPoints, mTxtSpending, mTxtAccumulatedSpending, mTxtCriteria;
    private TextView mLabelExpire, mLabelYourPoints, mLabelPoints, mLabelPointsExpiry, mLabelSpending, mLabelAccumulatedSpending, mLabelCriteria;

    private LinearLayout mLayoutCriteria, mLayoutContent;
    private RelativeLayout mLayoutAccumulatedSpending;

    /**
     * Creates the fragment with no arguments and logs the call regardless of EnableThisLog.
     */
    public static WalletRewardsFragment newInstance() {
        WalletRewardsFragment fragment = new WalletRewardsFragment();
        com.fendetor.singapore.Module.debug(1, "WalletRewardsFragment", "Called");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_walletrewards, container, false);
        // The inflated view's context is kept and later passed to the adapter.
        context = rootView.getContext();

        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "Create");

        initializeLayout();

        return rootView;
    }

    private void initializeLayout() {
        //Fixed Views
        mLayoutRewardsContent = (ListView) rootView.findViewById(R.id.layoutRewardsContent);
        mTxtLastUpdated = (TextView) rootView.findViewById(R.id.txtLastUpdated);
        mLabelExpire = (TextView) rootView.findViewById(R.id.labelExpire);
        mTxtExpire = (TextView) rootView.findViewById(R.id.txtExpire);
        mLabelYourPoints = (TextView) rootView.findViewById(R.id.labelYourPoints);
        mTxtPoints = (TextView) rootView.findViewById(R.id.txtPoints);
        mLabelPoints = (TextView) rootView.findViewById(R.id.labelPoints);
        mLabelPointsExpiry = (TextView) rootView.findViewById(R.id.labelPointsExpiry);
        mTxtSpending = (TextView) rootView.findViewById(R.id.txtSpending);
        mLabelSpending = (TextView) rootView.findViewById(R.id.labelSpending);
        mLayoutAccumulatedSpending = (RelativeLayout) rootView.findViewById(R.id.layoutAccumulatedSpending);
        mTxtAccumulatedSpending = (TextView) rootView.findViewById(R.id.txtAccumulatedSpending);
        mLabelAccumulatedSpending = (TextView) rootView.findViewById(R.id.labelAccumulatedSpending);
        mLayoutCriteria = (LinearLayout) rootView.findViewById(R.id.layoutCriteria);
        mLabelCriteria = (TextView) rootView.findViewById(R.id.labelCriteria);
        mTxtCriteria = (TextView) rootView.findViewById(R.id.txtCriteria);

        //Layout Control
        mTxtSpending.setVisibility(View.GONE);
        // Along with the spending value above, the spending label and the accumulated spending
        // views are hidden whenever the layout is built; nothing in this class shows them again.
        mLabelSpending.setVisibility(View.GONE);
        mTxtAccumulatedSpending.setVisibility(View.GONE);
        mLabelAccumulatedSpending.setVisibility(View.GONE);

        //Fetch data
        applyContentData();
    }

    /**
     * Runs on view creation and on each resume, so the first display builds the adapter twice.
     */
    public void applyContentData() {
        //Skip fetching for program type 3
        if(com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramType()!=3){
            fetchAsyncData();
        }
    }

    private void fetchAsyncData() {
        // The network check only decides whether to bind; the rewards themselves come from
        // SELECTEDPROGRAM, not from a request made in this method.
        if(!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            // The programme's tiers, redeemable with its points.
            rewardsList = com.fendetor.singapore.Module.SELECTEDPROGRAM.getRewardsList();
            // The program's point total is parsed as a double for the adapter; a non-numeric
            // string throws NumberFormatException here, and a null one throws
            // NullPointerException.
            rewardsAdapter = new RewardsArrayAdapter(getActivity(), context, "WalletRewardsFragment", R.layout.listrow_rewards, rewardsList, Double.parseDouble(com.fendetor.singapore.Module.SELECTEDPROGRAM.getProgramPoints()));
            mLayoutRewardsContent.setAdapter(rewardsAdapter);
        }
    }

    /**
     * Cleanup only requests garbage collection; exceptions are swallowed and printed only when
     * ENABLELOG is 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            Cleanup();
        } catch (Exception e){
            if(com.fendetor.singapore.Module.ENABLELOG==1){
                e.printStackTrace();
            }
        }
    }

    private void Cleanup(){
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyContentData();
    }

}
