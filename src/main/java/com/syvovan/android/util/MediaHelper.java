/*
 * Media helpers that launch the uCrop screen for square images, step YouTube thumbnail URLs down
 * through lower-quality names, build the first thumbnail URL from the image quality setting, and
 * start Lottie animations on a view. resolveThumbnailUrl reads the application's requestIds
 * collection to decide how far to step down, so its result depends on what that collection holds
 * at the time of the call.
 */
package com.syvovan.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.callbacks.TextCallback;
import com.syvovan.android.prefs.AppPreferences;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Date;

public class MediaHelper {

    public static void startCrop(Uri imageUri, FragmentActivity activity) {
        // The millisecond time in the name gives each crop its own file in the external cache.
        Uri destinationUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "cropped" + new Date().getTime() + ".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(95);
        // Square aspect ratio, at most 960 by 960, JPEG quality 95; uCrop returns its result to
        // the activity's onActivityResult.
        UCrop.of(imageUri, destinationUri)
                .withMaxResultSize(960, 960)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .start(activity);
    }

    public static String upgradeThumbnailUrl(String url) {
        // Each call moves one step: maxresdefault, sddefault, mqdefault, hqdefault, default. A URL
        // with none of these names, or one already at default, comes back unchanged; for example
        // ".../mqdefault.jpg" becomes ".../hqdefault.jpg".
        if (url.contains("maxresdefault"))
            return url.replace("maxresdefault", "sddefault");
        else if (url.contains("sddefault"))
            return url.replace("sddefault", "mqdefault");
        else if (url.contains("mqdefault"))
            return url.replace("mqdefault", "hqdefault");
        else if (url.contains("hqdefault"))
            return url.replace("hqdefault", "default");
        else
            return url;
    }

    /**
     * Keeps stepping down while the stepped URL is already in requestIds. It stops at the first
     * URL not in requestIds, at the one containing "/default.jpg", or when stepping no longer changes it.
     */
    public static String resolveThumbnailUrl(String url) {
        // The result is at least one step below url whenever a step is possible, even when url
        // itself is not listed.
        String upgradedUrl = upgradeThumbnailUrl(url);
        // Keep falling back while the url is already listed, down to /default.jpg
        if (SyvovanApplication.getInstance().requestIds.contains(upgradedUrl)) {
            // Example: with only the sddefault URL listed, maxresdefault steps to sddefault, which
            // is listed, so the call recurses and returns mqdefault.
            if (!upgradedUrl.contains("/default.jpg") && !upgradedUrl.equals(url))
                return resolveThumbnailUrl(upgradedUrl);
            else
                return upgradedUrl;
        } else
            return upgradedUrl;
    }

    public static void loadYoutubeThumbnail(String id, final TextCallback callback) {
        // The callback runs at once on the caller's thread; with the quality setting unset, its
        // default of true picks maxresdefault.
        callback.onValue("https://i.ytimg.com/vi/" + id + (AppPreferences.getInstance().isImageQualityHigh() ? "/maxresdefault.jpg" : "/mqdefault.jpg"));
    }

    public static void playLottieLooping(int res, LottieAnimationView animationView) {
        // Performs the same steps as playLottieAnimation with continuous set to true; RESTART
        // begins each cycle again from the first frame.
        animationView.setAnimation(res);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animationView.playAnimation();
    }

    public static void playLottieOnce(int res, LottieAnimationView animationView) {
        playLottieAnimation(res, animationView, false);
    }

    public static void playLottieAnimation(int res, LottieAnimationView animationView, boolean continuous) {
        animationView.setAnimation(res);
        // With continuous false the view keeps whatever repeat mode and count it already had, so a
        // view that looped earlier keeps looping.
        if (continuous) {
            animationView.setRepeatMode(LottieDrawable.RESTART);
            animationView.setRepeatCount(LottieDrawable.INFINITE);
        }
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animationView.playAnimation();
    }
}
