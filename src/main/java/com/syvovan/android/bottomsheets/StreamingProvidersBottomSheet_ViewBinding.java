/*
 * Binds four views of a StreamingProvidersBottomSheet by id to the sheet's fields: the movie
 * title, the provider image, the provider name and the availability text. unbind clears them
 * again. Each lookup is optional, so a layout without one of these ids leaves that field null
 * instead of failing.
 */
package com.syvovan.android.bottomsheets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public final class StreamingProvidersBottomSheet_ViewBinding implements Unbinder {
  private StreamingProvidersBottomSheet target;

  public StreamingProvidersBottomSheet_ViewBinding(StreamingProvidersBottomSheet target,
      View source) {
    this.target = target;

    target.tvMovieTitle = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_movie_title, "field 'tvMovieTitle'", TextView.class);
    target.ivStreamingProvider = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.iv_streaming_image, "field 'ivStreamingProvider'", SyvovanImageView.class);
    target.tvStreamingProviderName = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_streaming_provider_name, "field 'tvStreamingProviderName'", TextView.class);
    target.tvAvailableSince = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_available_since, "field 'tvAvailableSince'", TextView.class);
  }

  /**
   * Can run only once, because it drops its target first, so a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    StreamingProvidersBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMovieTitle = null;
    target.ivStreamingProvider = null;
    target.tvStreamingProviderName = null;
    target.tvAvailableSince = null;
  }
}
