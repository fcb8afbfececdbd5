package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.MainProduct;

import java.util.List;

/**
 * Spinner adapter that shows each MainProduct's name in R.layout.spinner_item.
 */
public class ProductAdapter extends BaseAdapter {

    private final Context context;
    private final List<MainProduct> products;

    private static class ViewHolder {
        TextView tvName;
    }

    public ProductAdapter(Context context, List<MainProduct> t) {
        this.context = context;
        this.products = t;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int arg0) {
        return products.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tvName.setText(products.get(position).getName());

        return convertView;
    }
}
