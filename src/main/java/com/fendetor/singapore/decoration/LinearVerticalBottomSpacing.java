/*
 * Adds a fixed gap under every item, the last one included, by setting only outRect.bottom, so the
 * other sides stay 0. The dimension resource is turned into pixels once, when the decoration is
 * built.
 */
package com.fendetor.singapore.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given dimension below every row of a vertical list.
 */
public class LinearVerticalBottomSpacing extends RecyclerView.ItemDecoration {

    private final int space;

    public LinearVerticalBottomSpacing(Context context, @DimenRes int spacingRes) {
        this.space = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
