package com.syvovan.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crop whose kept region is chosen by focus fractions. 0 keeps the left or top edge, 1
 * keeps the right or bottom edge, and 0.5 centres.
 */
public class FocusCropTransform extends BitmapTransformation {

    private static final String ID = "com.syvovan.android.util.FocusCropTransform";
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public FocusCropTransform(float x, float y) {
        this.focusX = x;
        this.focusY = y;
    }

    /**
     * Scales toCrop so that it covers width x height and crops the overflow,
     * using xPos and yPos to choose which part of the image is kept.
     */
    private static Bitmap cropBitmap(@Nullable Bitmap recycled, Bitmap toCrop, int width,
                                     int height, float xPos, float yPos) {
        if (toCrop == null) {
            return null;
        } else if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
            // When the size already matches, the input itself is returned, and the pooled bitmap
            // goes unused.
            return toCrop;
        }
        final float scale;
        float dx = 0, dy = 0;
        Matrix m = new Matrix();
        // Compares aspect ratios by cross-multiplying. A source wider than the target is scaled to
        // the target height and cropped horizontally.
        if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
            scale = (float) height / (float) toCrop.getHeight();
            // Example: 200x100 into 100x100 gives scale 1 and dx = (100 - 200) * 0.5 = -50, which
            // keeps the middle.
            dx = (width - (toCrop.getWidth() * scale)) * xPos; //pick proper horizontal side to crop from
        } else {
            scale = (float) width / (float) toCrop.getWidth();
            dy = (height - (toCrop.getHeight() * scale)) * yPos; //pick proper vertical side to crop from
        }
        m.setScale(scale, scale);
        // Offsets are snapped to whole pixels.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        final Bitmap result;
        if (recycled != null) {
            result = recycled;
        } else {
            result = Bitmap.createBitmap(width, height, getConfigOrDefault(toCrop));
        }
        // We don't add or remove alpha, so keep the alpha setting of the Bitmap we were given.
        TransformationUtils.setAlpha(toCrop, result);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toCrop, m, paint);
        return result;
    }

    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + focusX + "," + focusY).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FocusCropTransform && ((FocusCropTransform) o).focusX == focusX
                && ((FocusCropTransform) o).focusY == focusY;
    }

    @Override
    public int hashCode() {
        return (ID + focusX + "," + focusY).hashCode();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap cropped = cropBitmap(recycled, toTransform, outWidth, outHeight, focusX, focusY);
        // cropped differs from recycled when the input was returned unchanged or was null.
        if (recycled != null && recycled != cropped) {
            recycled.recycle(); //if reusable bitmap was not reused and a new one was created, we should recycle
        }
        return cropped;
    }
}
