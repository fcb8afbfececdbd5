/*
 * Binds inbox messages into RecyclerView rows showing merchant, title, send date, an unread
 * marker, an optional validity line, a running number and a type icon. Tapping a row hides its
 * unread marker and opens InboxContentActivity with the message's identifiers and state as intent
 * extras. clear and addAll change the list passed to the constructor in place and then refresh
 * every row, so the caller's list and the adapter's list stay the same object.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.InboxContentActivity;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Inbox;

import java.util.ArrayList;

public class InboxRecycleAdapter  extends RecyclerView.Adapter<InboxRecycleAdapter.ViewHolder> {
    private String TAG = "InboxRecycleAdapter";
    private int EnableThisLog = 1;

    private Context context;
    private ArrayList<Inbox> inboxList;

    public InboxRecycleAdapter(Context context, ArrayList<Inbox> inboxList) {
        this.context = context;
        this.inboxList = inboxList;
    }

    @Override
    public int getItemCount() {
        return inboxList.size();
    }

    @Override
    public InboxRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout attributes of listrow_inbox are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_inbox, null);
        return new ViewHolder(view);
    }

    /**
     * Empties the shared list and redraws every row; addAll below appends and redraws in the same
     * way.
     */
    public void clear() {
        inboxList.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Inbox> inboxArrayList) {
        inboxList.addAll(inboxArrayList);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgMerchantLogo,mImgIconNewsVoucher,mImgIconEvent;
        private TextView mTxtMessageCount,mTxtMerchantName,mTxtMessageContent,mTxtValidtill,mLabelMailCounter,mTxtDate,mLabelUnread;
        private RelativeLayout mLayoutInboxMain;
        private LinearLayout mLayoutUnread;

        public ViewHolder(View view) {
            super(view);
            mLayoutInboxMain = (RelativeLayout)view.findViewById(R.id.layoutInboxMain);
            mLayoutUnread = (LinearLayout)view.findViewById(R.id.layoutUnread);
            mLabelUnread = (TextView)view.findViewById(R.id.labelUnread);
            // Starts hidden, and onBindViewHolder sets it from the message's read status on each
            // bind.
            mLayoutUnread.setVisibility(View.GONE);
            mTxtMerchantName = (TextView)view.findViewById(R.id.txtMerchantName);
            mTxtMessageContent = (TextView)view.findViewById(R.id.txtMessageContent);
            mTxtValidtill = (TextView)view.findViewById(R.id.txtValidtill);
            mImgIconNewsVoucher = (ImageView)view.findViewById(R.id.imgIconNewsVoucher);
            mImgIconEvent = (ImageView)view.findViewById(R.id.imgIconEvent);
            mTxtDate = (TextView)view.findViewById(R.id.txtDate);
            mLabelMailCounter = (TextView)view.findViewById(R.id.labelMailCounter);


        }
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Inbox inboxObj = inboxList.get(position);

        // A new listener is set on every bind, so a recycled holder always opens the message it
        // currently shows.
        viewHolder.mLayoutInboxMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the marker at once; the readStatus passed on is the value from before the
                // tap.
                viewHolder.mLayoutUnread.setVisibility(View.GONE);
                navigateToInboxDetails(inboxObj.getCountryIndex(), inboxObj.getMerchantID(), inboxObj.getMerchantName(), inboxObj.getMessageId(), inboxObj.getMessageType(),inboxObj.getMessageSubType(),inboxObj.getMessageSendDate(),inboxObj.getReadStatus());
            }
        });

        viewHolder.mTxtMerchantName.setText(inboxObj.getMerchantName());
        viewHolder.mTxtMessageContent.setText(inboxObj.getMessageTitle());
        viewHolder.mTxtDate.setText(inboxObj.getMessageSendDate());

        // Both branches set visibility because holders are reused: an unread message shows the
        // marker and a read one hides it.
        if(inboxObj.getReadStatus()==false) {
            viewHolder.mLayoutUnread.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mLayoutUnread.setVisibility(View.GONE);
        }
        // Append "Valid until ..." label before validThrough variable if its value not equals "none"
        if(!inboxObj.getValidUntil().trim().equals("none")) {
            viewHolder.mTxtValidtill.setVisibility(View.VISIBLE);
            viewHolder.mTxtValidtill.setText("Valid until "+inboxObj.getValidUntil());
        }else{
            viewHolder.mTxtValidtill.setVisibility(View.GONE);
        }
        // The counter is 1-based, so position 0 shows "1" and position 9 shows "10".
        viewHolder.mLabelMailCounter.setText(String.valueOf(position+1));

        // Subtypes 2 and 4 show the event icon, 3 shows the news/voucher icon, and any other value
        // hides both; each branch sets both icons so a recycled row keeps no stale icon.
        if(inboxObj.getMessageSubType()==2)
        {
            viewHolder.mImgIconNewsVoucher.setVisibility(View.GONE);
            viewHolder.mImgIconEvent.setVisibility(View.VISIBLE);
        }
        else if(inboxObj.getMessageSubType()==3)
        {
            viewHolder.mImgIconNewsVoucher.setVisibility(View.VISIBLE);
            viewHolder.mImgIconEvent.setVisibility(View.GONE);
        }
        else if(inboxObj.getMessageSubType()==4)
        {
            viewHolder.mImgIconNewsVoucher.setVisibility(View.GONE);
            viewHolder.mImgIconEvent.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mImgIconNewsVoucher.setVisibility(View.GONE);
            viewHolder.mImgIconEvent.setVisibility(View.GONE);
        }

    }

    /**
     * Passes every field as an extra under the keys below; the receiving activity has to read the
     * same strings.
     */
    private void navigateToInboxDetails(int countryIndex,String merchantID,String merchantName, String messageId, int messageType,int messageSubType,String messageDate,boolean readStatus) {
        Intent i = new Intent(context, InboxContentActivity.class);
        i.putExtra("countryindex", countryIndex);
        i.putExtra("merchantid", merchantID);
        i.putExtra("merchantname", merchantName);
        i.putExtra("messageid", messageId);
        i.putExtra("messageType", messageType);
        i.putExtra("messageSubType", messageSubType);
        i.putExtra("messageDate", messageDate);
        i.putExtra("readStatus", readStatus);
        // Needed because context may not be an Activity, and starting an activity from another
        // kind of context requires a new-task flag.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
