/*
 * Shows inbox messages in a list loaded page by page: page 1 on creation and on pull-to-refresh,
 * the next page whenever the scroll view reaches its bottom. getMessage runs InboxAsyncTask for a
 * page, waits for it with get(), and adds the parsed messages to the adapter, first emptying the
 * adapter when pageNo is 1. The pageNo field ties refresh, scrolling and that clear decision
 * together.
 */
package com.fendetor.singapore.tabbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.InboxRecycleAdapter;
import com.fendetor.singapore.objects.Inbox;
import com.fendetor.singapore.tasks.InboxAsyncTask;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class InboxFragment extends Fragment {

    private String TAG = "InboxFragment";
    private int EnableThisLog = 1;


    private Context context;
    private SwipeRefreshLayout mSwipeContainerInbox;
    private RecyclerView mRecyclerViewInbox;
    private LinearLayoutManager mLayoutManagerInbox;
    private InboxRecycleAdapter adapterInbox;

    ArrayList<Inbox> tempArray = new ArrayList<>();
    /**
     * Last page requested, starting at 1; refresh resets it and the scroll listener advances it.
     */
    private int pageNo = 1;
    private ArrayList<Inbox> inboxList = new ArrayList<>();
    NestedScrollView nestedScrollView;

    public static InboxFragment newInstance() {
        InboxFragment inboxFragment = new InboxFragment();

        return inboxFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        context = rootView.getContext();

        mSwipeContainerInbox = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainerInbox);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nsview);

        mSwipeContainerInbox.setColorSchemeColors(getResources().getColor(R.color.poketred),
                getResources().getColor(R.color.poketblue), getResources().getColor(R.color.poketpurple));

        //recyclerview inbox
        mRecyclerViewInbox = (RecyclerView) rootView.findViewById(R.id.recyclerLayoutInbox);

        mLayoutManagerInbox = new LinearLayoutManager(getActivity());
        mRecyclerViewInbox.setLayoutManager(mLayoutManagerInbox);

        adapterInbox = new InboxRecycleAdapter(context, tempArray);
        mRecyclerViewInbox.setAdapter(adapterInbox);

        // The spinner shows for the first load and getMessage switches it off before waiting for
        // the result.
        mSwipeContainerInbox.setRefreshing(true);
        getMessage(1);
        mSwipeContainerInbox.setOnRefreshListener(() -> refresh());

        // load the next page once the scroll view reaches its bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Child height minus viewport height is the largest scroll offset, so this holds
                // only at the very bottom; a 3000 px list in a 1200 px view fires at scrollY 1800
                // and appends page pageNo + 1.
                if (scrollY == ((v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))) {
                    pageNo++;
                    getMessage(pageNo);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void refresh(){
        // Resetting to 1 first makes getMessage empty the adapter, so the fetched first page
        // replaces the list instead of being appended.
        pageNo = 1;
        if(tempArray!=null){
            tempArray.clear();
        }
        getMessage(pageNo);
    }

    private void getMessage(int pageNumber) {
        InboxAsyncTask inboxAsyncTask = new InboxAsyncTask(Module.globalCountryIndex, pageNumber);
        inboxAsyncTask.execute(PoketConsumerUrls.INBOXLIST_URL);
        try {
            mSwipeContainerInbox.setRefreshing(false);
            String dataString = inboxAsyncTask.get();

            tempArray = inboxAsyncTask.getInboxList(dataString);

            ArrayList<Inbox> inbox = inboxAsyncTask.getInboxList(dataString);

            // The test uses the field pageNo, not the pageNumber argument; callers keep them
            // equal, and pages after 1 are appended.
            if (pageNo == 1) {
                tempArray.clear();
                adapterInbox.clear();
            }

            tempArray = inbox;
            adapterInbox.addAll(inbox);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

}
