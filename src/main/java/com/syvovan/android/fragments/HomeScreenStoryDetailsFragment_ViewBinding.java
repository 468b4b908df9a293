/*
 * Binds eight optional view fields of HomeScreenStoryDetailsFragment and wires the close button to
 * its onCloseClick. The close button is required, so a layout without it throws here. The button
 * is kept in closeView so that unbind can detach the listener as well as null the fields. The
 * optional fields become null when their ids are absent.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenStoryDetailsFragment_ViewBinding implements Unbinder {
  private HomeScreenStoryDetailsFragment target;

  /**
   * Held only so that unbind can remove the click listener it set.
   */
  private View closeView;

  public HomeScreenStoryDetailsFragment_ViewBinding(final HomeScreenStoryDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findOptionalViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", SyvovanImageView.class);
    target.tvName = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findOptionalViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvOccuredAt = Utils.findOptionalViewAsType(source, R.id.tv_occurred_at, "field 'tvOccuredAt'", TextView.class);
    target.ivTimeIcon = Utils.findOptionalViewAsType(source, R.id.iv_time_icn, "field 'ivTimeIcon'", ImageView.class);
    target.vpFeeds = Utils.findOptionalViewAsType(source, R.id.vp_feeds, "field 'vpFeeds'", ViewPager2.class);
    target.llProgressContainer = Utils.findOptionalViewAsType(source, R.id.ll_progress_bar_container, "field 'llProgressContainer'", LinearLayout.class);
    target.rlRoot = Utils.findOptionalViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    // A required lookup: a layout without iv_close fails here. The string names the bound method
    // for that error.
    view =Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    closeView = view;
    // The debouncing listener ignores further clicks until its posted reset has run, so a quick
    // double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeScreenStoryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvOccuredAt = null;
    target.ivTimeIcon = null;
    target.vpFeeds = null;
    target.llProgressContainer = null;
    target.rlRoot = null;

    // Removing the listener drops its reference to the fragment, so the view no longer keeps it
    // alive.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
