/*
 * Hosts the wallet tab: a ViewPager with a single VOUCHERS page backed by WalletVoucherFragment,
 * plus a sort label and a button that opens WalletFilterActivity. Each resume first shows any
 * pending text left in Module.globalSwitchTabMessages. It then calls refreshwallet, which reloads
 * Module data through getDataFromDB, returns the pager to its first page and shows the current
 * Module.SelectedWallet_SortBy value.
 */
package com.fendetor.singapore.tabbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.SmartFragmentStatePagerAdapter;
import com.fendetor.singapore.wallet.WalletFilterActivity;

import java.util.ArrayList;

public class WalletFragment extends Fragment {
    private String TAG = "WalletFragment";
    private int EnableThisLog = 1;

    private View rootView;

    private Context context;
    private static Activity activity;

    private TextView mTxtSort;
    private LinearLayout mButtonSort;

    private ViewPager mViewPager;
    private WalletTabPagerAdapter mWalletTabPagerAdapter;

    /**
     * Assigned in the WalletTabPagerAdapter constructor when initializeLayout builds the pager.
     */
    private WalletVoucherFragment walletVoucherFragment;

    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_tab3, container, false);
        context = rootView.getContext();
        activity = getActivity();

        initializeLayout();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only text longer than 10 characters is shown. A 5-character string, for example, is
        // neither shown nor cleared. After it is shown, the field is cleared so the dialog appears
        // once.
        if (Module.globalSwitchTabMessages.length() > 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(Module.globalSwitchTabMessages)
                .setPositiveButton("OK", (dialogAlert, which) -> dialogAlert.dismiss());
            builder.create().show();
            Module.globalSwitchTabMessages = "";
        }

        // Runs on every resume. By then onCreateView has already bound mViewPager and mTxtSort
        // through initializeLayout.
        refreshwallet();
    }

    /**
     * Public so callers holding this fragment can reload the wallet outside onResume. It depends
     * on the views from initializeLayout already being set.
     */
    public void refreshwallet() {
        Module.getDataFromDB();

        boolean resfreshVoucher = Module.REFRESHWALLETVOUCHER;

        // Every refresh moves the pager back to the first page.
        mViewPager.setCurrentItem(0);

        // Reads the sort label from Module again on each refresh, rather than only once at layout
        // time.
        mTxtSort.setText(Module.SelectedWallet_SortBy);
    }

    private void initializeLayout() {
        mWalletTabPagerAdapter = new WalletTabPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.container_wallet);
        mViewPager.setAdapter(mWalletTabPagerAdapter);
        mViewPager.setCurrentItem(0);

        mTxtSort = (TextView)rootView.findViewById(R.id.txtSort);
        mTxtSort.setText(Module.SelectedWallet_SortBy);

        mButtonSort = (LinearLayout)rootView.findViewById(R.id.buttonSort);
        // filtercomefrom is TAG followed by the view name, so this button sends
        // "WalletFragmentSort".
        mButtonSort.setOnClickListener(view -> navigateToBrowseFilter("Sort"));
    }

    private void navigateToBrowseFilter(String filterView) {
        Intent myIntent = new Intent(context, WalletFilterActivity.class);
        myIntent.putExtra("filtercomefrom", TAG + filterView);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    /**
     * getCount uses tabTitleList while getItem indexes fragmentList, so both lists must grow
     * together. A title without a matching fragment would make getItem read past the end of
     * fragmentList.
     */
    public class WalletTabPagerAdapter extends SmartFragmentStatePagerAdapter {
        public ArrayList<Fragment> fragmentList = new ArrayList<>();
        public ArrayList<String> tabTitleList = new ArrayList<>();

        public WalletTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            // Also stores the voucher page in the outer walletVoucherFragment field, so the
            // fragment can reach it directly.
            walletVoucherFragment = WalletVoucherFragment.newInstance();
            fragmentList.add(walletVoucherFragment);
            tabTitleList.add("VOUCHERS");
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return tabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }

}
