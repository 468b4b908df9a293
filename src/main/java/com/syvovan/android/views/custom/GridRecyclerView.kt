/*
 * A RecyclerView that gives grid layout animations a row and column for each child when it has an
 * adapter and a GridLayoutManager, so cell animations can be staggered by position; otherwise it
 * falls back to the default parameters.
 */
package com.syvovan.android.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController

import androidx.recyclerview.widget.GridLayoutManager

import com.syvovan.android.views.CustomRecyclerView

class GridRecyclerView(context: Context, attrs: AttributeSet?) :
    CustomRecyclerView(context, attrs) {

    override fun attachLayoutAnimationParameters(child: View, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val adapter = this.adapter
        val layoutManager = this.layoutManager
        if (adapter != null && layoutManager is GridLayoutManager) {
            // Reuses grid parameters already on the child and creates new ones only when none of
            // that type are present.
            var animationParams = params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
            }
            params.layoutAnimationParameters = animationParams

            val columns = layoutManager.spanCount
            animationParams.count = count
            animationParams.index = index
            animationParams.columnsCount = columns
            // Integer division rounded up, e.g. 6 children in 3 columns gives 2 rows, 7 gives 3.
            animationParams.rowsCount = (count + columns - 1) / columns

            // Positions are counted back from the last child, so a partial row lands at the top;
            // e.g. count 7, columns 3, index 0 gives inverted 6, column 2, row 0, and index 1
            // gives inverted 5, column 0, row 1.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }

    }


}
