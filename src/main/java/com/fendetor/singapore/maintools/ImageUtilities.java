package com.fendetor.singapore.maintools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Bitmap and colour helpers for the program images.
 */
public class ImageUtilities {

    /**
     * Returns a copy of the bitmap with its corners rounded by radius pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // Only the pixels inside the rounded rectangle keep the picture.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Rounded copy of the bitmap with a white frame border pixels wide drawn along its edge.
     */
    public static Bitmap getRoundedCornerBitmapwithborder(Bitmap bitmap, int radius, int border) {
        Bitmap output = getRoundedCornerBitmap(bitmap, radius);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        float half = border / 2f;
        canvas.drawRoundRect(new RectF(half, half, output.getWidth() - half, output.getHeight() - half), radius, radius, paint);
        return output;
    }

    /**
     * Splits a hex colour such as "FF8800" or "#FF8800" into [red, green, blue]. A colour that
     * cannot be read gives black.
     */
    public static ArrayList<Integer> getRGBValues(String color) {
        ArrayList<Integer> rgb = new ArrayList<>();
        int value;
        try {
            value = Color.parseColor(color.trim().startsWith("#") ? color.trim() : "#" + color.trim());
        } catch (IllegalArgumentException e) {
            value = Color.BLACK;
        }
        rgb.add(Color.red(value));
        rgb.add(Color.green(value));
        rgb.add(Color.blue(value));
        return rgb;
    }
}
