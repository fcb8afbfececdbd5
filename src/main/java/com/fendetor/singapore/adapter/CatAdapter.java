/*
 * Feeds MainCategory items to a spinner. ArrayAdapter fills text1 in each spinner_item row with
 * the item's toString(), so that method decides the label shown.
 */
package com.fendetor.singapore.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.MainCategory;

import java.util.List;

/**
 * Spinner adapter that shows each MainCategory's name in R.layout.spinner_item.
 */
public class CatAdapter extends ArrayAdapter<MainCategory> {

    public CatAdapter(Context context, List<MainCategory> t) {
        super(context, R.layout.spinner_item, R.id.text1, t);
    }
}
