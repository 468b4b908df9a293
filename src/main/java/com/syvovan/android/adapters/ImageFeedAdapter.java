/*
 * Adds image pages to the gallery pager. Remote images load from the gallery's image base URL with
 * placeholder, scale type, optional focal crop and rounded corners. Files on the device load
 * through a content URI. When the page layout has a blur background view, the main image is
 * resized to a fixed portrait box and the same image is loaded behind it as a blurred bitmap
 * through Glide and ImageTarget. Subclasses can change the layout, scale type, animation and
 * corner choices through the protected hooks. Taps on either kind of image go to one optional
 * click listener.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jackandphantom.blurimage.BlurImage;
import com.syvovan.android.R;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.callbacks.ActionCallback;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ImagePreloader;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.io.File;

public class ImageFeedAdapter extends FeedPagerAdapter {
    private ActionCallback loadEventsListener;
    private LayoutInflater inflater2;
    /**
     * Optional. Both the remote and local image click handlers forward to it and do nothing while
     * it is null.
     */
    private View.OnClickListener itemClickListener;

    public ImageFeedAdapter(Context context, Gallery feedData, String sourceId, Lifecycle lifecycleOwner) {
        super(context, feedData, lifecycleOwner, sourceId);
        this.inflater2 = LayoutInflater.from(context);
    }



    private void onMainImageClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(view);
        }
    }

    private void onGalleryImageClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(view);
        }
    }

    /**
     * Height is 9/16 of the screen width in dp and width is two thirds of that height, both turned
     * back into pixels. Example: 1080 px at density 3 gives 360 dp, a height of 202.5 dp, which is
     * 607 px, and a width of 405 px.
     */
    private void fitToAspectRatio(FrameLayout imageView) {
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        double height = metrics.widthPixels / metrics.density * 0.5625;
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(0.6666666666666666 * height * metrics.density), (int)(height * metrics.density));
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Takes the position so a subclass can use a different layout for each page.
     */
    protected int getLayoutRes(int position) {
        return R.layout.item_gallery_image_legacy;
    }

    private int getPlaceholderRes() {
        return R.drawable.no_image_available;
    }

    protected ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    protected boolean shouldAnimate() {
        return true;
    }

    protected boolean shouldRoundCorners() {
        return true;
    }

    /**
     * The bitmap goes to ImageTarget instead of straight into the view, so it can be blurred
     * first. DATA caching keeps the downloaded source on disk.
     */
    protected void loadBlurBackground(ImageView imageView, String imageUrl) {
        RequestOptions placeholder = (new RequestOptions())
                .placeholder(getPlaceholderRes())
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap();
        requestBuilder.load(imageUrl);
        requestBuilder.apply(placeholder).into(new ImageTarget(imageView));

    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadEventsListener(ActionCallback loadEventsListener) {
        this.loadEventsListener = loadEventsListener;
    }

    /**
     * Builds one remote image page: set up the view, load the image, and add the blurred backdrop
     * only if the layout has one.
     */
    @Override
    protected View createImageView(GalleryItem imageItem, ViewGroup viewGroup, int position) {
        View imageView = inflater2.inflate(getLayoutRes(position), viewGroup, false);
        SyvovanImageView syvovanImageView = imageView.findViewById(R.id.syvovanImageView);
        ImageView blurBackground = imageView.findViewById(R.id.syvovanImageViewBlurBackground);

        syvovanImageView.setTag(position);
        syvovanImageView.setScaleType(getScaleType());
        syvovanImageView.setImageLoadEventsListener(loadEventsListener);
        syvovanImageView.setScaleType(getScaleType());
        syvovanImageView.setOnClickListener(this::onMainImageClick);

        ImageOptions options = new ImageOptions();
        options.setPlaceholderRes(getPlaceholderRes());
        // shouldAnimate decides whether focal crop is used.
        options.setFocalCrop(shouldAnimate());
        if (shouldRoundCorners()) {
            options.setCornerRadius(AppUtils.dpToPx(8));
        }

        // The URL is base + "/" + item name + ".jpg", and getImageUrlForSize then adjusts it for
        // this view's context.
        String imageUrl = AppUtils.getImageUrlForSize(syvovanImageView.getContext(),
                mediaConfig.getImage().getBaseUrl() + "/" + imageItem.getName() + ".jpg");
        syvovanImageView.loadImage(imageUrl, options);

        // Layouts without the blur background view keep their own image size and get no backdrop.
        if (blurBackground != null) {
            fitToAspectRatio(syvovanImageView);
            loadBlurBackground(blurBackground, imageUrl);
        }

        return imageView;
    }

    @Override
    protected View createLocalImageView(GalleryItem imageItem, ViewGroup viewGroup, int position) {
        // Unlike remote images, this path ignores the scale type, animation and rounding hooks, so
        // these settings always apply.
        View imageView = inflater2.inflate(getLayoutRes(position), viewGroup, false);
        SyvovanImageView syvovanImageView = imageView.findViewById(R.id.syvovanImageView);
        syvovanImageView.setTag(position);
        syvovanImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        syvovanImageView.setImageLoadEventsListener(loadEventsListener);
        syvovanImageView.setAdjustViewBounds(true);
        syvovanImageView.setOnClickListener(this::onGalleryImageClick);

        ImageOptions options = new ImageOptions();
        options.setPlaceholderRes(getPlaceholderRes());
        options.setCornerRadius(AppUtils.dpToPx(8));
        options.setFocalCrop(true);
        // The item name is used as a file path on the device and turned into a content URI for
        // loading.
        syvovanImageView.loadImageUri(ImagePreloader.getUriForFile(imageView.getContext(), new File(imageItem.getName())), options);

        return imageView;
    }

    /**
     * Receives the Glide bitmap for the background view and shows it blurred.
     */
    private class ImageTarget extends SimpleTarget<Bitmap> {
        private ImageView imageView;

        public ImageTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            imageView.setVisibility(View.VISIBLE);
            BlurImage blurFactory = BlurImage.with(imageView.getContext());
            blurFactory.load(bitmap);
            // The blur runs asynchronously at intensity 18 before the result is set on the view.
            blurFactory.intensity(18.0f);
            blurFactory.Async(true);
            blurFactory.into(imageView);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.no_image_available));
        }
    }
}
