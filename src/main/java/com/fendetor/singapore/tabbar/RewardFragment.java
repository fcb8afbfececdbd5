/*
 * Shows the reward categories in a RecyclerView inside a SwipeRefreshLayout, and opens
 * BrowseActivity for the category the user taps. getRewardCatalogue checks connectivity and then
 * runs CategoryAsyncTask. Its callback stops the refresh spinner and adds any returned categories
 * to the adapter. The first load is posted 500 ms after the view is created, and pull-to-refresh
 * calls the same method. When BrowseActivity returns, a success message goes to the host's
 * RewardListener so it can show the wallet; an error message is shown in a dialog.
 */
package com.fendetor.singapore.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.RewardAdapter;
import com.fendetor.singapore.browse.BrowseActivity;
import com.fendetor.singapore.objects.Category;
import com.fendetor.singapore.tasks.CategoryAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.List;

public class RewardFragment extends Fragment  {
    private String TAG = "RewardFragment";

    private SwipeRefreshLayout mSwipeCategory;
    private RecyclerView mRecyclerLayoutCategory;
    private ArrayList<Category> categoryList;
    private RewardAdapter adapterCategory;
    private Context context;

    /**
     * Set in onAttach only when the host context implements RewardListener.
     */
    private RewardListener listener;
    /**
     * Request code used for BrowseActivity and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_REWARD = 666;

    public static RewardFragment newInstance() {
        return new RewardFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RewardListener) {
            listener = (RewardListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_reward, container, false);
        context = view.getContext();

        mSwipeCategory = (SwipeRefreshLayout) view.findViewById(R.id.swipeCategory);
        mRecyclerLayoutCategory = (RecyclerView) view.findViewById(R.id.recyclerLayoutCategory);

        mSwipeCategory.setColorSchemeColors(
                getResources().getColor(R.color.poketred),
                getResources().getColor(R.color.poketblue),
                getResources().getColor(R.color.poketpurple)
        );

        mRecyclerLayoutCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryList = new ArrayList<>();
        // The adapter starts with the empty list held in categoryList; categories are added later
        // through adapterCategory.addAll.
        adapterCategory = new RewardAdapter(context, categoryList);
        mRecyclerLayoutCategory.setAdapter(adapterCategory);

        // The spinner is turned on before the delayed first fetch so it is visible during the 500
        // ms wait. Every path in getRewardCatalogue turns it off again: no network, success and
        // error.
        mSwipeCategory.setRefreshing(true);
        mRecyclerLayoutCategory.postDelayed(this::getRewardCatalogue, 500L);

        mSwipeCategory.setOnRefreshListener(this::getRewardCatalogue);
        // A tapped row passes its category ID and name to BrowseActivity as the categoryId and
        // categoryName extras.
        adapterCategory.setClickListener(category -> navigateToSubCategory(category.getCategoryId(), category.getCategoryName()));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_REWARD) {
            // A RESULT_OK with a null intent is ignored. extra_message_type selects the branch:
            // true passes extra_success_message to the listener, while false or a missing extra
            // shows extra_error_message.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean messageType = data.getBooleanExtra("extra_message_type", false);
                String message;

                if (messageType) {
                    message = data.getStringExtra("extra_success_message");
                    listener.goToWallet(message);
                } else {
                    message = data.getStringExtra("extra_error_message");
                    showSnackBar(message);
                }
            }
        }
    }

    /**
     * The host implements this to switch to the wallet and show the success message.
     */
    public interface RewardListener {
        void goToWallet(String message);
    }

    /**
     * Despite its name, this shows an AlertDialog titled redemption_error with a single OK button
     * that dismisses it.
     */
    private void showSnackBar(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.redemption_error)
                .setMessage(message)
                .setPositiveButton(R.string.text_ok, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void navigateToSubCategory(String categoryId, String categoryName) {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        startActivityForResult(intent, REQUEST_CODE_REWARD);
    }

    private void getRewardCatalogue() {
        if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)){
            mSwipeCategory.setRefreshing(false);
            Toast.makeText(context, "No Internet connection", Toast.LENGTH_SHORT).show();
        }else {
            CategoryAsyncTask.Callback mCallback = new CategoryAsyncTask.Callback() {
                @Override
                public void onSuccess(List<Category> categories) {
                    mSwipeCategory.setRefreshing(false);
                    // An empty list leaves the adapter unchanged. Otherwise, each load passes the
                    // returned categories to adapterCategory.addAll.
                    if (categories.size() > 0) {
                        adapterCategory.addAll(categories);
                    }
                }

                @Override
                public void onError(String error) {
                    // An error only stops the spinner; the error text is not shown to the user.
                    mSwipeCategory.setRefreshing(false);
                }
            };
            new CategoryAsyncTask(mCallback).execute(PoketConsumerUrls.CATEGORYLIST_URL);
        }
    }
}
