/*
 * Supplies review rows for a list, inflating listrow_reviews and caching its customer name,
 * rating, review text and merchant reply views in a ViewHolder kept in the row's tag. The review
 * for each position comes from ArrayAdapter's own list, which is the list given to the
 * constructor.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Review;

import java.util.List;

public class ReviewArrayAdapter extends ArrayAdapter<Review> {

    /**
     * Used only to obtain the layout inflater service in getView.
     */
    Context context;

    private class ViewHolder {
        TextView mTxtCustomerName;
        RatingBar mRatingBarMerchantInfo;
        RelativeLayout mLayoutConsumerReview;
        TextView mTxtReviews;
        RelativeLayout mLayoutMerchantReplyMain;
        TextView mLabelMerchantReply;
        RelativeLayout mLayoutMerchantReply;
        TextView mTxtMerchantReply;
    }

    public ReviewArrayAdapter(Context context, int textViewResourceId, List<Review> objects) {
        // textViewResourceId is only handed to ArrayAdapter; getView inflates its own layout
        // instead.
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. Get item
        Review listReviews = getItem(position);

        // 2. Inflate
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // A null convertView means no recycled row exists; otherwise the holder saved in its tag
        // is reused, so every row passed back in must have been created by this method.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listrow_reviews, null);
            holder = new ViewHolder();
            holder.mTxtCustomerName = (TextView) convertView.findViewById(R.id.txtCustomerName);
            holder.mRatingBarMerchantInfo = (RatingBar) convertView.findViewById(R.id.ratingBarMerchantInfo);
            holder.mLayoutConsumerReview = (RelativeLayout) convertView.findViewById(R.id.layoutConsumerReview);
            holder.mTxtReviews = (TextView) convertView.findViewById(R.id.txtReviews);
            holder.mLayoutMerchantReplyMain = (RelativeLayout) convertView.findViewById(R.id.layoutMerchantReplyMain);
            holder.mLabelMerchantReply = (TextView) convertView.findViewById(R.id.labelMerchantReply);
            holder.mLayoutMerchantReply = (RelativeLayout) convertView.findViewById(R.id.layoutMerchantReply);
            holder.mTxtMerchantReply = (TextView) convertView.findViewById(R.id.txtMerchantReply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }
}
