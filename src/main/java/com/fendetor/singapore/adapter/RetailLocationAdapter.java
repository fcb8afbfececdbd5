/*
 * Feeds a list of retailer locations to a spinner-style view, showing each entry's location text
 * in a single TextView row. Rows are recycled through a ViewHolder stored in the view tag. The
 * caller's list is kept by reference, so every count and lookup reads its current size and
 * entries.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.RetailerLocation;

import java.util.List;

public class RetailLocationAdapter extends BaseAdapter{

    private final Context context;
    private final List<RetailerLocation> retailers;

    private static class ViewHolder {
        TextView tvName;
    }

    public RetailLocationAdapter(Context context, List<RetailerLocation> r) {
        this.context = context;
        this.retailers = r;
    }

    @Override
    public int getCount() {
        return retailers.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the RetailerLocation object itself, so callers cast it back to read its fields.
        return retailers.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent, so the layout root's layout params are not applied; the
            // holder goes into the tag so recycled rows skip findViewById.
            convertView = mInflater.inflate(R.layout.spinner_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        RetailerLocation r = retailers.get(position);

        viewHolder.tvName.setText(r.getLocation());

        return convertView;
    }
}
