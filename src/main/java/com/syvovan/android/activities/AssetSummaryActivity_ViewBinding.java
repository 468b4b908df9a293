/*
 * Holds the ButterKnife binding for the summary activity. The constructor finds each required view
 * in source by id and assigns it to the matching field after the superclass has bound its own
 * fields. unbind nulls those fields and then passes to the superclass, and it can run only once
 * per binding.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class AssetSummaryActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private AssetSummaryActivity target;

  public AssetSummaryActivity_ViewBinding(AssetSummaryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the id is missing from source or the view has the wrong type; the
    // string names the field in that error.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.mToolBarTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mToolBarTitle'", TextView.class);
    target.mOwnerImageView = Utils.findRequiredViewAsType(source, R.id.image_owner, "field 'mOwnerImageView'", SyvovanImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ExtendedViewPager.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_summary, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
    target.mGalleryWrapper = Utils.findRequiredViewAsType(source, R.id.gallery_view_holder, "field 'mGalleryWrapper'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AssetSummaryActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.mToolBarTitle = null;
    target.mOwnerImageView = null;
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.pullRefreshLayout = null;
    target.errorImage = null;
    target.mGalleryWrapper = null;

    // The superclass is unbound last, after this class's fields are cleared.
    super.unbind();
  }
}
