/*
 * Shows a feed item's gallery in a ViewPager with a "current / total" counter, and controls which
 * video page plays. bind stores the item and either hides the layout for an empty gallery or
 * builds the adapter. onFinishInflate must have run first, because that is where the views are
 * looked up. The page listener writes the selected index back into the feed item, and after a
 * delay calls setActivePage. setActivePage starts the video on the selected page and pauses the
 * players on all other attached pages.
 */
package com.syvovan.android.gallery;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.adapters.ImageFeedAdapter;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ImagePreloader;
import com.syvovan.android.util.VideoPlayerHolder;

public class ImageSwitcher extends FrameLayout {

    private androidx.lifecycle.Lifecycle lifecycleOwner;
    private Feed item;
    private FrameLayout switcherLayout;
    private ViewPager viewPager;
    private TextView counterView;

    public ImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void sizeLayout(FrameLayout layout, boolean hasVideo) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width in dp. For example, 1080 px at density 3 gives 360 dp.
        float size = metrics.widthPixels / metrics.density;
        // For 360 dp this gives about 304 dp, which is 912 px after converting back.
        double height = size * 0.8444444444444444;
        //fit wide layout for video
        if (hasVideo) {
            // For video pages with 360 dp: (360 - 32) * 0.5625 + 8 = 192.5 dp, which becomes 577
            // px after the int cast.
            height = (size - 32) * 0.5625 + 8;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels, (int) (height * metrics.density));
        layout.setLayoutParams(params);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private void activatePage(int position) {
            setActivePage(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the index in the feed item lets a later bind reopen the gallery on the same
            // page.
            item.index = position;
            setCounterText(counterView, position + 1, item.gallery.getContent().size());
            ImagePreloader.preloadPostImages(getContext(), item);
            // Activation waits 2 seconds after selection, and uses the position captured at that
            // moment even if the user has scrolled on.
            new Handler().postDelayed(() -> activatePage(position), 2000);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Enables autoplay on the video page at the given position and pauses the players of the other pages.
     */
    private void setActivePage(int position) {
        final ViewPager viewPager = this.viewPager;
        if (viewPager == null) {
            return;
        }
        // Only child pages currently attached to the pager are visited. Pages the adapter has not
        // created are not touched.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) == null) {
                continue;
            }
            // Only pages whose view holder tag is a VideoPlayerHolder are handled, so image pages
            // are skipped.
            Object tag = viewPager.getChildAt(i).getTag(R.id.viewHolder);
            if (tag instanceof VideoPlayerHolder) {
                VideoPlayerHolder holder = (VideoPlayerHolder) tag;
                com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player = holder.getPlayer();
                // Each page view's plain tag is its adapter position, which is compared with the
                // requested position.
                if ((Integer) viewPager.getChildAt(i).getTag() == position) {
                    // The selected video starts only if AppUtils.shouldAutoplay allows it.
                    // Otherwise it stays as it is.
                    if (AppUtils.shouldAutoplay(getContext())) {
                        holder.setAutoPlay(true);
                        holder.play();
                    }
                } else {
                    // Non-selected pages lose autoplay, and their player is paused if it exists.
                    holder.setAutoPlay(false);
                    if (player != null) {
                        player.pause();
                    }
                }
            }
        }
    }

    private void onItemClick(View view) {
        // The clicked page's position tag tells the viewer which gallery entry to open first.
        ImageViewerActivity.startViewer(getContext(), item.gallery, item.title, (Integer) view.getTag());
    }

    private void resetActivePage() {
        setActivePage(viewPager.getCurrentItem());
    }

    /**
     * Shows the image switcher with its view pager adapter.
     */
    private void showImages() {
        switcherLayout.setVisibility(View.VISIBLE);
        sizeLayout(switcherLayout, item.gallery.hasVideo);
        ImageFeedAdapter adapter = new ImageFeedAdapter(getContext(), item.gallery, item.feedId, lifecycleOwner);
        adapter.setItemClickListener(this::onItemClick);
        // The old listeners are removed before the adapter and current page are set. The restoring
        // setCurrentItem therefore does not trigger onPageSelected, and a rebind does not add a
        // second listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(item.index, false);
        setCounterText(counterView, item.index + 1, item.gallery.getContent().size());
        // The current page is activated 3 seconds after the adapter is set.
        new Handler().postDelayed(this::resetActivePage, 3000);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void setCounterText(TextView view, int active, int total) {
        view.setText(Html.fromHtml("<font color='#FCA61B'>" + active + "</font> / " + total));
        // A gallery with a single entry hides the counter. For 2 of 5 the text reads "2 / 5", with
        // the active number highlighted.
        view.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
    }

    public void bind(Feed feed, androidx.lifecycle.Lifecycle lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.item = feed;
        // The item is stored before this check, so a later page event still sees the current feed
        // even when the gallery is hidden.
        if (feed.gallery == null || feed.gallery.getContent() == null || feed.gallery.getContent().isEmpty()) {
            switcherLayout.setVisibility(View.GONE);
            return;
        }

        showImages();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view, and the views that bind relies on are looked up
        // here.
        LayoutInflater.from(getContext()).inflate(R.layout.view_switcher_layout, this, true);
        switcherLayout = (FrameLayout) findViewById(R.id.switcher_layout);
        viewPager = (ViewPager) findViewById(R.id.switcher);
        counterView = (TextView) findViewById(R.id.switch_counter);
    }
}
