/*
 * A pull-to-refresh layout that uses a looping Lottie animation as its indicator. While the user
 * pulls, the reported progress sets the animation's frame. Starting a refresh resumes the
 * animation, and stopping pauses it. The animation resource comes from a styled attribute and
 * falls back to R.raw.pull_to_refresh, and it must be resolved before init first reads the lazy
 * view. The layout stops intercepting touches during horizontal drags, so children that scroll
 * sideways keep their gestures.
 */
package com.syvovan.android.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.syvovan.android.R
import com.syvovan.android.StyleableAttrs
import androidx.core.view.ViewCompat

class SyvovanSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RefreshableLayout(context, attrs, defStyle) {

    private var touchDownX = 0f

    /**
     * Becomes true once a gesture moves sideways past touchSlop, and stays true until the next
     * ACTION_DOWN.
     */
    private var isDragging = false

    private var animationResId = -1

    private val lottieAnimationView: LottieAnimationView by lazy {
        val animation = LottieAnimationView(context)

        // A value of -1 means no resource was resolved, so reading the view before init sets
        // animationResId ends up here.
        if (animationResId == -1) {
            // We'll bail here, since we can't resolve an animation to use.
            throw IllegalStateException("Could not resolve an animation for your pull to refresh layout")
        }

        animation.setAnimation(animationResId)

        animation.repeatCount = LottieDrawable.INFINITE
        // At density 2.0 this makes a 64 by 64 pixel view, and the bottom margin below works out
        // to 64 pixels in the same way.
        val dp32 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32.0F,
            context.resources.displayMetrics
        ).toInt()

        animation.layoutParams = RefreshableLayout.LayoutParams(RefreshableLayout.LayoutParams(dp32, dp32)).apply {
            bottomMargin = (32.0F * context.resources.displayMetrics.density).toInt()
        }
        ShapeDrawable(OvalShape()).apply {
            paint.color = Color.TRANSPARENT
        }
        // This is 4dp of elevation, for example 8 pixels at density 2.0.
        val elevation = 4 * context.resources.displayMetrics.density
        ViewCompat.setElevation(animation, elevation)

        animation
    }

    private val touchSlop: Int =
        ViewConfiguration.get(context).scaledTouchSlop

    override fun startRefreshing() {
        super.startRefreshing()
        lottieAnimationView.resumeAnimation()
    }

    override fun stopRefreshing() {
        super.stopRefreshing()
        lottieAnimationView.pauseAnimation()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // With touchSlop 16 and a down event at x=100, a move to x=120 gives xDiff 20, so
                // the layout stops intercepting for the rest of that gesture.
                val xDiff: Float = Math.abs(ev.x - touchDownX)
                // Touch slop should be calculated using ViewConfiguration constants.
                if (isDragging || xDiff > touchSlop) {
                    // Horizontal drag: don't intercept

                    isDragging = true
                    return false
                }
            }

            MotionEvent.ACTION_DOWN -> {
                val dup: MotionEvent = MotionEvent.obtain(ev)
                touchDownX = dup.x
                dup.recycle()
                isDragging = false
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    init {
        val array: TypedArray = context.theme.obtainStyledAttributes(
            attrs, StyleableAttrs.fontPathAttrs, defStyle, 0
        )

        // Reads index 0 of StyleableAttrs.fontPathAttrs, and the default value keeps
        // animationResId from staying at -1 when the attribute is not set.
        animationResId = array.getResourceId(0, R.raw.pull_to_refresh)

        // This first read of the lazy property builds the animation view, which is why
        // animationResId has to be set above it.
        addView(lottieAnimationView)
        array.recycle()

        setOnProgressListener {
            lottieAnimationView.setProgress(it)
        }
        setOnRefreshListener {
            lottieAnimationView.resumeAnimation()
        }
    }

    fun setColorSchemeResources(color: Int) {
        // The argument is used directly as a color value in an SRC_ATOP filter, and KeyPath("**")
        // applies that filter to every layer of the animation.
        val color = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val filter = LottieValueCallback<ColorFilter>(color)

        lottieAnimationView.addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER, filter
        )
    }
}
