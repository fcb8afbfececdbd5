/*
 * Displays participating outlets in a RecyclerView, inflating one item_outlet_new row per outlet
 * and filling in its name, address, HTML-formatted hours and phone number. Each bind wires taps on
 * the map image and the phone text to a single ClickListener set by the host. That listener is
 * read at tap time, so it can be set before or after rows are bound. update swaps in a new list
 * and redraws every row.
 */
package com.fendetor.singapore.utilities.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.ParticipatingOutlet;

import java.util.List;

import timber.log.Timber;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.OutletHolder> {

    /**
     * Held by reference rather than copied; getItemCount and onBindViewHolder read it directly, so
     * it must not be null.
     */
    private List<ParticipatingOutlet> outlets;

    private OutletAdapter.ClickListener clickListener;

    public OutletAdapter(List<ParticipatingOutlet> outlets) {
        this.outlets = outlets;
    }

    @Override
    public OutletAdapter.OutletHolder onCreateViewHolder(ViewGroup viewGroup, final int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        return new OutletHolder(layoutInflater.inflate(R.layout.item_outlet_new, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(OutletHolder outletHolder, int index) {
        // A null entry still occupies a row; bind is skipped, and the null checks in both click
        // handlers turn taps on that row into no-ops.
        final ParticipatingOutlet outlet = outlets.get(index);
        if (outlet != null) {
            outletHolder.bind(outlet);
        }
        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // this position's outlet, so a tap reports the row currently shown.
        outletHolder.mImageMap.setOnClickListener(view -> {
            if (clickListener != null && outlet != null) {
                clickListener.onClickMap(outlet.getOutletLatitude(), outlet.getOutletLongitude(), outlet.getOutletName());
            }
        });
        outletHolder.mTxtOutletPhone.setOnClickListener(view -> {
            if (clickListener != null && outlet != null) {
                clickListener.onClickPhone(outlet.getOutletContact());
            }
        });

    }

    @Override
    public int getItemCount() {
        return outlets.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row rebinds instead of
     * individual changes being animated.
     */
    public void update(List<ParticipatingOutlet> participatingOutlets) {
        this.outlets = participatingOutlets;
        notifyDataSetChanged();
    }

    static class OutletHolder extends RecyclerView.ViewHolder {

        private ImageView mImageMap;
        private TextView mTxtOutletName, mTxtOutletAddress, mTxtOperatingHours, mTxtOutletPhone;

        OutletHolder(View itemView) {
            super(itemView);
            mImageMap = itemView.findViewById(R.id.buttonMaps);
            mTxtOutletName = itemView.findViewById(R.id.txtOutletName);
            mTxtOutletAddress = itemView.findViewById(R.id.txtOutletAddress);
            mTxtOperatingHours = itemView.findViewById(R.id.txtOperatingHours);
            mTxtOutletPhone = itemView.findViewById(R.id.txtOutletPhone);
        }

        void bind(ParticipatingOutlet outlet) {
            mTxtOutletName.setText(outlet.getOutletName());

            // The building and address are written first on two lines, then overwritten when the
            // building is the literal "none"; for example, building "none" with address "12 Main
            // St" shows just "12 Main St".
            mTxtOutletAddress.setText(outlet.getOutletBuiding() + "\n" + outlet.getOutletAddress());
            if (outlet.getOutletBuiding().equals("none")) {
                mTxtOutletAddress.setText(outlet.getOutletAddress());
            }
            Timber.d("op hours: %s", outlet.getOutletOpHours());
            // Operating hours arrive as HTML markup
            mTxtOperatingHours.setText(Html.fromHtml(outlet.getOutletOpHours()));

            mTxtOutletPhone.setText(outlet.getOutletContact());

        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClickMap(double outletLatitude, double outletLongitude, String outletName);
        void onClickPhone(String phoneNumber);
    }

}
