/*
 * Builds reward rows in one of three modes chosen by the callfrom string. "BrowseDetailActivity"
 * shows a gift icon and expiry date. "WalletRewardsFragment" and "WalletBalanceFragment" show a
 * lock or a redeem button, depending on whether the member's points cover the reward. Pressing
 * redeem opens a confirmation dialog, and Confirm starts a redeem action for the member in
 * SELECTEDPROGRAM. The activity and point balance are static, shared by every instance, and set
 * only by the six-argument constructor; getView also feeds each row's measured height into the
 * shared REWARDSHEIGHT value.
 */
package com.fendetor.singapore.adapter;

import static com.fendetor.singapore.Module.REWARDSHEIGHT;
import static com.fendetor.singapore.Module.REWARDSHEIGHTCALC;
import static com.fendetor.singapore.Module.SELECTEDPROGRAM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.browse.PoketItAction;
import com.fendetor.singapore.objects.Rewards;

import java.util.List;

public class RewardsArrayAdapter extends ArrayAdapter<Rewards> {

    Context context;
    String callfrom;
    /**
     * Static, so every instance, including ones built with the four-argument constructor, uses the
     * activity from the most recent six-argument construction; the redeem dialog needs it set.
     */
    static Activity activity;
    /**
     * Member balance compared with each reward's cost in the wallet modes; static and shared like
     * activity.
     */
    static double points;

    private class ViewHolder {
        LinearLayout mLayoutListrowRewards;
        ImageView mImgGift;
        ImageView mImgRedeemLock;
        Button mButtonRedeem;
        TextView mTxtPoints;
        TextView mLabelPoints;
        TextView mTxtRewardsName;
        LinearLayout mLayoutExpiry;
        TextView mLabelExpiry;
        TextView mTxtExpiry;

        /**
         * These four values are copied from the bound Rewards in the wallet modes so the redeem
         * dialog can read them at click time.
         */
        protected String tierID;
        protected String programTierID;
        protected int tierCountryCode;
        public double rewardsPointNeeded;
    }

    /**
     * Leaves activity and points as a previous six-argument construction stored them, or null and
     * 0 if none has run.
     */
    public RewardsArrayAdapter(Context context, String callfrom, int textViewResourceId, List<Rewards> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.callfrom = callfrom;
    }

    public RewardsArrayAdapter(Activity activity, Context context, String callfrom, int textViewResourceId, List<Rewards> objects, double points) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        this.context = context;
        this.callfrom = callfrom;
        this.points = points;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Rewards rewards = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;

