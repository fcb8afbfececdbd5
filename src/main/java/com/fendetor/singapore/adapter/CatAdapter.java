package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.MainCategory;

import java.util.List;

/**
 * Spinner adapter that shows each MainCategory's name in R.layout.spinner_item.
 */
public class CatAdapter extends BaseAdapter {

    private final Context context;
    private final List<MainCategory> categories;

    private static class ViewHolder {
        TextView tvName;
    }

    public CatAdapter(Context context, List<MainCategory> t) {
        this.context = context;
        this.categories = t;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int arg0) {
        return categories.get(arg0);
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

        viewHolder.tvName.setText(categories.get(position).getName());

        return convertView;
    }
}
