package com.fendetor.singapore.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given dimension above every row of a vertical list and below the last one.
 */
public class LinearVerticalSpacing extends RecyclerView.ItemDecoration {

    private final int space;

    public LinearVerticalSpacing(Context context, @DimenRes int spacingRes) {
        this.space = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
