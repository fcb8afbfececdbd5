// Stands in for the unserved library com.iarcuschin:simpleratingbar (only the members the app calls).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars filled up to the rating. Touching a star sets the rating to it (in steps of
 * stepSize) and tells the listener; setRating does the same with fromUser false. Sizes are pixels.
 */
public class SimpleRatingBar extends View {

    public enum Gravity {
        Left, Right
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private int numberOfStars = 5;
    private float rating = 0;
    private float stepSize = 1;
    private float starSize = 50;
    private float starsSeparation = 4;
    private boolean drawBorderEnabled = true;
    private Gravity gravity = Gravity.Left;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingBarChangeListener listener;

    /**
     * This stub has only this Context constructor, so the view can be built in code but not
     * inflated from layout XML, unlike the library's view, which also has AttributeSet
     * constructors that read its XML attributes.
     */
    public SimpleRatingBar(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.YELLOW);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setStrokeWidth(2);
    }

    public void setNumberOfStars(int numberOfStars) {
        this.numberOfStars = numberOfStars;
        requestLayout();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setDrawBorderEnabled(boolean enabled) {
        this.drawBorderEnabled = enabled;
        invalidate();
    }

    public void setStarBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setStarsSeparation(float separation) {
        this.starsSeparation = separation;
        requestLayout();
    }

    public void setStarCornerRadius(float radius) {
        fillPaint.setPathEffect(new CornerPathEffect(radius));
        borderPaint.setPathEffect(new CornerPathEffect(radius));
        invalidate();
    }

    public void setStarSize(float size) {
        this.starSize = size;
        requestLayout();
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void changeRating(float newRating, boolean fromUser) {
        // Rounded up to the step and kept within 0..numberOfStars.
        float stepped = (float) Math.ceil(newRating / stepSize) * stepSize;
        rating = Math.max(0, Math.min(numberOfStars, stepped));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    private float starsWidth() {
        return numberOfStars * starSize + Math.max(0, numberOfStars - 1) * starsSeparation;
    }

    private float startX() {
        return gravity == Gravity.Left ? getPaddingLeft() : getWidth() - getPaddingRight() - starsWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(starsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < numberOfStars; i++) {
            float left = startX() + i * (starSize + starsSeparation);
            buildStar(left, top);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                // A partly filled star is clipped at its filled share of the width.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * filled, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            if (drawBorderEnabled) {
                canvas.drawPath(starPath, borderPaint);
            }
        }
    }

    /**
     * Five-pointed star inside the square at (left, top) with side starSize.
     */
    private void buildStar(float left, float top) {
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        starPath.reset();
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                changeRating((event.getX() - startX()) / (starSize + starsSeparation), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
