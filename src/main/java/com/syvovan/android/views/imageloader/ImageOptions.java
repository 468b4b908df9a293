/*
 * Carries per-load display settings that SyvovanImageView copies into its own fields before
 * loading. The setters return this so calls chain, and circleCrop is set through its public field.
 */
package com.syvovan.android.views.imageloader;

import com.syvovan.android.R;

public class ImageOptions {
    public boolean focalCrop;
    public boolean circleCrop;
    public int placeholderRes = R.drawable.no_image_available;
    public int cornerRadius;

    public ImageOptions setFocalCrop(boolean isFocal){
        this.focalCrop = isFocal;
        return this;
    }

    public ImageOptions setPlaceholderRes(int placeholderRes){
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageOptions setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }
}
