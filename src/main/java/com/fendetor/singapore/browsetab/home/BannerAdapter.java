/*
 * RecyclerView adapter that shows one row per Banner, each with an image loaded by Glide and an
 * optional title, and reports row clicks to a listener. onCreateViewHolder inflates a row through
 * BannerHolder.create, and onBindViewHolder fills it from the list by position and attaches the
 * click handler. updateDate replaces the list contents in place, so the list given to the
 * constructor must support clear and addAll.
 */
package com.fendetor.singapore.browsetab.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.browsetab.Banner;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private final List<Banner> banners;

    public BannerAdapter(List<Banner> banners) {
        this.banners = banners;

    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BannerHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        // A null entry leaves the holder's previous image and title in place, yet its click is
        // still reported with a null banner.
        final Banner banner = banners.get(position);
        if (banner != null){
            holder.bind(banner);
        }
        // The listener field is read when the click happens, so setting it after binding still
        // takes effect; with no listener the click does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null){
                clickListener.onClickItem(banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_banner)
        ImageView ivBanner;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        BannerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        static BannerHolder create(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner, parent, false);

            return new BannerHolder(view);
        }

        void bind(Banner banner){
            // Any exception while starting the image load is swallowed, leaving the view's current
            // image.
            try {
                Glide.with(itemView.getContext())
                        .load(banner.getUrl())
                        .into(ivBanner);
            } catch (Exception e) {
            }
            // Reads the "displaylabel" entry that the mapper puts into the banner's comments map;
            // getComments() must not return null here.
            if (Module.checkEmptyNullNone(banner.getComments().get("displaylabel"))){
                tvTitle.setVisibility(View.GONE);
            }else{
                // Visibility is reset explicitly because a recycled holder may still be GONE from
                // an earlier banner.
                tvTitle.setVisibility(View.VISIBLE);
                String bannerLabel = banner.getComments().get("displaylabel");
                tvTitle.setText(bannerLabel);
            }
        }

    }


    public void updateDate(List<Banner> banners){
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener{
        void onClickItem(Banner banner);
    }
}
