/*
 * Connects ivProviderImage of a StreamingProvidersListAdapter row to its view and releases it
 * again. unbind nulls the stored target before the field, so the check at its top turns any later
 * call into an IllegalStateException.
 */
package com.syvovan.android.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

/**
 * Binds the only view of item_streaming_provider_movie. The lookup throws if the id is missing or
 * is not a SyvovanImageView.
 */
public class StreamingProvidersListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StreamingProvidersListAdapter.ViewHolder target;

    public StreamingProvidersListAdapter$ViewHolder_ViewBinding(StreamingProvidersListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivProviderImage = Utils.findRequiredViewAsType(source, R.id.iv_provider_image, "field 'ivProviderImage'", SyvovanImageView.class);
    }

    @Override
    public void unbind() {
        StreamingProvidersListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind detectable.
        this.target = null;
        target.ivProviderImage = null;
    }
}
