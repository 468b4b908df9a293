/*
 * Draws a rating scale of 41 ticks, indices 0 to 40, and lets the user pick one by touch. Touches
 * store the finger x in currentX and invalidate; each draw restores or persists currentX through
 * AppPreferences, lays the ticks out from the width, and draws the tick nearest currentX as
 * selected, raising its near neighbours.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovan.android.R;
import com.syvovan.android.callbacks.FloatCallback;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.AppUtils;

public class RatingScale extends View {
    /**
     * Selection position in pixels, not a tick index; zero or below means none is set, so the next
     * draw loads the cached one.
     */
    private float currentX = -1;
    private float rating = 0;
    private float stepWidth, maxX;
    private float density;
    private FloatCallback ratingListener;
    /**
     * Indexed by tick 0 to 40 and parsed with Color.parseColor, so it needs at least 41 parseable
     * entries; icons has exactly 41.
     */
    private String[] colors = AppConstants.colors;
    private Integer[] icons = new Integer[]{
            R.mipmap.rating_00, R.mipmap.rating_01, R.mipmap.rating_02, R.mipmap.rating_03,
            R.mipmap.rating_04, R.mipmap.rating_05, R.mipmap.rating_06, R.mipmap.rating_07,
            R.mipmap.rating_08, R.mipmap.rating_09, R.mipmap.rating_10, R.mipmap.rating_11,
            R.mipmap.rating_12, R.mipmap.rating_13, R.mipmap.rating_14, R.mipmap.rating_15,
            R.mipmap.rating_16, R.mipmap.rating_17, R.mipmap.rating_18, R.mipmap.rating_19,
            R.mipmap.rating_20, R.mipmap.rating_21, R.mipmap.rating_22, R.mipmap.rating_23,
            R.mipmap.rating_24, R.mipmap.rating_25, R.mipmap.rating_26, R.mipmap.rating_27,
            R.mipmap.rating_28, R.mipmap.rating_29, R.mipmap.rating_30, R.mipmap.rating_31,
            R.mipmap.rating_32, R.mipmap.rating_33, R.mipmap.rating_34, R.mipmap.rating_35,
            R.mipmap.rating_36, R.mipmap.rating_37, R.mipmap.rating_38, R.mipmap.rating_39,
            R.mipmap.rating_40
    };
    private boolean touching;

    public RatingScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity();
    }

    /**
     * Stores the pixel position, not the tick index.
     */
    private void saveCachedRating(float rating) {
        AppPreferences.getInstance().putFloat("cachedRating", rating);
    }

    private void drawThumb(Canvas canvas, float x, float y, int index) {
        Paint thumbPaint = new Paint();
        thumbPaint.setColor(Color.parseColor(colors[index]));
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(toPx(10));
        thumbPaint.setStrokeJoin(Paint.Join.ROUND);

        canvas.drawCircle(x, y * 0.846f, toPx(16), thumbPaint);

        Paint arrowPaint = new Paint();
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scale_drawer_arrow), x - toPx(10), y * 4f / 5 - toPx(5), arrowPaint);
    }

    private void drawScale(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();

        restoreRating();

        Paint p = new Paint();
        p.setStrokeWidth(toPx(3));
        p.setAntiAlias(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Right limit for accepted touches; it is set only here, so it is 0 and every touch is
        // rejected until the first draw.
        maxX = getWidth() * (37 / 40f);

        // Example: density 2 and width 900px give a step of (900 - 84) / 41 ≈ 19.9px, so tick 10
        // sits at 42 + 199 = 241px.
        stepWidth = (width - toPx(42)) / 41;

        // The tick under the touch point is selected; its neighbours are raised by a shrinking offset.
        for (int x = 0; x < 41; x++) {
            float dx = x * stepWidth + toPx(21);

            if (currentX > (dx - stepWidth * 0.5) && currentX < (dx + stepWidth * 0.5)) {
                drawSelectedTick(canvas, x, dx, height);
            } else if (currentX > (dx - stepWidth * 1.5) && currentX < (dx + stepWidth * 1.5)) {
                drawTick(canvas, p, x, height, dx, toPx(12));
            } else if (currentX > (dx - stepWidth * 2.5) && currentX < (dx + stepWidth * 2.5)) {
                drawTick(canvas, p, x, height, dx, toPx(6));
            } else {
                drawTick(canvas, p, x, height, dx, -1);
            }
        }
    }

    private void drawTickLine(Canvas canvas, float x, float height, int level) {
        Paint p = new Paint();
        p.setColor(Color.parseColor(colors[level]));
        p.setAntiAlias(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(toPx(3));

        canvas.drawLine(x, height / 9f, x, (height * 8f) / 9f, p);
    }

    /**
     * Draws a 40dp by 27dp rounded box centred at 13% of the height in the tick's colour, with
     * that tick's icon offset 12dp up and left of the box centre.
     */
    private void drawLabel(Canvas canvas, float x, float height, int level, String label) {
        Paint lPaint = new Paint();
        lPaint.setStrokeWidth(toPx(10));
        lPaint.setAntiAlias(true);
        lPaint.setColor(Color.parseColor(colors[level]));
        lPaint.setStrokeJoin(Paint.Join.ROUND);

        float labelHeight = height * 0.13f;
        float labelWidth = toPx(20);
        float labelCurveHeight = toPx(13.5f);

        canvas.drawRoundRect(new RectF(x - labelWidth, labelHeight - labelCurveHeight, x + labelWidth, labelHeight + labelCurveHeight), 36, 36, lPaint);

        Paint arrowPaint = new Paint();
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), icons[level]), x - toPx(12), labelHeight - toPx(12), arrowPaint);
    }

    private void initDensity() {
        density = getResources().getDisplayMetrics().density;
    }

    private Typeface getBoldTypeface() {
        AssetManager assetManager = getResources().getAssets();

        return Typeface.create(Typeface.createFromAsset(assetManager, "fonts/primary_bold.ttf"), Typeface.BOLD);
    }

    private float getCachedRating() {
        return AppPreferences.getInstance().getFloatValue("cachedRating");
    }

    /**
     * Runs on every draw: with no position set it loads the cached one, otherwise it writes the
     * current one to preferences.
     */
    private void restoreRating() {
        if (currentX <= 0) {
            currentX = getCachedRating();
        } else {
            saveCachedRating(currentX);
        }
    }

    /**
     * Reports the tick index only while a touch is in range, and on every redraw, so the listener
     * can get the same value repeatedly.
     */
    private void drawSelectedTick(Canvas canvas, int x, float dx, float height) {
        if (touching && ratingListener != null) {
            ratingListener.onValueChanged(x);
        }

        drawTickLine(canvas, dx, height, x);
        drawLabel(canvas, dx, height, x, String.valueOf(((float) x / 10 + 1)));
        drawThumb(canvas, dx, height, x);
    }

    /**
     * lineStart and lineDelta are the two y ends: regular ticks run from 52% to 75% of the height,
     * and every tenth tick from 75% to 25%.
     */
    private void drawTick(Canvas canvas, Paint p, int x, float height, float dx, float yOffset) {
        float lineStart = 0.52f * height;
        float lineDelta = 3f * height / 4;

        if (x % 10 == 0) {
            lineStart = 3f * height / 4;
            lineDelta = height / 4;
        }

        // -1 marks an unraised tick; a positive offset lifts both ends by that many pixels.
        if (yOffset != -1) {
            lineStart -= yOffset;
            lineDelta -= yOffset;
        }

        // Ticks left of the selection take their own colour; the rest use the theme's default bar
        // colour.
        p.setColor(currentX > dx ? Color.parseColor(colors[x]) : AppUtils.getThemeColor(getContext(), R.attr.themeRatingScaleDefaultBarColor));

        canvas.drawLine(dx, lineStart, dx, lineDelta, p);
    }

    /**
     * Converts dp to pixels, e.g. 21dp at density 2 is 42px.
     */
    protected final float toPx(float val) {
        return val * density;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        // Same layout as drawScale, so rating is a tick index: at density 2 and width 900px,
        // rating 10 gives about 241px and selects tick 10.
        this.currentX = toPx(21) + ((getWidth() - toPx(42)) / 41) * rating;
        invalidate();
        if (ratingListener != null) ratingListener.onValueChanged(rating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        // Touches outside 20dp to maxX clear touching, which stops listener reports, but keep the
        // last currentX.
        if (eventX >= toPx(20) && eventX <= maxX) {
            currentX = eventX;
            touching = true;
            invalidate();
        } else {
            touching = false;
        }
        // Consumes every event so the view keeps receiving the whole gesture.
        return true;
    }

    public void setRatingListener(FloatCallback ratingListener) {
        this.ratingListener = ratingListener;
    }
}
