/*
 * Defines the fixed set of gallery grid arrangements, each mapped by Gson's @SerializedName to an
 * exact wire string, so a JSON value such as "3TOT##1POL*2SQR" reads as GRID_1POL_2SQR. Each
 * constant holds a private list of image view ids and overrides the three abstract properties at
 * the bottom: placeholders returns that list, itemCount returns its size, and gridLayout names the
 * layout resource for the arrangement. For the grid constants the leading number in the serialized
 * name equals the constant's itemCount. The two swipable constants have no placeholders and share
 * one switcher layout.
 */
package com.syvovan.android.gallery

import com.google.gson.annotations.SerializedName
import com.syvovan.android.R

/**
 * Gson matches the annotated strings exactly, so renaming a constant leaves the wire format
 * unchanged, while editing a SerializedName value changes which JSON input maps to it.
 */
enum class GalleryGridType {
    @SerializedName("4TOT##1LST*3SQB")
    GRID_1LST_3SQB {
        // Order matters: index i of placeholders is image_view_{i+1}, so the first item always
        // goes to image_view_1.
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3,
                R.id.image_view_4
        )

        // A getter, so itemCount is read from the list each time; here it is 4.
        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        // Unlike the two getters above, gridLayout is a stored value set once when the constant is
        // created.
        override val gridLayout = R.layout.view_gallery_grid_1lt_3sb
    },
    @SerializedName("4TOT##1POL*3LSR")
    GRID_1POL_3LSR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3,
                R.id.image_view_4
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1pl_3lr
    },
    @SerializedName("4TOT##1POL*3SQR")
    GRID_1POL_3SQR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3,
                R.id.image_view_4
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1pl_3sr
    },
    @SerializedName("4TOT##2LST*2LSB")
    GRID_2LST_2LSB {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3,
                R.id.image_view_4
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_2lt_2lb
    },
    /**
     * The three-item constants list only image_view_1 to image_view_3, so itemCount is 3 for each
     * of them.
     */
    @SerializedName("3TOT##1POL*2LSR")
    GRID_1POL_2LSR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1pl_2lr
    },
    @SerializedName("3TOT##1POL*2SQR")
    GRID_1POL_2SQR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1pl_2sr
    },
    @SerializedName("3TOT##1LST*2LSB")
    GRID_1LST_2LSB {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2,
                R.id.image_view_3
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1lt_2lb
    },
    /**
     * The two-item constants list image_view_1 and image_view_2, giving itemCount 2.
     */
    @SerializedName("2TOT##1POL*1POR")
    GRID_1POL_1POR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1pl_1pr
    },
    @SerializedName("2TOT##1LST*1LSB")
    GRID_1LST_1LSB {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1lt_1lb
    },
    @SerializedName("2TOT##1LSL*1LSR")
    GRID_1LSL_1LSR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1ll_1lr
    },
    @SerializedName("2TOT##1SQL*1SQR")
    GRID_1SQL_1SQR {
        private val placeholderIds = listOf(
                R.id.image_view_1,
                R.id.image_view_2
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1sl_1sr
    },
    @SerializedName("1TOT##1LS")
    GRID_1LS {
        private val placeholderIds = listOf(
                R.id.image_view_1
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        // GRID_1LS and GRID_1PO use the same layout and the same single placeholder; they differ
        // only in their serialized names.
        override val gridLayout = R.layout.view_gallery_grid_1ic
    },
    @SerializedName("1TOT##1PO")
    GRID_1PO {
        private val placeholderIds = listOf(
                R.id.image_view_1
        )

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_gallery_grid_1ic
    },
    // Special case where we want swipable gallery
    @SerializedName("LS##swipable")
    GRID_LS_SWIPABLE {
        // An empty list makes itemCount 0 and placeholders empty, so this constant supplies no
        // image view ids at all, only the switcher layout.
        private val placeholderIds = listOf<Int>()

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_switcher_layout
    },
    @SerializedName("SQ##swipable")
    GRID_SQ_SWIPABLE {
        private val placeholderIds = listOf<Int>()

        override val itemCount get() = placeholderIds.size
        override val placeholders get() = placeholderIds
        override val gridLayout = R.layout.view_switcher_layout
    };

    /**
     * Every constant overrides all three properties below, so code holding a GalleryGridType can
     * read them without checking which constant it has.
     */
    abstract val itemCount: Int
    abstract val placeholders: List<Int>
    abstract val gridLayout: Int
}
