/*
 * A text view that, after each measure, checks whether its text overflows maxLines lines of the
 * available width and, if so, shortens it and swaps the platform's ellipsis character for a
 * configurable ellipsis string drawn in its own color. The ellipsis text and color are read from
 * styled attributes in the first init block, and the colored span is built once from them right
 * after.
 */
package com.prileno.ellipsizedtextview

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import com.syvovan.android.R

class EllipsizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private val defaultEllipsis: Char
        get() = '\u2026'
    private val defaultEllipsisColor: Int
        get() = textColors.defaultColor
    private val textBuilder = SpannableStringBuilder()

    var ellipsis: String = defaultEllipsis.toString()
    var ellipsisColor: Int = defaultEllipsisColor

    init {

        attrs?.also {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.EllipsizedTextView, 0, 0)

            if (typedArray != null) {
                ellipsis = typedArray.getString(R.styleable.EllipsizedTextView_elip_text) ?: defaultEllipsis.toString()
                ellipsisColor = typedArray.getColor(R.styleable.EllipsizedTextView_elip_color, defaultEllipsisColor)

                typedArray.recycle()
            }
        }
    }

    /**
     * Declared after the attribute init block because Kotlin runs property initializers and init
     * blocks in source order, so the span is built from the styled ellipsis rather than the
     * default.
     */
    private val ellipsisSpan = SpannableString(ellipsis)

    init {
        ellipsisSpan.setSpan(ForegroundColorSpan(ellipsisColor), 0, ellipsis.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Width left for text once compound padding on both sides is removed.
        val maxWidth = measuredWidth.toFloat() - compoundPaddingLeft - compoundPaddingRight

        // Treats all lines as one run maxLines widths long; if ellipsize returns the text
        // unchanged, it already fits and nothing is replaced.
        val exactCharatersFit =
            TextUtils.ellipsize(text, paint, maxWidth * maxLines.toFloat(), ellipsize)
        // No need to ellipsize with SpannableStringBuilder if already good
        if (exactCharatersFit.toString() != text.toString()) {
            // If it hits maxLines with no ellipsization,
            // then remove the range of text we don't need
            val charactersPlusEllipsis = TextUtils.ellipsize(
                text,
                paint,
                (maxWidth - paint.measureText(ellipsis)) * maxLines.toFloat(),
                ellipsize
            )

            // The second pass shrinks each line by the custom ellipsis width to make room for it,
            // but the platform still inserts its single ellipsis character, which is found here so
            // it can be swapped for the span.
            val ellipsisPlace = charactersPlusEllipsis.indexOf(defaultEllipsis)

            // Nothing to replace when no room was left for the ellipsis
            if (ellipsisPlace >= 0) {
                // The builder is reused across measures, so it is emptied first to keep earlier
                // results from piling up.
                textBuilder.clear()
                text = textBuilder
                    .append(charactersPlusEllipsis)
                    .replace(ellipsisPlace, ellipsisPlace + 1, ellipsisSpan)
            }
        }
    }
}
