/*
 * Gathers the image viewer layout's view ids as static ints, so other code can refer to them
 * through one holder. Each field only copies the matching R.id value.
 */
package com.syvovan.android;

/**
 * The ids of the image viewer's views (layout image_viewer_activity).
 */
public final class ViewIds {
    public static final int viewerPager = R.id.viewer_pager;
    public static final int viewerImageCount = R.id.viewer_image_count;
    public static final int viewerItemOverflow = R.id.viewer_item_overflow;
    public static final int viewerTopPanel = R.id.viewer_top_panel;
    public static final int viewerBottomPanel = R.id.viewer_bottom_panel;
    public static final int likeIcon = R.id.like_icon;
    public static final int likeCount = R.id.like_count;
    public static final int listCount = R.id.list_count;
    public static final int viewerWatchlistButton = R.id.viewer_watchlist_button;
    public static final int viewerShareButton = R.id.viewer_share_button;
    public static final int viewerShareCount = R.id.viewer_share_count;

    /**
     * The private constructor stops anyone from creating an instance. Only the static fields are
     * meant to be used.
     */
    private ViewIds() {
    }
}
