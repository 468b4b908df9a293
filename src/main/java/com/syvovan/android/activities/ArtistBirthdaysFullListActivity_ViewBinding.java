/*
 * Connects ArtistBirthdaysFullListActivity's list and empty-text fields to the views in the given
 * root, and nulls them on unbind.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;

public class ArtistBirthdaysFullListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArtistBirthdaysFullListActivity target;

  public ArtistBirthdaysFullListActivity_ViewBinding(ArtistBirthdaysFullListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // The list must be a CustomRecyclerView, because the activity calls setEmptyView on it; the
    // lookup throws otherwise.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_birthday_category_list, "field 'mRecyclerView'", CustomRecyclerView.class);
    target.tvNoBirthdays = Utils.findRequiredViewAsType(source, R.id.tv_no_birthdays, "field 'tvNoBirthdays'", TextView.class);
  }

  @Override
  public void unbind() {
    ArtistBirthdaysFullListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvNoBirthdays = null;

    super.unbind();
  }
}
