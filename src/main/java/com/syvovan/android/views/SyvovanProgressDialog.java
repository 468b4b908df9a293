/*
 * A RelativeLayout overlay holding a Lottie animation view, which is found by id once inflation
 * ends. show, hide and isShowing only toggle and read this layout's visibility. An optional size
 * read from XML in the constructor is applied to the animation view in onFinishInflate, because
 * the child does not exist earlier.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.StyleableAttrs;

public class SyvovanProgressDialog extends RelativeLayout {
    private LottieAnimationView animationView;

    private float spinnerSize = 0;

    public SyvovanProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.tabLayoutAttrs);
        // Index 0 of the shared attribute array; 0 when unset, which later means keep the layout's
        // own size.
        float spinnerSize = typedArray.getFloat(0, 0);
        typedArray.recycle();
        this.spinnerSize = spinnerSize;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = findViewById(R.id.custom_progress_dialog);
        if (spinnerSize == 0) return;
        setSpinnerSize(spinnerSize);

    }


    /**
     * Needs onFinishInflate to have run, or animationView is null. Example: 48 dp on a density 2.0
     * screen gives 96 px, used for both height and width so the spinner stays square; the int cast
     * drops any fraction.
     */
    public void setSpinnerSize(float dpSize) {

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpSize, getResources().getDisplayMetrics());
        animationView.getLayoutParams().height = height;
        animationView.getLayoutParams().width = height;
        animationView.requestLayout();


    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE counts as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }


    public void setTransparentBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_bg));
    }

    public void setSpinnerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

}
