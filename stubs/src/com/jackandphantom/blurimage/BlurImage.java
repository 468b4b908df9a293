package com.jackandphantom.blurimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Stand-in for the BlurImage library (com.jackandphantom.android:blurimage, not served): blurs a
 * bitmap with a box blur of the given radius and sets it on an ImageView, on a background thread
 * when async is set. Only the members the app calls.
 */
public class BlurImage {
    private Bitmap source;
    private float intensity = 10f;
    private boolean async;

    private BlurImage() {
    }

    public static BlurImage with(Context context) {
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public BlurImage intensity(float value) {
        intensity = value;
        return this;
    }

    public BlurImage Async(boolean value) {
        async = value;
        return this;
    }

    public void into(ImageView imageView) {
        if (source == null) return;
        if (!async) {
            imageView.setImageBitmap(blur(source, (int) intensity));
            return;
        }
        Bitmap bitmap = source;
        int radius = (int) intensity;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap blurred = blur(bitmap, radius);
            imageView.post(() -> imageView.setImageBitmap(blurred));
        });
    }

    static Bitmap blur(Bitmap in, int radius) {
        int w = in.getWidth(), h = in.getHeight();
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(px, tmp, w, h, radius, 1, w);
        pass(tmp, px, h, w, radius, w, 1);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // Averages each pixel with its neighbours within radius along one axis.
    private static void pass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[base + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
