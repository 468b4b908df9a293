/*
 * Loads an image with Glide into a frame that also holds a Lottie progress animation and a
 * remaining-count overlay. All three children are found in onFinishInflate, so any load call needs
 * inflation to have finished first. loadImage and loadImageUri copy ImageOptions into fields that
 * loadUrl, loadUri and applyTransforms read, while setImageUrl and setImageUri use fixed settings.
 * A load that stops, by success or final failure, ends in hideProgress, which applies a pending
 * count and fires the callback. For URLs on host i.ytimg.com, a failed load records the URL and
 * retries one step down the upgradeThumbnailUrl chain.
 */
package com.syvovan.android.views.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.R;
import com.syvovan.android.callbacks.ActionCallback;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.FocusCropTransform;
import com.syvovan.android.util.MediaHelper;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public class SyvovanImageView extends FrameLayout {
    private ImageView imageView;
    private LottieAnimationView progressView;
    private boolean adjustViewBounds;
    private ActionCallback loadEventsListener;
    /**
     * When null, the progress view keeps its laid-out size; otherwise each load resizes it first.
     */
    private ImageLoaderType loaderType;
    /**
     * These four are overwritten together by loadImage or loadImageUri and read later by
     * applyTransforms and the listeners, including a posted retry.
     */
    private int placeholderRes;
    private int cornerRadius;
    private boolean focalCrop;
    private boolean circleCrop;
    private TextView remainingCountView;
    /**
     * Pending overlay text, applied and then cleared by the next hideProgress, so one count covers
     * one load.
     */
    private String remainingText;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * title and subtitle decide how logLoadError reports a failure. They stay set for later loads
     * until loadImageWithLabels replaces them.
     */
    private String title;
    private String subtitle;

    /**
     * circleCrop takes precedence over focalCrop, and a positive cornerRadius adds RoundedCorners
     * after the crop. With both flags off, RoundedCorners is the only possible transform, and
     * radius 0 adds none. The returned options are ignored because transform changes
     * requestOptions in place.
     */
    private void applyTransforms(RequestOptions requestOptions) {
        if (circleCrop) {
            if (cornerRadius > 0) {
                requestOptions.transform(new CircleCrop(), new RoundedCorners(cornerRadius));
            } else {
                requestOptions.transform(new CircleCrop());
            }
        } else {
            if (focalCrop) {
                if (cornerRadius > 0) {
                    requestOptions.transform(new FocusCropTransform(0.5F, 0.0F), new RoundedCorners(cornerRadius));
                } else {
                    requestOptions.transform(new FocusCropTransform(0.5F, 0.0F));
                }
            } else if (cornerRadius > 0) {
                requestOptions.transform(new RoundedCorners(cornerRadius));
            }
        }
    }

    /**
     * Moves a thumbnail URL one step along maxresdefault, sddefault, mqdefault, hqdefault,
     * default, testing the names in that order and replacing every occurrence of the first one
     * found. For example .../hqdefault.jpg becomes .../default.jpg. A URL containing none of these
     * names comes back unchanged, which onLoadFailed treats as the end of the chain.
     */
    public static String upgradeThumbnailUrl(String thumbUrl) {
        if (thumbUrl.contains("maxresdefault")) {
            return thumbUrl.replace("maxresdefault", "sddefault");
        } else if (thumbUrl.contains("sddefault")) {
            return thumbUrl.replace("sddefault", "mqdefault");
        } else if (thumbUrl.contains("mqdefault")) {
            return thumbUrl.replace("mqdefault", "hqdefault");
        } else if (thumbUrl.contains("hqdefault")) {
            return thumbUrl.replace("hqdefault", "default");
        } else {
            return thumbUrl;
        }
    }

    /**
     * An empty or null url shows the placeholder and ends at once. Otherwise new URL throws
     * MalformedURLException for a string without a known protocol, after at most the loader size
     * has changed, and the caller chooses the fallback.
     */
    private void loadUrl(String url) throws MalformedURLException {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            hideProgress();
        } else {
            if (loaderType != null) {
                applyLoaderSize(loaderType);
            }
            URL urlObj = new URL(url);
            progressView.setVisibility(VISIBLE);
            imageView.setScaleType(scaleType);
            if (urlObj.getHost().equalsIgnoreCase("i.ytimg.com")) {
                if (!url.contains("/default.jpg")) {
                    // requestIds holds URLs that failed before, added in onLoadFailed. Only those
                    // are rewritten, and never the final /default.jpg step.
                    if (SyvovanApplication.getInstance().requestIds.contains(url)) {
                        url = MediaHelper.resolveThumbnailUrl(url);
                    }
                }
            }
            // DATA caches the downloaded source bytes rather than the transformed result, so
            // different transforms reuse one download.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(placeholderRes)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            applyTransforms(requestOptions);
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(url);
            // The listener keeps the possibly resolved url, so a failure steps down from the
            // address that was actually requested.
            requestBuilder.listener(new UrlLoadListener(url));
            requestBuilder.apply(requestOptions).into(imageView);
        }
    }

    private class UrlLoadListener implements RequestListener<Drawable> {
        private String url;

        public UrlLoadListener(String url) {
            this.url = url;
        }

        /**
         * Runs from the posted runnable, where a MalformedURLException cannot propagate, so it is
         * only printed.
         */
        private void retryLoad(String thumbUrl) {
            try {
                loadUrl(thumbUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            hideProgress();
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            try {
                URL urlObj = new URL(url);
                // Gives up when the host is not i.ytimg.com, the URL already has /default.jpg, or
                // stepping changes nothing. For example .../hqdefault.jpg retries once as
                // .../default.jpg, and a failure of that URL then stops here.
                if (!urlObj.getHost().equalsIgnoreCase("i.ytimg.com") || url.contains("/default.jpg")
                        || upgradeThumbnailUrl(url).equals(url)) {
                    hideProgress();
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(placeholderRes);
                    logLoadError(e, url);
                } else {
                    // Records the failed URL so loadUrl resolves it next time. It then retries one
                    // step down the chain. The retry stops failing over once the URL contains
                    // "/default.jpg" or stepping no longer changes it.
                    SyvovanApplication.getInstance().requestIds.add(url);
                    final String thumbUrl = upgradeThumbnailUrl(url);
                    // Posting to the main looper starts the retry after this Glide callback
                    // returns, not from inside it.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> retryLoad(thumbUrl));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                hideProgress();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(placeholderRes);
                logLoadError(e, url);
            }
            return false;
        }
    }

    /**
     * Ends a Uri load. Unlike UrlLoadListener it never retries or reports, and it does not set the
     * placeholder itself on failure.
     */
    private class UriLoadListener implements RequestListener<Drawable>{

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            hideProgress();
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            hideProgress();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return false;
        }
    }

    /**
     * Same flow as loadUrl for a Uri: null shows the placeholder at once, otherwise the progress
     * view appears and the option-driven transforms apply.
     */
    private void loadUri(Uri uri) {
        if (uri == null) {
            imageView.setImageResource(placeholderRes);
            hideProgress();
        } else {
            if (loaderType != null) {
                applyLoaderSize(loaderType);
            }
            progressView.setVisibility(VISIBLE);
            imageView.setScaleType(scaleType);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(placeholderRes)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            applyTransforms(requestOptions);
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(uri);
            requestBuilder.listener(new UriLoadListener());
            requestBuilder.apply(requestOptions).into(imageView);
        }
    }

    /**
     * Reports once per root cause that is a FileNotFoundException, and only when
     * AppUtils.canReportErrors allows it. With both labels non-empty the report names them;
     * otherwise it names the url.
     */
    private void logLoadError(GlideException e, String url) {
        for (Throwable throwable : e.getRootCauses()) {
            if (throwable instanceof FileNotFoundException) {
                if (AppUtils.canReportErrors(getContext())) {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subtitle)) {
                        new RemoteLogger(getContext()).logRequest(ApiRequests.reportFailedImage(url));
                    }
                    else {
                        new RemoteLogger(getContext()).logRequest(ApiRequests.reportFailedImage(title, subtitle));
                    }
                }
            }
        }
    }

    /**
     * The callback fires after the overlay is updated, so a listener already sees the new count.
     */
    private void hideProgress() {
        progressView.setVisibility(GONE);
        updateRemainingCount();
        if (loadEventsListener != null) {
            loadEventsListener.onAction();
        }
    }

    /**
     * Converts dp to pixels for the display density and truncates. For example SMALL (15 dp) at
     * density 1.5 gives 22.5, so 22 px.
     */
    private void applyLoaderSize(ImageLoaderType imageLoaderType) {
        float size = imageLoaderType != null ? imageLoaderType.getLoaderSize() : ImageLoaderType.BIG.getLoaderSize();
        int size_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        progressView.getLayoutParams().height = size_dp;
        progressView.getLayoutParams().width = size_dp;
        progressView.requestLayout();
    }

    /**
     * Consumes remainingText: "+3" shows the overlay with that text, and null hides it. Clearing
     * the field makes the following load hide the overlay unless a new count is set.
     */
    private void updateRemainingCount() {
        remainingCountView.setText(remainingText);
        remainingCountView.setVisibility(remainingText != null ? VISIBLE : GONE);
        remainingText = null;
    }

    /**
     * Children are added only in onFinishInflate, so this view is usable only after being inflated
     * from XML.
     */
    public SyvovanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Loads without ImageOptions, transforms or the thumbnail retry, and leaves the option fields
     * alone. An empty url shows the circular placeholder. Success keeps CENTER_INSIDE; failure
     * switches to FIT_CENTER and goes through logLoadError.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.no_image_available_circle);
            hideProgress();
        }
        else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            progressView.setVisibility(VISIBLE);
            if (loaderType != null) {
                applyLoaderSize(loaderType);
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.no_image_available)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(url);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    hideProgress();
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    hideProgress();
                    logLoadError(e, url);
                    return false;
                }
            });
            requestBuilder.apply(requestOptions).into(imageView);
        }
    }

    /**
     * A null options gets an 8 dp rounded focal crop with the standard placeholder. All four
     * fields are rewritten on every call, so earlier options never carry over.
     */
    public void loadImage(String url, ImageOptions options) {
        if (options == null) {
            options = new ImageOptions();
            options.setCornerRadius(AppUtils.dpToPx(8));
            options.setFocalCrop(true);
            options.setPlaceholderRes(R.drawable.no_image_available);
        }
        focalCrop = options.focalCrop;
        placeholderRes = options.placeholderRes;
        cornerRadius = options.cornerRadius;
        circleCrop = options.circleCrop;
        try {
            loadUrl(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(placeholderRes);
            hideProgress();
        }
    }

    /**
     * Uri counterpart of setImageUrl, with fixed placeholders, no transforms and no error
     * reporting.
     */
    public void setImageUri(Uri photoUri) {
        if (photoUri == null) {
            imageView.setImageResource(R.drawable.no_image_available_circle);
            hideProgress();
        }
        else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            progressView.setVisibility(VISIBLE);
            if (loaderType != null) {
                applyLoaderSize(loaderType);
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.no_image_available)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(photoUri);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    hideProgress();
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    hideProgress();
                    return false;
                }
            });
            requestBuilder.apply(requestOptions).into(imageView);
        }
    }

    /**
     * Uri counterpart of loadImage, with the same defaults when options is null.
     */
    public void loadImageUri(Uri photoUri, ImageOptions options) {
        if (options == null) {
            options = new ImageOptions();
            options.setCornerRadius(AppUtils.dpToPx(8));
            options.setFocalCrop(true);
            options.setPlaceholderRes(R.drawable.no_image_available);
        }
        focalCrop = options.focalCrop;
        placeholderRes = options.placeholderRes;
        cornerRadius = options.cornerRadius;
        circleCrop = options.circleCrop;
        loadUri(photoUri);
    }

    /**
     * Set before loading so a failed load is reported by these labels instead of by url.
     */
    public void loadImageWithLabels(String url, ImageOptions options, String title, String subtitle) {
        this.title = title;
        this.subtitle  = subtitle;
        loadImage(url, options);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.view_syvovan_image, this, true);
        progressView = (LottieAnimationView) findViewById(R.id.custom_progress_dialog);
        imageView = (ImageView) findViewById(R.id.image_view);
        remainingCountView = (TextView) findViewById(R.id.overlay_remaining_item_count);
        // The flag is read only here, so setAdjustViewBounds affects the image only when called
        // before inflation finishes.
        imageView.setAdjustViewBounds(adjustViewBounds);
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    /**
     * Sets the image directly, without touching the progress view, the overlay or the callback.
     */
    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageLoadEventsListener(ActionCallback imageLoadEventsListener){
        this.loadEventsListener = imageLoadEventsListener;
    }

    public void setImageLoaderType(ImageLoaderType imageLoaderType){
        this.loaderType = imageLoaderType;
    }

    public void setImageResource(int placeholderRes) {
        imageView.setImageResource(placeholderRes);
    }

    public void setRemainingItemCount(int remainingItemCount) {
        // For example 3 becomes "+3", while zero or a negative value gives null and hides the
        // overlay. Takes effect at the next hideProgress.
        remainingText = remainingItemCount > 0 ? "+" + remainingItemCount : null;
    }

    /**
     * Applied only by loadUrl and loadUri while the load runs; setImageUrl and setImageUri ignore
     * it.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
