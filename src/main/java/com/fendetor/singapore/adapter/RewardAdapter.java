/*
 * Shows category images in RecyclerView rows, loading each image with Picasso and passing the
 * tapped Category to a listener. The adapter holds the caller's list by reference. addAll swaps
 * that list's contents and redraws. setClickListener must be called before a row is tapped,
 * because the click lambda calls the listener directly.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private ArrayList<Category> categoryList;
    private Context context;

    //--- RewardAdapter class ---\\
    public RewardAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        categoryList = list;
    }

    //--- ViewHolder class ---\\
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Attributes
        private ImageView mImgCategory;

        // Methods
        public ViewHolder(View itemView) {
            super(itemView);
            // The only view each row binds.
            mImgCategory = itemView.findViewById(R.id.imgCategory);
        }
    }

    //--- Class methods ---\\
    @NonNull
    @Override
    public RewardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category mCategory = categoryList.get(position);

        // A null entry skips the image request, so the ImageView keeps whatever a recycled row
        // last showed; the click handler below is still set and passes null.
        if (mCategory != null) {
            // Picasso shows the placeholder until the image from getCategoryImage arrives, and a
            // new load into the same ImageView replaces the recycled row's earlier request.
            Picasso.get()
                    .load(mCategory.getCategoryImage())
                    .placeholder(R.drawable.img_pic_placeholder)
                    .into(holder.mImgCategory);
        }

        holder.itemView.setOnClickListener(v -> clickListener.onClick(mCategory));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void addAll(List<Category> cutList) {
        // Clears first, so passing the adapter's own list object here would leave it empty;
        // notifyDataSetChanged then rebinds every visible row.
        categoryList.clear();
        categoryList.addAll(cutList);
        notifyDataSetChanged();
    }

    //======================================================================================================================================\\
    // ClickListener interface
    public interface ClickListener {
        /**
         * Receives the Category bound to the tapped row, which may be null.
         */
        void onClick(Category category);
    }

    // Attributes
    private ClickListener clickListener;

    // Methods
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
