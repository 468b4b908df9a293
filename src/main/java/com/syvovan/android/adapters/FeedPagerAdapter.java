/*
 * Pages through a gallery's items for a ViewPager. Each page is built from its item's type:
 * "image" and "localimage" go to hooks that subclasses override, and every other type becomes a
 * video page driven by a VideoPlayerHolder. The gallery's metadata supplies the base URL used to
 * build video addresses. Each page's own view is the key the pager uses to track it, and
 * destroyItem removes that view from the container.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import com.syvovan.android.R;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.api.data.model.Metadata;
import com.syvovan.android.util.VideoPlayerHolder;

import java.util.List;

public class FeedPagerAdapter extends PagerAdapter {
    protected List<GalleryItem> items;
    protected LayoutInflater inflater;
    protected Metadata mediaConfig;
    protected Lifecycle lifecycleOwner;
    protected String sourceId;
    protected Gallery feedData;

    public FeedPagerAdapter(Context context, Gallery feedData, Lifecycle lifecycleOwner, String sourceId) {
        this.items = feedData.getContent();
        this.inflater = LayoutInflater.from(context);
        this.lifecycleOwner = lifecycleOwner;
        this.sourceId = sourceId;
        this.mediaConfig = feedData.getMetadata();
        this.feedData = feedData;
    }

    @Override
    public int getCount() {
        // A gallery with no content list gives zero pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view;
        GalleryItem feedItem = items.get(position);
        // Type checks ignore case, and any type other than the two image kinds, including an
        // unknown one, is treated as video.
        if (feedItem.getType().equalsIgnoreCase("image")) {
            view = createImageView(feedItem, viewGroup, position);
        }else if (feedItem.getType().equalsIgnoreCase("localimage")) {
            view = createLocalImageView(feedItem, viewGroup, position);
        } else {
            view = createFeedItemView(position, viewGroup);
        }

        // The position tag lets callers map a page view back to its item.
        view.setTag(position);
        viewGroup.addView(view);
        return view;
    }

    private View createFeedItemView(int position, ViewGroup viewGroup) {
        View feedItemView = inflater.inflate(getVideoLayoutRes(), viewGroup, false);
        VideoPlayerHolder viewHolder = new VideoPlayerHolder(feedItemView, lifecycleOwner, sourceId, position, feedData);

        GalleryItem feedItem = items.get(position);
        // The item name is appended directly to the video base URL, so the base must already end
        // with any separator it needs.
        String videoUrl = mediaConfig.getVideo().getBaseUrl() + feedItem.getName();
        viewHolder.updateVideo(videoUrl, feedItem.getId());
        // Stored under its own key so code that only has the page view can get back to its player
        // holder.
        feedItemView.setTag(R.id.viewHolder, viewHolder);
        feedItemView.setTag(position);

        return feedItemView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View)object);
    }

    // Overridden by subclasses that show images
    protected View createImageView(GalleryItem imageItem, ViewGroup viewGroup, int position) {
        // throw null raises a NullPointerException, so only subclasses that override this hook can
        // show image items.
        throw null;
    }

    // Overridden by subclasses that show local images
    protected View createLocalImageView(GalleryItem imageItem, ViewGroup viewGroup, int position) {
        throw null;
    }

    /**
     * Subclasses can override this to use a different video page layout.
     */
    protected int getVideoLayoutRes() {
        return R.layout.item_feed_video_legacy;
    }
}
