/*
 * Shows a list of products, each with a text and a radio button, from two parallel arrays.
 * displayLists supplies the text and selectionLists holds "1" for selected and anything else for
 * not selected. getView fills a row from both arrays at the same index. A tap on the radio button
 * flips that index's entry in selectionLists in place, so the caller reads the chosen products
 * back from the array it passed in.
 */
package com.fendetor.singapore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendetor.singapore.R;

public class ProductArrayAdapter extends ArrayAdapter {

    Context context;
    Activity activity;
    String modeType;
    String[] displayLists;
    /**
     * Indexed by the same position as displayLists, whose length sets the row count; it must be at
     * least as long and hold no null entries, because equalsIgnoreCase is called on each entry
     * read.
     */
    String[] selectionLists;

    int totalHeight = 0;

    ViewHolder   holder = null;

    private class ViewHolder
    {
        TextView mTxtProduct;
        RadioButton mRadioProduct;
    }

    public ProductArrayAdapter(Activity activity, Context context, int resouceID, String[] displayLists, String[] selectionLists, String modeType) {
        super(context, resouceID, displayLists);

        this.activity = activity;
        this.context = context;
        this.modeType = modeType;
        this.displayLists = displayLists;
        this.selectionLists = selectionLists;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.listrow_product, null);
            holder = new ViewHolder();
            holder.mTxtProduct = (TextView)convertView.findViewById(R.id.txtProduct);
            holder.mRadioProduct = (RadioButton) convertView.findViewById(R.id.radioProduct);
            holder.mRadioProduct.setTag(position);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The listener is replaced on every bind so it captures the current position; a recycled
        // button therefore toggles the entry of the row it now shows, and the explicit setChecked
        // lets a second tap clear the check.
        holder.mRadioProduct.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(selectionLists[position].equalsIgnoreCase("1")){
                    selectionLists[position] = "0";
                    ((RadioButton)v).setChecked(false);
                }else{
                    selectionLists[position] = "1";
                    ((RadioButton)v).setChecked(true);
                }
            }
        });

        String parseList = displayLists[position];
        // Shows the second colon-separated field: "12:Rice:5kg" gives "Rice"; an entry with
        // nothing after its first colon yields no index 1 and throws.
        String split1[] = parseList.split(":");

        holder.mTxtProduct.setText(split1[1]);

        // Re-applied on every bind because a recycled row may still show the check state of
        // another position.
        if(selectionLists[position].equalsIgnoreCase("1")){
            holder.mRadioProduct.setChecked(true);
        }else{
            holder.mRadioProduct.setChecked(false);
        }

        return convertView;
    }
}
