/*
 * Binds SubscriberSearchActivity1 to its layout. After the parent binding fills fadeView, it looks
 * up the list, the refresh layout and the no-results view by id, throwing if any is missing or of
 * the wrong type, and sends touches on screen_overlay to the activity's onTouch. It keeps its own
 * activity2 reference, apart from the parent's private one. unbind can then clear these fields and
 * remove the overlay listener before the parent clears fadeView, and a second unbind throws
 * IllegalStateException.
 */
package com.syvovan.android.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class SubscriberSearchActivity1_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private SubscriberSearchActivity1 activity2;

  private View overlayView;

  @SuppressLint("ClickableViewAccessibility")
  public SubscriberSearchActivity1_ViewBinding(SubscriberSearchActivity1 activity, View view) {
    super(activity, view);
this.activity2 = activity;

    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_artist_search_list, "field 'mRecyclerView'", CustomRecyclerView.class);
    activity.pullRefreshLayout = Utils.findRequiredViewAsType(view, R.id.pull_to_refresh_list, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    activity.tvNoArtists = Utils.findRequiredViewAsType(view, R.id.no_results_found, "field 'tvNoArtists'", RelativeLayout.class);
    View view2;
    view2 = Utils.findRequiredView(view, R.id.screen_overlay, "method 'onTouch'");
    this.overlayView = view2;
    view2.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return activity.onTouch(touchedView, event);
      }
    });
  }

  @Override
  public void unbind() {
    SubscriberSearchActivity1 activity = this.activity2;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
this.activity2 = null;

    activity.mRecyclerView = null;
    activity.pullRefreshLayout = null;
    activity.tvNoArtists = null;

    // The listener holds a reference to the activity, so removing it here ends that reference
    // along with the view fields.
    this.overlayView.setOnTouchListener(null);
    this.overlayView = null;

    super.unbind();
  }
}
