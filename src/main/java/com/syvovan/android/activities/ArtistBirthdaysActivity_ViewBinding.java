/*
 * Connects ArtistBirthdaysActivity's three view fields to the views with matching ids in the given
 * root, and clears them again on unbind.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class ArtistBirthdaysActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArtistBirthdaysActivity target;

  public ArtistBirthdaysActivity_ViewBinding(ArtistBirthdaysActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // goes into that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_birthday_category_list, "field 'mRecyclerView'", RecyclerView.class);
    target.tvNoBirthdays = Utils.findRequiredViewAsType(source, R.id.tv_no_birthdays, "field 'tvNoBirthdays'", TextView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_birthdays, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArtistBirthdaysActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvNoBirthdays = null;
    target.pullRefreshLayout = null;

    super.unbind();
  }
}
