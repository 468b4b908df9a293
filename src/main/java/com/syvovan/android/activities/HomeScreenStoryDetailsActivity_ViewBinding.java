/*
 * ButterKnife-style binding for HomeScreenStoryDetailsActivity. The parent binding binds its views
 * first; this class then finds the swipe-to-dismiss container and the ViewPager2 in the source
 * view and assigns them to the activity. unbind clears these two fields and then calls the parent,
 * so the parent's views are released as well.
 */
package com.syvovan.android.activities;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SwipeableLayout;

/**
 * Binds the swipe-to-dismiss container and the story pager.
 */
public class HomeScreenStoryDetailsActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private HomeScreenStoryDetailsActivity target;

  public HomeScreenStoryDetailsActivity_ViewBinding(HomeScreenStoryDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.swipeToDismissView = Utils.findRequiredViewAsType(source, R.id.swipe_to_dismiss_view, "field 'swipeToDismissView'", SwipeableLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    HomeScreenStoryDetailsActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeToDismissView = null;
    target.viewPager = null;

    super.unbind();
  }
}
