package com.fendetor.singapore.maintools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Takes the text to encode from a zxing ENCODE Intent (extra "ENCODE_DATA") and draws QR bitmaps.
 * The Intent is only read, never started.
 */
public class QRCodeEncoder {

    private final String contents;

    public QRCodeEncoder(Context context, Intent intent) {
        contents = intent.getStringExtra("ENCODE_DATA");
    }

    public String getContents() {
        return contents;
    }

    /**
     * Dark modules are drawn in color on white. Empty contents throw IllegalArgumentException.
     */
    public static Bitmap CreateQRImageBitmap(String contents, BarcodeFormat format, int width, int height, int color) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
