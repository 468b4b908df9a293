/*
 * Warms Glide's cache with the next few gallery images after a given position, and builds
 * FileProvider URIs for files such as the profile picture in the external cache. Both preload
 * entry points turn up to five following image items into sized URLs through AppUtils and pass
 * them to preloadImageUrls, which starts the downloads with the application context.
 */
package com.syvovan.android.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreloader {

    public static File getProfilePicFile(Context context) {
        // The name is the same on every call, so each new picture overwrites the last one.
        return new File(context.getExternalCacheDir(), "profile_pic.jpg");
    }

    public static Uri getProfilePicUri(Context context) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared with that authority.
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", getProfilePicFile(context));
    }
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", file);
    }

    public static void preloadPostImages(Context context, Feed feed) {
        // Example: with index 2 the loop scans items 3 to 7.
        int fromIndex = feed.index + 1;
        List<GalleryItem> gallery = feed.gallery.getContent();
        List<String> imagesUrls = new ArrayList<>();
        for (int i = fromIndex; i < gallery.size() && i < fromIndex + 5; i++) {
            GalleryItem item = gallery.get(i);
            // Non-image items still use up one of the five slots; with one video among them only
            // four URLs result, and preloadImageUrls then preloads nothing.
            if (item.getType().equalsIgnoreCase("image")) {
                imagesUrls.add(AppUtils.getImageUrlForSize(context,
                        feed.gallery.getMetadata().getImage().getBaseUrl() + "/" + item.getName() + ".jpg"));
            }
        }
        preloadImageUrls(imagesUrls);
    }

    public static void preloadImagesFrom(Context context, Gallery gallery, int fromIndex) {
        List<String> imagesUrls = new ArrayList<>();
        // The same five-slot window as preloadPostImages, but it starts at fromIndex itself rather
        // than one past it.
        for (int i = fromIndex; i < gallery.getContent().size() && i < fromIndex + 5; i++) {
            GalleryItem item = gallery.getContent().get(i);
            if (item.getType().equalsIgnoreCase("image")) {
                imagesUrls.add(AppUtils.getImageUrlForSize(context,
                        gallery.getMetadata().getImage().getBaseUrl() + "/" + item.getName() + ".jpg"));
            }
        }
        preloadImageUrls(imagesUrls);
    }

    public static void preloadImageUrls(List<String> imagesUrls) {
        // Only full batches of five are preloaded
        if(imagesUrls.size() < 5) return;
        for (String url : imagesUrls) {
            // Uses the application context, so the loads are not tied to any screen.
            Glide.with(SyvovanApplication.getInstance()).load(url).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide
                    .with(SyvovanApplication.getInstance())
                    .load(url)
                    .preload();
        }
    }

}
