/*
 * Attaches and detaches the five annotated views of ArtistBirthdayCategoryViewHolder, the row
 * holder of ArtistBirthdaysCategoryAdapter. The constructor looks each view up by id inside the
 * row's source view and checks its type, failing with the quoted field name when one is absent.
 * unbind nulls the same fields and throws IllegalStateException on a second call, because the
 * target reference is cleared first. Unlike the activity binding, it has no parent binding to
 * delegate to.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class ArtistBirthdaysCategoryAdapter$ArtistBirthdayCategoryViewHolder_ViewBinding implements Unbinder {
    private ArtistBirthdaysCategoryAdapter.ArtistBirthdayCategoryViewHolder target;

    public ArtistBirthdaysCategoryAdapter$ArtistBirthdayCategoryViewHolder_ViewBinding(ArtistBirthdaysCategoryAdapter.ArtistBirthdayCategoryViewHolder target, View source) {
        this.target = target;

        // Must complete before the holder's constructor sets the click listener on this layout.
        target.llLoadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'llLoadMoreLayout'", LinearLayout.class);
        target.tvMoreLoad = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvMoreLoad'", TextView.class);
        target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
        target.tvNoBirthdaysAvailable = Utils.findRequiredViewAsType(source, R.id.tv_no_birthdays, "field 'tvNoBirthdaysAvailable'", TextView.class);
        target.rvArtistBirthdayList = Utils.findRequiredViewAsType(source, R.id.rv_artist_birthday_list, "field 'rvArtistBirthdayList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ArtistBirthdaysCategoryAdapter.ArtistBirthdayCategoryViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llLoadMoreLayout = null;
        target.tvMoreLoad = null;
        target.tvCategoryTitle = null;
        target.tvNoBirthdaysAvailable = null;
        target.rvArtistBirthdayList = null;
    }
}
