/*
 * Wires the three views of a StreamingListAdapter row into its holder and releases them again. The
 * constructor fills ivProviderImage, tvProviderName and tvAvailableSince from the source view by
 * id; unbind clears the stored target first and then those same three fields.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class StreamingListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StreamingListAdapter.ViewHolder target;

    public StreamingListAdapter$ViewHolder_ViewBinding(StreamingListAdapter.ViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has a different type, so
        // a mismatched layout fails at binding time rather than later in onBindViewHolder.
        target.ivProviderImage = Utils.findRequiredViewAsType(source, R.id.iv_provider_image, "field 'ivProviderImage'", SyvovanImageView.class);
        target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tv_provider_name, "field 'tvProviderName'", TextView.class);
        target.tvAvailableSince= Utils.findRequiredViewAsType(source,R.id.tv_available_since,"field 'tvAvailableSince'",TextView.class);
    }

    @Override
    public void unbind() {
        StreamingListAdapter.ViewHolder target = this.target;
        // Guards against a double release: after the first unbind, target is null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivProviderImage = null;
        target.tvProviderName = null;
        target.tvAvailableSince = null;
    }
}
