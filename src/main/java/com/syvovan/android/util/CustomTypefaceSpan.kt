package com.syvovan.android.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A [android.text.style.TypefaceSpan] that applies the given typeface, faking bold and
 * italic where the paint's current style has them but the typeface does not.
 */
class CustomTypefaceSpan(family: String?, private val typeface: Typeface?) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    private fun applyTypeface(paint: Paint, typeface: Typeface?) {
        val oldTypeface = paint.typeface
        val oldStyle = oldTypeface?.style ?: 0
        // These are the style bits the current paint has that the new typeface lacks. For example,
        // an old BOLD_ITALIC (3) over a BOLD face gives 2, so only italic is faked. A null
        // typeface throws here.
        val fakeStyle = oldStyle and typeface!!.style.inv()
        if ((fakeStyle and Typeface.BOLD) != 0) {
            paint.isFakeBoldText = true
        }
        if ((fakeStyle and Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right to imitate italic.
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
