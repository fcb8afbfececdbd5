/*
 * RecyclerView adapter that shows one guide image per row. It takes a list of drawable resource
 * IDs and loads each one into the row's ImageView with Picasso. Holders are inflated from
 * item_user_guide and keep a reference to the image view.
 */
package com.fendetor.singapore.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserGuideAdapter extends RecyclerView.Adapter<UserGuideAdapter.UserGuideHolder> {

    private final List<Integer> images;

    public UserGuideAdapter(List<Integer> images) {
        this.images = images;
    }

    @Override
    public UserGuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserGuideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(UserGuideHolder holder, int position) {

        // Picasso loads the resource ID at this position, replacing whatever a recycled holder
        // showed before.
        Picasso.get()
                .load(images.get(position))
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class UserGuideHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        UserGuideHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
