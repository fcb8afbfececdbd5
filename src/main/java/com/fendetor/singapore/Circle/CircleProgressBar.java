/*
 * Draws a progress ring whose size follows the smaller side of the view. onDraw draws a faint full
 * circle, then a solid arc sized from progress. setProgress stores the value and asks for a
 * redraw. setProgressWithAnimation drives setProgress through an ObjectAnimator, and setColor sets
 * both paints from one colour resource.
 */
package com.fendetor.singapore.Circle;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * A ring that fills clockwise from the top by progress percent (0 to 100): a faint full ring
 * behind a solid arc.
 */
public class CircleProgressBar extends View {

    private float progress = 0;
    private final float strokeWidth;
    private final RectF rect = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels turned into real pixels, e.g. density 2.0 gives a 16 px
        // stroke.
        strokeWidth = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        // Gives the ring a visible default colour before any caller runs setColor.
        setColor(android.R.color.darker_gray);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke keeps the stroke's outer half inside the view, e.g. a 200x300
        // view with a 16 px stroke gives size 184, left 8 and top 58.
        float size = Math.min(getWidth(), getHeight()) - strokeWidth;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        rect.set(left, top, left + size, top + size);
        canvas.drawOval(rect, backgroundPaint);
        // Start angle -90 is twelve o'clock, and the sweep scales progress to degrees, e.g.
        // progress 25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(rect, -90, 360 * progress / 100, false, foregroundPaint);
    }

    /**
     * Called by the animator through the "progress" property.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // The name "progress" makes the animator call setProgress on each frame, so that setter
        // must stay public under that name. The animation starts from the current value, so a new
        // call continues from where the ring stands.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Takes a colour resource id (the member screen passes R.color.poketred), not a colour value.
     */
    public void setColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        foregroundPaint.setColor(color);
        backgroundPaint.setColor(color);
        // Must come after setColor on the paint, because setting a colour also sets its alpha; 60
        // out of 255 makes the background ring faint.
        backgroundPaint.setAlpha(60);
        invalidate();
    }
}
