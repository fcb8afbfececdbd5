/*
 * Image view that works out a missing dimension from the drawable's aspect ratio when the measure
 * spec gives a size of zero for width or height.
 */
package com.fendetor.singapore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaledImageView  extends AppCompatImageView {
    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the spec sizes are used, not their modes. For example, width 300, height 0 and a
     * 600x400 drawable give 300 * 400 / 600 = 200, so the view measures 300x200. Multiplying
     * before dividing keeps integer division from losing precision. If the drawable's intrinsic
     * width or height is 0, the division throws and the catch falls back to default ImageView
     * measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            // With no drawable the view takes no space.
            if (d == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height == 0 && width==0) {
                setMeasuredDimension(width, height);
            } else if (height == 0){
                // Change image height to wrap_content, width is set
                // Keeps image proportional
                int rHeight = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                setMeasuredDimension(width, rHeight);
            } else if (width == 0){
                // Change image width to wrap_content
                // Keeps image proportional
                int rWidth = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                setMeasuredDimension(rWidth, height);
            } else {
                setMeasuredDimension(width, height);
            }
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
    }
}
