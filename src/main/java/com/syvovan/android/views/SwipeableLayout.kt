/*
 * Moves the layout itself, not a child, down with the finger once a gesture turns mainly downward
 * beyond the touch slop. On release it either reports the close to the listener or snaps back. Raw
 * screen coordinates are used because the view's own translation would shift local ones.
 */
package com.syvovan.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Swipe-down-to-dismiss container: a vertical drag moves the content with the finger; released
 * past a quarter of the height it reports the layout closed, otherwise the content springs back.
 */
class SwipeableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnLayoutCloseListener {
        fun onSwipeStarted()
        fun onLayoutClosed()
        fun onSwipeCancelled()
    }

    private var listener: OnLayoutCloseListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var swiping = false

    fun setOnLayoutCloseListener(listener: OnLayoutCloseListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> startSwipeIfVertical(ev)
        }
        return swiping
    }

    private fun startSwipeIfVertical(ev: MotionEvent) {
        val dy = ev.rawY - downY
        // Downward only, and steeper than sideways: dy 30 with dx 40 stays with the children. The
        // !swiping check makes onSwipeStarted fire once per gesture.
        if (!swiping && dy > touchSlop && dy > Math.abs(ev.rawX - downX)) {
            swiping = true
            listener?.onSwipeStarted()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                startSwipeIfVertical(ev)
                if (swiping) translationY = Math.max(0f, ev.rawY - downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (swiping) {
                swiping = false
                // With a height of 800 the threshold is 200: a release at 250 closes, and one at
                // 150 springs back. On close the translation is left as it is.
                if (translationY > height / 4f) {
                    listener?.onLayoutClosed()
                } else {
                    translationY = 0f
                    listener?.onSwipeCancelled()
                }
            }
        }
        // Always true, so this view keeps the rest of any gesture it receives.
        return true
    }
}
