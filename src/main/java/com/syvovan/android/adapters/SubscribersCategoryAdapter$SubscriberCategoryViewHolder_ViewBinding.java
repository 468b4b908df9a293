/*
 * Attaches the five views of a SubscribersCategoryAdapter category row to its holder and releases
 * them again. The constructor looks up the load-more layout and its label, the category title, the
 * empty-state text and the nested RecyclerView by id. unbind drops the stored target and then
 * nulls those five fields.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SubscribersCategoryAdapter$SubscriberCategoryViewHolder_ViewBinding implements Unbinder {
    private SubscribersCategoryAdapter.SubscriberCategoryViewHolder target;

    public SubscribersCategoryAdapter$SubscriberCategoryViewHolder_ViewBinding(SubscribersCategoryAdapter.SubscriberCategoryViewHolder target, View source) {
        this.target = target;
        target.llLoadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'llLoadMoreLayout'", LinearLayout.class);
        target.tvMoreLoad = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvMoreLoad'", TextView.class);
        target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
        target.tvNoArtistsAvailable = Utils.findRequiredViewAsType(source, R.id.tv_no_artists, "field 'tvNoArtistsAvailable'", TextView.class);
        // The nested list is bound as a RecyclerView, so rv_artist_list must be one in the row
        // layout or this lookup throws.
        target.rvArtistList = Utils.findRequiredViewAsType(source, R.id.rv_artist_list, "field 'rvArtistList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SubscribersCategoryAdapter.SubscriberCategoryViewHolder target = this.target;
        // A repeated unbind throws here because target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.llLoadMoreLayout = null;
        target.tvMoreLoad = null;
        target.tvCategoryTitle = null;
        target.tvNoArtistsAvailable = null;
        target.rvArtistList = null;
    }
}
