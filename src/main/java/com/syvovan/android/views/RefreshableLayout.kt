/*
 * Drags the last child down by half the finger's travel once it cannot scroll up, and on release
 * either holds it at the trigger offset in the refreshing state or returns it to zero.
 * onInterceptTouchEvent records the down and claims downward moves, onTouchEvent feeds each move
 * to moveContent, and moveContent alone updates offset, the content's translation, the indicator's
 * visibility and the progress callback. onLayout reads offset to keep the indicator hidden at
 * rest.
 */
package com.syvovan.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Pull-to-refresh container. The first child added is the indicator, shown at the top while the
 * content (the other child) is pulled down; a pull past the trigger distance starts a refresh and
 * calls the refresh listener. isRefreshing stays true until the owner sets it back to false.
 */
open class RefreshableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    /**
     * 64 dp in pixels (128 px at density 2): the distance a release must reach to refresh, and the
     * offset the content rests at while refreshing.
     */
    private val triggerOffset = 64 * context.resources.displayMetrics.density
    private val maxOffset = 96 * context.resources.displayMetrics.density
    private var onRefresh: (() -> Unit)? = null
    private var onProgress: ((Float) -> Unit)? = null
    private var downY = 0f
    private var pulling = false
    private var offset = 0f

    /**
     * Equal values return early, so start/stopRefreshing run once per change. Setting true from
     * code moves the content but does not call the refresh listener.
     */
    var isRefreshing: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (value) startRefreshing() else stopRefreshing()
        }

    fun setOnRefreshListener(listener: () -> Unit) {
        onRefresh = listener
    }

    /**
     * Both setters write one field, so the last call wins.
     */
    fun setOnRefreshListener(listener: OnRefreshListener) {
        onRefresh = { listener.onRefresh() }
    }

    fun setOnProgressListener(listener: (Float) -> Unit) {
        onProgress = listener
    }

    open fun startRefreshing() {
        moveContent(triggerOffset)
    }

    open fun stopRefreshing() {
        moveContent(0f)
    }

    private val indicator: View? get() = if (childCount > 1) getChildAt(0) else null
    private val content: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun moveContent(y: Float) {
        offset = y
        content?.translationY = y
        indicator?.visibility = if (y > 0f) View.VISIBLE else View.INVISIBLE
        // Share of the trigger distance, capped at 1: an offset of 32 dp reports 0.5, and the 96
        // dp maximum also reports 1.
        onProgress?.invoke(Math.min(1f, y / triggerOffset))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A null content makes the comparison true, so nothing is intercepted; a content that can
        // still scroll up keeps the gesture.
        if (!isEnabled || isRefreshing || content?.canScrollVertically(-1) != false) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> pulling = ev.y - downY > 0
        }
        return pulling
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            // Half the travel from downY, clamped to 0..maxOffset. At density 1 a 150 px drag
            // gives 75 px, past the 64 px trigger, while a 100 px drag gives 50 and springs back
            // on release.
            MotionEvent.ACTION_MOVE -> moveContent(Math.max(0f, Math.min(maxOffset, (ev.y - downY) / 2)))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                // CANCEL counts as a release too. The setter snaps the content to exactly
                // triggerOffset before the listener runs.
                if (offset >= triggerOffset) {
                    isRefreshing = true
                    onRefresh?.invoke()
                } else {
                    moveContent(0f)
                }
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The indicator is measured with its own layout params; every other child is forced to
            // the padded size.
            if (child == indicator) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            } else {
                child.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == indicator) {
                val left = (width - child.measuredWidth) / 2
                child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
                if (offset == 0f) child.visibility = View.INVISIBLE
            } else {
                child.layout(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            }
        }
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams = LayoutParams(p)

    /**
     * Params of another type fail here, and ViewGroup then converts them through
     * generateLayoutParams(p).
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }
}
