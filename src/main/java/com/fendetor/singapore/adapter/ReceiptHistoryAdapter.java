/*
 * Binds receipt records to RecyclerView rows showing merchant, outlet, date, number and a status
 * badge, and reports row taps to a listener. The adapter keeps the caller's list by reference.
 * addAll replaces that list's contents and triggers a full redraw. setClickListener must be called
 * before any row is tapped, because the tap handler calls the listener without a null check.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.ReceiptHistory;

import java.util.ArrayList;

public class ReceiptHistoryAdapter extends RecyclerView.Adapter<ReceiptHistoryAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in, so changes made by either side show up in both;
     * outside changes reach the screen only after a notify call such as the one in addAll.
     */
    private ArrayList<ReceiptHistory> receiptList;
    private Context context;

    // Constructor
    public ReceiptHistoryAdapter(Context context, ArrayList<ReceiptHistory> list) {
        this.context = context;
        receiptList = list;
    }

    // ViewHolder class
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Attributes
        private TextView mTxtMerchantName;
        private TextView mTxtOutletName;
        private LinearLayout mLayoutProcessing;
        private TextView mLabelProcessing;
        private LinearLayout mLayoutSuccessful;
        private TextView mLabelSuccessful;
        private LinearLayout mLayoutDeclined;
        private TextView mLabelDeclined;
        private TextView mLabelReceiptDate;
        private TextView mTxtReceiptDate;
        private TextView mLabelReceiptNo;
        private TextView mTxtReceiptNo;
        private TextView mTxtPoints;

        // Methods
        public ViewHolder(View itemView) {
            // Each view is looked up once here and reused whenever the row is recycled for another
            // position.
            super(itemView);
            mTxtMerchantName = itemView.findViewById(R.id.txtMerchantName);
            mTxtOutletName = itemView.findViewById(R.id.txtOutletName);
            mLayoutProcessing = itemView.findViewById(R.id.layoutProcessing);
            mLabelProcessing = itemView.findViewById(R.id.labelProcessing);
            mLayoutSuccessful = itemView.findViewById(R.id.layoutSuccessful);
            mLabelSuccessful = itemView.findViewById(R.id.labelSuccessful);
            mLayoutDeclined = itemView.findViewById(R.id.layoutDeclined);
            mLabelDeclined = itemView.findViewById(R.id.labelDeclined);
            mLabelReceiptDate = itemView.findViewById(R.id.labelReceiptDate);
            mTxtReceiptDate = itemView.findViewById(R.id.txtReceiptDate);
            mLabelReceiptNo = itemView.findViewById(R.id.labelReceiptNo);
            mTxtReceiptNo = itemView.findViewById(R.id.txtReceiptNo);
            mTxtPoints = itemView.findViewById(R.id.txtPoints);
        }
    }

    // Methods
    @NonNull
    @Override
    public ReceiptHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the row itself, while passing parent still
        // lets the layout's own layout params apply.
        View origin = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_receipt_history_item, parent, false);
        ViewHolder holder = new ViewHolder(origin);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ReceiptHistory receiptHistory = receiptList.get(position);

        // Set receipt
        holder.mTxtMerchantName.setText(receiptHistory.getMerchantName());
        holder.mTxtOutletName.setText(receiptHistory.getOutletName());
        holder.mTxtReceiptDate.setText(receiptHistory.getReceiptDate());
        holder.mTxtReceiptNo.setText(receiptHistory.getReceiptNo());

        // Set status
        if (receiptHistory.getStatus() == 1) {
            // Status 1 shows only the processing badge; 2 shows the successful badge plus points,
            // so a point value of 50 reads "+ 50 POINTS"; 3 shows only the declined badge. Any
            // other status leaves all four views as the recycled row last set them.
            holder.mLayoutProcessing.setVisibility(View.VISIBLE);
            holder.mLayoutSuccessful.setVisibility(View.GONE);
            holder.mLayoutDeclined.setVisibility(View.GONE);
            // Points text is hidden outside the successful state so a recycled row does not keep
            // an earlier "+ N POINTS" line.
            holder.mTxtPoints.setVisibility(View.GONE);
        } else if (receiptHistory.getStatus() == 2) {
            holder.mLayoutProcessing.setVisibility(View.GONE);
            holder.mLayoutSuccessful.setVisibility(View.VISIBLE);
            holder.mLayoutDeclined.setVisibility(View.GONE);
            holder.mTxtPoints.setVisibility(View.VISIBLE);
            holder.mTxtPoints.setText("+ " + receiptHistory.getPoint() + " POINTS");
        } else if (receiptHistory.getStatus() == 3) {
            holder.mLayoutProcessing.setVisibility(View.GONE);
            holder.mLayoutSuccessful.setVisibility(View.GONE);
            holder.mLayoutDeclined.setVisibility(View.VISIBLE);
            holder.mTxtPoints.setVisibility(View.GONE);
        }

        // Set receipt click
        holder.itemView.setOnClickListener(v -> {
            // Passes the record captured at bind time, so the listener gets the record this row
            // shows; the field is read at click time, so whichever listener is set then is the one
            // called.
            clickListener.onClick(receiptHistory);
        });
    }

    @Override
    public int getItemCount() {
        // Row count reads the shared list directly, so it follows any change made to that list.
        return receiptList.size();
    }

    public void addAll(ArrayList<ReceiptHistory> receiptHistoryList) {
        // Clears before adding, so passing the adapter's own list object here would leave it
        // empty; notifyDataSetChanged then rebinds every visible row.
        this.receiptList.clear();
        this.receiptList.addAll(receiptHistoryList);
        notifyDataSetChanged();
    }

    // ItemClickListener interface
    public interface ItemClickListener {
        /**
         * Receives the record bound to the tapped row.
         */
        void onClick(ReceiptHistory receiptHistory);
    }

    // Attributes
    private ItemClickListener clickListener;

    // Methods
    public void setClickListener(ItemClickListener listener) {
        // Can be replaced at any time, since each tap reads this field when it happens rather than
        // when the row was bound.
        this.clickListener = listener;
    }
}
