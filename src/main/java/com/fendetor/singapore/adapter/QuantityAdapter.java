package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetor.singapore.R;

import java.util.List;

/**
 * Spinner adapter that shows each quantity text in R.layout.spinner_item. getItem returns the
 * String itself, which SelfHelpActivity parses.
 */
public class QuantityAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> quantities;

    private static class ViewHolder {
        TextView tvName;
    }

    public QuantityAdapter(Context context, List<String> t) {
        this.context = context;
        this.quantities = t;
    }

    @Override
    public int getCount() {
        return quantities.size();
    }

    @Override
    public Object getItem(int arg0) {
        return quantities.get(arg0);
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

        viewHolder.tvName.setText(quantities.get(position));

        return convertView;
    }
}
