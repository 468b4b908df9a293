/*
 * Copies the four views of one shortcut tile into its view holder's fields by resource id, and
 * clears them on unbind; each lookup is required, so a missing id fails at bind time naming the
 * field.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

// ButterKnife finds this binding through the view holder's binary class name
public class HomeScreenShortcutSectionAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null means the binding was already cleared.
     */
    private HomeScreenShortcutSectionAdapter.ViewHolder target;

    public HomeScreenShortcutSectionAdapter$ViewHolder_ViewBinding(HomeScreenShortcutSectionAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivFeedShortcut = Utils.findRequiredViewAsType(source, R.id.iv_feed_shortcut, "field 'ivFeedShortcut'", ImageView.class);
        // The unread marker is fetched as a plain View, so no type check is applied to it.
        target.unReadFeedsView = Utils.findRequiredView(source, R.id.unread_feeds_view, "field 'unReadFeedsView'");
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HomeScreenShortcutSectionAdapter.ViewHolder target = this.target;
        // A second unbind call throws rather than being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that no later call can reuse this target.
        this.target = null;

        target.tvTitle = null;
        target.ivFeedShortcut = null;
        target.unReadFeedsView = null;
        target.containerLayout = null;
    }
}