        if (convertView == null) {
            // The layout is chosen only when a row is first inflated, so recycled rows keep the
            // layout of the mode that created them; callfrom never changes within one adapter, so
            // the two match.
            if (callfrom.equals("BrowseDetailActivity")) {
                convertView = mInflater.inflate(R.layout.listrow_rewardsbrowse, null);
            } else {
                convertView = mInflater.inflate(R.layout.listrow_rewards, null);
            }

            holder = new ViewHolder();
            holder.mLayoutListrowRewards =(LinearLayout)convertView.findViewById(R.id.layoutListrowRewards);
            holder.mImgGift =(ImageView)convertView.findViewById(R.id.imgGift);
            holder.mImgRedeemLock =(ImageView)convertView.findViewById(R.id.imgRedeemLock);
            holder.mButtonRedeem =(Button)convertView.findViewById(R.id.buttonRedeem);
            holder.mTxtPoints =(TextView)convertView.findViewById(R.id.txtPoints);
            holder.mLabelPoints =(TextView)convertView.findViewById(R.id.labelPoints);
            holder.mTxtRewardsName =(TextView)convertView.findViewById(R.id.txtRewardsName);
            holder.mLayoutExpiry =(LinearLayout)convertView.findViewById(R.id.layoutExpiry);
            holder.mLabelExpiry =(TextView)convertView.findViewById(R.id.labelExpiry);
            holder.mTxtExpiry =(TextView)convertView.findViewById(R.id.txtExpiry);

            // Expiry starts hidden; only the browse branch below shows it again, on each bind.
            holder.mLayoutExpiry.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (callfrom.equals("BrowseDetailActivity")) {
            holder.mImgGift.setVisibility(View.VISIBLE);
            holder.mImgRedeemLock.setVisibility(View.GONE);
            holder.mButtonRedeem.setVisibility(View.GONE);
            holder.mLayoutExpiry.setVisibility(View.VISIBLE);
            holder.mTxtExpiry.setText(rewards.getRewardsExpiry());

        } else if (callfrom.equals("WalletRewardsFragment")) {
            // Each state is reset on every bind because a recycled row may still show the button
            // from a reward the member could afford.
            holder.mImgGift.setVisibility(View.GONE);
            holder.mImgRedeemLock.setVisibility(View.VISIBLE);
            holder.mButtonRedeem.setVisibility(View.GONE);

            // With 120 points, a reward of "100" shows the button and one of "150" keeps the lock;
            // getRewardsPoint must parse as a double or parseDouble throws.
            if (points >= Double.parseDouble(rewards.getRewardsPoint())) {
                holder.mImgRedeemLock.setVisibility(View.GONE);
                holder.mButtonRedeem.setVisibility(View.VISIBLE);
            }

        } else if (callfrom.equals("WalletBalanceFragment")) {
            holder.mImgGift.setVisibility(View.GONE);
            holder.mImgRedeemLock.setVisibility(View.VISIBLE);
            holder.mButtonRedeem.setVisibility(View.GONE);

            if (points >= Double.parseDouble(rewards.getRewardsPoint())) {
                holder.mImgRedeemLock.setVisibility(View.GONE);
                holder.mButtonRedeem.setVisibility(View.VISIBLE);
            }
        }

        holder.mTxtPoints.setText(rewards.getRewardsPoint());
        holder.mTxtRewardsName.setText(rewards.getRewardsDesc());

        if (!callfrom.equals("BrowseDetailActivity")) {
            // Skipped in browse mode, where the button stays hidden; the tier country code must be
            // a decimal integer string or parseInt throws NumberFormatException.
            holder.tierID = rewards.getTierID();
            holder.programTierID = rewards.getProgramTierID();
            holder.tierCountryCode = Integer.parseInt(rewards.getTierCountryCode());
            holder.rewardsPointNeeded = Double.parseDouble(rewards.getRewardsPoint());
        }

        // Set on every bind; the listener reads the captured holder's fields at click time, so it
        // acts on the reward the row shows then.
        holder.mButtonRedeem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button turns back into the lock before the dialog opens. Cancel restores
                // it; Confirm leaves it until the row is bound again.
                holder.mImgRedeemLock.setVisibility(View.VISIBLE);
                holder.mButtonRedeem.setVisibility(View.GONE);

                // The double is concatenated as is, so a reward of 100 reads "Are you sure to
                // redeem 100.0 points ?".
                String message = "Are you sure to redeem " + holder.rewardsPointNeeded + " points ?";
                // Built on the static activity, so a six-argument constructor must have run before
                // a redeem button is tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(message).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Sends the tier fields of the reward the row shows when the member
                        // confirms, with the member ID from SELECTEDPROGRAM.
                        redeem(context, holder.tierCountryCode, holder.programTierID, holder.tierID, SELECTEDPROGRAM.getMemberID(), holder.rewardsPointNeeded);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        holder.mImgRedeemLock.setVisibility(View.GONE);
                        holder.mButtonRedeem.setVisibility(View.VISIBLE);
                    }
                });

                builder.create().show();
            }
        });

        if (!callfrom.equals("BrowseDetailActivity")) {
            // Outside browse mode REWARDSHEIGHT is overwritten with one row's measured height,
            // only while REWARDSHEIGHTCALC is true. In browse mode every bind adds its height, so
            // the total grows with each getView call, repeated binds of the same row included.
            if (REWARDSHEIGHTCALC == true) {
                REWARDSHEIGHT = holder.mLayoutListrowRewards.getMeasuredHeight();
            }

        } else {
            REWARDSHEIGHT += holder.mLayoutListrowRewards.getMeasuredHeight();
        }

        return convertView;
    }

    /**
     * Creates a PoketItAction from the tier country code, program tier ID, tier ID and member ID
     * plus fixed constant arguments; no reference to the new object is kept.
     */
    protected static void redeem(Context context, int tierCountryCode, String programID, String tierID, String memberID, double mPoint) {
        new PoketItAction(context, 3, tierCountryCode, 1, programID, 3, "", 13, tierID, memberID, "0", "0", "0", false);
    }
}
