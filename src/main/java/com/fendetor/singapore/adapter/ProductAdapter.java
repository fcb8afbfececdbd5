/*
 * Feeds MainProduct items to a spinner. ArrayAdapter fills text1 in each spinner_item row with the
 * item's toString(), so that method decides the label shown.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.MainProduct;

import java.util.List;

/**
 * Spinner adapter that shows each MainProduct's name in R.layout.spinner_item.
 */
public class ProductAdapter extends ArrayAdapter<MainProduct> {

    public ProductAdapter(Context context, List<MainProduct> t) {
        super(context, R.layout.spinner_item, R.id.text1, t);
    }
}
