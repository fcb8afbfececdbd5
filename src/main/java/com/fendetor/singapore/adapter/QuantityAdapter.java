package com.fendetor.singapore.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fendetor.singapore.R;

import java.util.List;

/**
 * Spinner adapter that shows each quantity text in R.layout.spinner_item.
 */
public class QuantityAdapter extends ArrayAdapter<String> {

    public QuantityAdapter(Context context, List<String> t) {
        super(context, R.layout.spinner_item, R.id.text1, t);
    }
}
