/*
 * Renders BrowseProgram rows as cards showing a banner, a name, the required points and a Poket It
 * button. Taps on the card or the button go to the ClickListener set by the owner. Rows come from
 * the list passed to the constructor, and addAll grows that list.
 */
package com.fendetor.singapore.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.ScaledImageView;
import com.fendetor.singapore.objects.BrowseProgram;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.ViewHolder> {
    private static final String TAG = "BrowseAdapter";
    private Context context;
    private ArrayList<BrowseProgram> merchantList;
    /**
     * Must be set before any row is tapped, because the tap handlers call it without a null check.
     */
    private ClickListener clickListener;

    /**
     * The list is kept by reference. addAll appends to this same list, so the list passed in here
     * changes too.
     */
    public BrowseAdapter (Context context, ArrayList<BrowseProgram> merchantList) {
        this.context = context;
        this.merchantList = merchantList;
    }

    /**
     * Appends the next page to the rows already shown.
     */
    public void addAll(ArrayList<BrowseProgram> searchList) {
        this.merchantList.addAll(searchList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return merchantList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so the row's layout parameters apply
        // without adding it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_browseprogram, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BrowseProgram program = merchantList.get(position);

        // A banner URL that trims to "none" clears the reused view and cancels its pending load;
        // otherwise the placeholder shows until the trimmed URL loads.
        if (!program.getBannerImageURL().trim().equals("none")) {
            //bannerImageUrl
            Picasso.get().load(program.getBannerImageURL().trim())
                    .placeholder(R.drawable.img_placeholder_merchantbanner)
                    .into(holder.mImgBanner);
        } else {
            Picasso.get().cancelRequest(holder.mImgBanner);
            holder.mImgBanner.setImageDrawable(null);
        }

        holder.mTxtName.setText(program.getProgramName());
        // The require_points string resource is formatted with the program's points value.
        holder.mTxtPoints.setText(context.getString(R.string.require_points, merchantList.get(position).getProgramPoints()));

        // Listeners are set again on every bind so each one captures the program of the row now
        // shown.
        holder.mButtonPoketIt.setOnClickListener(v -> clickListener.onRedeemClick(v, program));
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, program));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(View v, BrowseProgram program);
        void onRedeemClick(View v, BrowseProgram program);
    }

    /**
     * Caches the row's banner, name, points and button views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ScaledImageView mImgBanner;
        private TextView mTxtName;
        private TextView mTxtPoints;
        private Button mButtonPoketIt;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgBanner = (ScaledImageView) itemView.findViewById(R.id.imgBanner);
            mTxtName = (TextView) itemView.findViewById(R.id.txtName);
            mTxtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            mButtonPoketIt = (Button) itemView.findViewById(R.id.buttonPoketIt);
        }
    }
}
