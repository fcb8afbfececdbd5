/*
 * Shows wallet programs as cards, each with a title, a new badge, a voucher stripe, a fixed
 * "Automatic Redemption" label, a rounded background image and an optional merchant logo. Tapping
 * a card with no voucher stripe stores the program and its position in static fields of Module. It
 * then clears the program's new flag in the stored Program rows and in Module.WALLETVOUCHERLIST,
 * sets REFRESHWALLETVOUCHER and opens WalletDetailActivity. The list given to the constructor is
 * kept by reference, so addProgram refills the caller's list too.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.wallet.WalletDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class WalletProgramRecycleAdapter extends RecyclerView.Adapter<WalletProgramRecycleAdapter.ViewHolder> {

    /**
     * addProgram clears and refills this same list instead of replacing the reference.
     */
    private ArrayList<Program> programList;
    private Context context;

    public WalletProgramRecycleAdapter(Context context, ArrayList<Program> arraylist){
        this.context = context;
        this.programList = arraylist;
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listrow_walletprogram, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Program program = programList.get(position);

        holder.mTxtProgramName.setText(programList.get(position).getProgramTitle());

        // Visibility is set both ways on every bind because a recycled holder keeps whatever the
        // previous row left.
        if(programList.get(position).getNewFlag())
            holder.mLayoutBadgeNew.setVisibility(View.VISIBLE);
        else
            holder.mLayoutBadgeNew.setVisibility(View.GONE);

        if(programList.get(position).getVoucherStripe())
            holder.mImgVoucherStripe.setVisibility(View.VISIBLE);
        else
            holder.mImgVoucherStripe.setVisibility(View.GONE);

        holder.mTxtDayLeft.setText("Automatic Redemption");

        // A URL that trims to "none" means no background; any pending load into the reused view is
        // cancelled and the image cleared so the previous row's picture neither lingers nor
        // arrives late. Corner radius 25 with margin 0.
        if (!program.getProgramBackgroundImgURL().trim().equals("none")){
            Picasso.get().load(program.getProgramBackgroundImgURL())
                    .transform(new RoundedCornersTransformation(25, 0))
                    .into(holder.mImgProgramPicture);
        } else {
            Picasso.get().cancelRequest(holder.mImgProgramPicture);
            holder.mImgProgramPicture.setImageDrawable(null);
        }

        int programType = program.getProgramType();

        // The card title is written only when Module.checkEmptyNullNone returns false for it;
        // otherwise the reused view keeps its earlier text.
        if(!com.fendetor.singapore.Module.checkEmptyNullNone(program.getProgramTitle())){
            holder.mTxtCardTitle.setText(program.getProgramTitle());
        }

        // The logo is loaded and its visibility set only when a logo URL is present. Otherwise the
        // view is cleared and keeps its visibility.
        if(!com.fendetor.singapore.Module.checkEmptyNullNone(program.getMerchantLogoURL())) {
            if(programType == 3){
                Picasso.get().load(program.getMerchantLogoURL())
                        .into(holder.mImgSmallLogo);
            }else{
                Picasso.get().load(program.getMerchantLogoURL())
                        .into(holder.mImgSmallLogo);
            }

            // The logo shows only when DisplayLogoFlag trims to "1" in any case; for example " 1 "
            // shows it, while "0" or "true" hides it.
            if(program.getDisplayLogoFlag().trim().equalsIgnoreCase("1"))
                holder.mImgSmallLogo.setVisibility(View.VISIBLE);
            else
                holder.mImgSmallLogo.setVisibility(View.GONE);
        } else {
            Picasso.get().cancelRequest(holder.mImgSmallLogo);
            holder.mImgSmallLogo.setImageDrawable(null);
        }

        // Taps on rows with a voucher stripe do nothing; the stripe flag is read again from the
        // list when the tap happens.
        holder.itemView.setOnClickListener(view -> {
            if(!programList.get(position).getVoucherStripe()) {
                navigateToWalletDetails(program, position);
            }

        });
    }

    /**
     * The contents are replaced in place and notifyDataSetChanged redraws every row.
     */
    public void addProgram(ArrayList<Program> programList) {
        this.programList.clear();
        this.programList.addAll(programList);
        notifyDataSetChanged();
    }

    /**
     * The program and its adapter position are put in static fields before the activity starts, so
     * code that reads Module.SELECTEDPROGRAM or SELECTEDPROGRAMINDEX afterwards sees this row.
     */
    private void navigateToWalletDetails(Program program, int position){
        com.fendetor.singapore.Module.SELECTEDPROGRAM= program;
        com.fendetor.singapore.Module.SELECTEDPROGRAMINDEX= position;

        // Type 3 rows are matched on consumer id, program id and serial number, other types on
        // consumer id and program id; only the first matching row gets its flag cleared and saved.
        if(program.getProgramType() == 3){
            // Concatenating with "" turns the numeric consumer id into a String query parameter.
            String[] myTaskParams = {com.fendetor.singapore.Module.globalLoginConsumerId+"", program.getProgramID(), program.getSerialNumber()};
            // Update the program NewFlag to false bcos the program has been access by user.
            List<Program> updateProgramList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", myTaskParams);
            if (!updateProgramList.isEmpty()) {
                updateProgramList.get(0).setNewFlag(false);
                updateProgramList.get(0).save();
            }
        }else{
            String[] myTaskParams = {com.fendetor.singapore.Module.globalLoginConsumerId+"", program.getProgramID()};
            List<Program> updateProgramList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", myTaskParams);

            if (!updateProgramList.isEmpty()) {
                updateProgramList.get(0).setNewFlag(false);
                updateProgramList.get(0).save();
            }
        }

        // The in-memory copy is updated at the same index as this adapter's row, so the two lists
        // must be in the same order.
        com.fendetor.singapore.Module.WALLETVOUCHERLIST.get(position).setNewFlag(false);
        com.fendetor.singapore.Module.REFRESHWALLETVOUCHER = true;
        Intent intent = new Intent(context, WalletDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Looks up each row's views once so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgProgramPicture;
        private RelativeLayout mImgVoucherStripe;
        private TextView mTxtProgramName;
        private TextView mTxtDayLeft;
        private RelativeLayout mLayoutWalletBadge;
        private RelativeLayout mLayoutBadgeNew;
        private TextView mTxtBadge;
        private TextView mTxtCardTitle;
        private ImageView mImgSmallLogo;


        public ViewHolder(View view) {
            super(view);
            mImgProgramPicture = view.findViewById(R.id.imgProgramPicture);
            mImgVoucherStripe = view.findViewById(R.id.imgVoucherStripes);
            mTxtProgramName = view.findViewById(R.id.txtProgramName);
            mTxtDayLeft = view.findViewById(R.id.txtDayLeft);
            mLayoutWalletBadge = (RelativeLayout) view.findViewById(R.id.layoutWalletBadge);
            // The wallet badge is forced visible and the new badge hidden when the holder is
            // created; only the new badge is changed later, per row, in onBindViewHolder.
            mLayoutWalletBadge.setVisibility(View.VISIBLE);

            mLayoutBadgeNew = (RelativeLayout) view.findViewById(R.id.layoutBadgeNew);
            mLayoutBadgeNew.setVisibility(View.GONE);
            mTxtBadge = view.findViewById(R.id.txtBadge);
            mTxtCardTitle = view.findViewById(R.id.txtCardTitle);
            mImgSmallLogo = view.findViewById(R.id.imgSmallLogo);

        }
    }
}
