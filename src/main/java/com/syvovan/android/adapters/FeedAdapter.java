/*
 * Binds a list of Feed posts into a RecyclerView, where each row shows the owner, title,
 * description, counts for likes, views, lists and shares, a rating badge, and media as either a
 * swipeable pager or a grid. getItemViewType picks the row kind from the Feed or from a null slot,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends feed rows through
 * bindFeedItem, which calls bindThumbnail and then bindMedia. Taps change Feed objects in place
 * and are logged through RemoteLogger. Share and review results come back later as local
 * broadcasts that update a remembered row, so registerReceivers and unregisterReceivers must
 * bracket the adapter's use. In organize mode, rows can be dragged by a handle and then reordered
 * or dismissed through onItemMove and onItemDismiss.
 */
package com.syvovan.android.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Lifecycle;
import androidx.core.view.MotionEventCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.FeedItemMenuHandler;
import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.activities.ShareIntentBottomSheetActivity;
import com.syvovan.android.api.data.feed.AccountList;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.callbacks.ActionCallback;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.MoveCallback;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.callbacks.SelectionCallback;
import com.syvovan.android.callbacks.ViewHolderCallback;
import com.syvovan.android.callbacks.VoidCallback;
import com.syvovan.android.gallery.MediaGalleryGrid;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.util.VideoPlayerHolder;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;
import com.prileno.ellipsizedtextview.EllipsizedTextView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.Collections;
import java.util.List;

/**
 * Serves as the VoidCallback presenter handed to FeedItemMenuHandler, and through onItemMove and
 * onItemDismiss as the MoveCallback that reorders or removes rows.
 */
public class FeedAdapter extends StoryPaginatedAdapterBase
        implements VoidCallback, MoveCallback {
    /**
     * Every method reads this list by adapter position. Per getItemViewType, a null at index 0
     * stands for the stories row and a null at any other index for the load-more progress row.
     */
    public List<Feed> items;
    /**
     * When true, each bound row shows its drag handle and wires the handle to onTouch. Changing it
     * through setOrganizeEnabled rebinds every row.
     */
    private boolean organizeEnabled;
    /**
     * onTouch calls this with no null check, and the four-argument constructor leaves it null, so
     * it must be supplied whenever organizeEnabled can become true.
     */
    private ViewHolderCallback dragStarter;
    /**
     * Handed to each StoryAdapter built for the stories row. A non-null value passed to
     * setItemsWithPaging also makes that row exist.
     */
    private AccountList pagingInfo;
    private LayoutInflater inflater;
    /**
     * Receives item taps. While it is null, taps on the owner, avatar, row and description do
     * nothing.
     */
    private ProgressCallback feedListener;
    private VoidCallback loadMoreListener;
    private Lifecycle lifecycle;
    private ApiCallbacks actionListener;
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Set by ShareClickListener when a share sheet opens and read later by shareReceiver. Only the
     * newest share is kept, so it decides which count view is redrawn.
     */
    private TextView lastShareView;
    /**
     * Paired with lastShareView. It is the Feed whose share count shareReceiver increments when a
     * share is reported.
     */
    private Feed lastSharedItem;
    /**
     * The row whose rating edit was opened, set by onEditRatingClicked and read by reviewReceiver.
     * -1 means no edit has been opened yet.
     */
    private int selectedPosition=-1;

    /**
     * Rebinds every row so each handle shows or hides and gains or drops its touch listener.
     */
    public void setOrganizeEnabled(boolean organizeEnabled) {
        this.organizeEnabled = organizeEnabled;
        notifyDataSetChanged();
    }

    /**
     * Holds one feed row's views. It is also the SelectionCallback that highlights a row during a
     * drag and the touch listener on that row's drag handle.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder
            implements SelectionCallback, View.OnTouchListener {
        FrameLayout galleryHolder;
        ImageView organizeIcon;
        TextView ownerView, categoryView, occurredView;
        EllipsizedTextView descriptionView;
        TextView postTitleView;
        LottieAnimationView favoriteButton;
        TextView favCountView, viewsCountView, listsCountView, shareCountView, switchCounterView;
        SyvovanImageView avatarView;
        ImageView shareButton, overflowButton, addToListButton;
        ExtendedViewPager switcher;
        FrameLayout switcherLayout;
        FrameLayout playbackOverlay;
        RelativeLayout descLayout;
        MediaGalleryGrid mediaGrid;
        ImageView userExperienceIcon;
        TextView userRatingView;
        RelativeLayout yourRatingLayout;

        public FeedViewHolder(View itemView) {
            super(itemView);
            galleryHolder = itemView.findViewById(R.id.gallery_view_holder);
            organizeIcon = itemView.findViewById(R.id.iv_organize);
            ownerView = itemView.findViewById(R.id.feed_owner);
            categoryView = itemView.findViewById(R.id.category);
            postTitleView = itemView.findViewById(R.id.post_title);
            descriptionView = itemView.findViewById(R.id.description);
            // Made clickable with LinkMovementMethod so that link spans set by
            // AppUtils.setLinkedText or Html.fromHtml respond to taps.
            descriptionView.setClickable(true);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            occurredView = itemView.findViewById(R.id.occurred_at);
            favoriteButton = itemView.findViewById(R.id.btn_favorite);
            favCountView = itemView.findViewById(R.id.fav_count);
            viewsCountView = itemView.findViewById(R.id.views_count);
            listsCountView = itemView.findViewById(R.id.lists_count);
            shareCountView = itemView.findViewById(R.id.share_count);
            avatarView = itemView.findViewById(R.id.avatar);
            switchCounterView = itemView.findViewById(R.id.switch_counter);
            shareButton = itemView.findViewById(R.id.btn_share);
            addToListButton = itemView.findViewById(R.id.btn_add_to_list);
            overflowButton = itemView.findViewById(R.id.overflow_actions);
            switcher = itemView.findViewById(R.id.switcher);
            mediaGrid = itemView.findViewById(R.id.media_grid);
            switcherLayout = itemView.findViewById(R.id.switcher_layout);
            playbackOverlay = itemView.findViewById(R.id.playback_overly);
            userExperienceIcon = itemView.findViewById(R.id.iv_user_experience);
            userRatingView = itemView.findViewById(R.id.tv_user_rating);
            yourRatingLayout = itemView.findViewById(R.id.ll_your_rating_layout);
            // Context.getDrawable(int) exists only from API 21, so older devices keep whatever
            // background the layout gives the overflow button.
            if (Build.VERSION.SDK_INT >= 21)
                overflowButton.setBackground(FeedAdapter.this.context.getDrawable(R.drawable.ripple_effect));

            // Forces the stats row visible in every feed row this holder serves.
            itemView.findViewById(R.id.layout_stats).setVisibility(View.VISIBLE);
            descLayout = itemView.findViewById(R.id.desc_layout);
        }

        /**
         * Restores the theme's item background when a drag ends, undoing the divider color set by
         * onItemSelected.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.getContext(), R.attr.themeItemBackground));
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.getContext(), R.attr.themeDividerColor));
        }

        /**
         * Starts a drag on the first finger down. Returning true consumes every event, so touches
         * on the handle never reach the row beneath it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) ==
                    MotionEvent.ACTION_DOWN)
                dragStarter.onStartDrag(this);
            return true;
        }
    }

    /**
     * Sends a like or unlike request for contentId through a RemoteLogger created for this call
     * alone.
     */
    private void logLikeEvent(String contentId, boolean isLike) {
        new RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", contentId, isLike));
    }

    /**
     * The time is sent in whole seconds since the epoch, cut to int. For example,
     * 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    private void logViewEvent(String contentId) {
        int timestamp = (int)(System.currentTimeMillis() / 1000);
        new RemoteLogger(context).logRequest(ApiRequests.recordView(contentId, timestamp));
    }

    /**
     * Owner and avatar taps log a view and then pass 300 to onItemClick, while notifyItemTap
     * passes 200 without logging. Both drop the tap when no feedListener is set.
     */
    private void reportItemClick(Feed info) {
        if (feedListener != null) {
            logViewEvent(info.feedId);
            feedListener.onItemClick(info, 300);
        }
    }

    /**
     * Handles taps on the row body and on the description. Unlike reportItemClick, it logs
     * nothing.
     */
    private void notifyItemTap(Feed content) {
        if (feedListener != null) {
            feedListener.onItemClick(content, 200);
        }
    }

    /**
     * Wires owner and avatar taps on every bind. The owner name and avatar image are set only when
     * the feed has an owner.
     */
    private void bindThumbnail(int position, FeedViewHolder viewHolder) {
        Feed feed = items.get(position);
        // The holder tags set here are read back by onOwnerClicked and onImageClicked, which take
        // its position at the tap, so a row moved or removed since this bind still finds its item.
        viewHolder.ownerView.setTag(viewHolder);
        viewHolder.ownerView.setOnClickListener(this::onOwnerClicked);
        viewHolder.avatarView.setImageLoaderType(ImageLoaderType.SMALL);
        viewHolder.avatarView.setTag(viewHolder);
        viewHolder.avatarView.setOnClickListener(this::onImageClicked);
        if(feed.owner!=null) {
            viewHolder.ownerView.setText(feed.owner.name);
            String pic = feed.owner != null && !TextUtils.isEmpty(feed.owner.pic) ?
                    feed.owner.pic : "";
            ImageOptions options = new ImageOptions();
            options.setPlaceholderRes(R.drawable.no_image_available_square);
            options.setCornerRadius(8);
            viewHolder.avatarView.loadImage(AppUtils.withImageQuality(pic,
                    context.getString(R.string.thumbnail)), options);
        }

    }
    /**
     * Hides the whole media area when the feed has no gallery or its content is empty. Otherwise
     * the gallery area is shown and the work passes to bindGallery.
     */
    private void bindMedia(int position, FeedViewHolder viewHolder) {
        Feed model = items.get(position);
        if (model != null && model.gallery != null && model.gallery.getContent().size() != 0) {
            viewHolder.galleryHolder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.galleryHolder.setVisibility(View.GONE);
            return;
        }
        List<GalleryItem> content = model.gallery.getContent();
        if (content == null || content.isEmpty()) {
            if (viewHolder.switcherLayout != null) {
                viewHolder.switcherLayout.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.descLayout.getLayoutParams();
            params.setMargins(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(24), 0);
            viewHolder.descLayout.setLayoutParams(params);
        } else {
            bindGallery(model, viewHolder, position);
        }
    }

    /**
     * Picks the pager or the grid by testing gallery.renderFormat, the same test getItemViewType
     * uses. The media view that onCreateViewHolder inflated therefore matches the branch taken
     * here.
     */
    private void bindGallery(Feed model, FeedViewHolder viewHolder, int position) {
        if (model.gallery.renderFormat == null) {
            if(model.gallery != null&& model.gallery.getContent() != null
                    &&model.gallery.getContent().size()!=0) {
                viewHolder.switcherLayout.setVisibility(View.VISIBLE);
            } else{
                viewHolder.switcherLayout.setVisibility(View.GONE);
                return;
            }
            // The counter starts hidden. The VisibilityListener set in bindSwitcher shows it once
            // the pager adapter reports a load, and only for galleries with more than one item.
            viewHolder.switchCounterView.setVisibility(View.GONE);
            bindSwitcher(viewHolder, model);
            // model.index holds the page saved by the last swipe, so the counter and the view log
            // follow that saved page.
            showPageIndicator(viewHolder.switchCounterView, model.index, model.gallery.getContent());
            // The 16 dp top margin separates the description from the pager above it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.descLayout.getLayoutParams();
            params.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(24), 0);
            viewHolder.descLayout.setLayoutParams(params);
        } else {
            bindMediaGrid(viewHolder.mediaGrid, model);
        }
    }

    /**
     * Builds a new popup anchored to the overflow button each time it is tapped, using the Feed
     * found at the position the tap passed in.
     */
    private void showOverflowMenu(FeedViewHolder viewHolder, int position) {
        Feed feed = items.get(position);
        PopupMenu popup = new PopupMenu(context, viewHolder.overflowButton, Gravity.RIGHT, 0, R.style.OverFlowPopupMenu);
        popup.getMenuInflater().inflate(R.menu.menu_feed_overflow, popup.getMenu());
        // Users with the reviewer role see five extra entries that the menu resource otherwise
        // leaves hidden.
        if(AppPreferences.getInstance().hasUserRoleNamed(context.getString(R.string.role_reviewer))) {
            popup.getMenu().findItem(R.id.action_refresh).setVisible(true);
            popup.getMenu().findItem(R.id.action_assign).setVisible(true);
            popup.getMenu().findItem(R.id.action_reviewed).setVisible(true);
            popup.getMenu().findItem(R.id.action_skip).setVisible(true);
            popup.getMenu().findItem(R.id.copy_meta_data).setVisible(true);
        }
        // Applies only to movie owners with watch state. Both watch entries are hidden here, and
        // their titles follow the watchlist-added flag and the watched flag.
        if (feed.owner != null && feed.owner.relUrl != null && feed.owner.relUrl.contains("movie") && feed.owner.watch!=null) {
            MenuItem addToWatchItem = popup.getMenu().findItem(R.id.action_add_to_watch);
            addToWatchItem.setVisible(false);
            MenuItem markAsWatchedItem = popup.getMenu().findItem(R.id.action_mark_as_watched);
            markAsWatchedItem.setVisible(false);

            if(feed.owner.watch.watchList.added){
                addToWatchItem.setTitle("Remove Movie from Watchlist");
            } else {
                addToWatchItem.setTitle("Add Movie to Watchlist");
            }
            if(feed.owner.watch.watched.watched){
                markAsWatchedItem.setTitle("Mark Movie as Unwatched");
            } else {
                markAsWatchedItem.setTitle("Mark Movie as Watched");
            }
        }


        // The handler gets this row's Feed and the adapter as presenter, so menu actions can call
        // back into the adapter.
        FeedItemMenuHandler itemHandler = new FeedItemMenuHandler(context, items.get(position));
        itemHandler.setPresenter(this);
        popup.setOnMenuItemClickListener(itemHandler);
        popup.show();
        // When the menu is dismissed, the overflow button goes back to its default icon.
        popup.setOnDismissListener(menu -> viewHolder.overflowButton.setImageResource(R.drawable.ic_overflow));
    }

    /**
     * Shows a 1-based counter with the current number in a colored font. For example, newPosition
     * 0 of 3 items gives "1 / 3". It then logs a view of the gallery item at newPosition, which
     * must be a valid index.
     */
    private void showPageIndicator(TextView view, int newPosition, List<GalleryItem> galleryItem) {
        view.setText(Html.fromHtml(
                "<font color='#FCA61B'>" + (newPosition + 1) + "</font> / " + galleryItem.size()));
        logViewEvent(galleryItem.get(newPosition).getId());
    }

    /**
     * Sets the container height in dp from the screen width, then scales it back to pixels. For
     * example, with 1080 px at density 3 the width is 360 dp. A video gets (360 − 32) × 0.5625 + 8
     * = 192.5 dp, which gives 577 px. An image gets 360 × 0.8444… = 304 dp, which gives 912 px.
     */
    private void sizeMediaLayout(FrameLayout container, boolean isVideo) {
        float screenWidth = (float) displayMetrics.widthPixels /
                displayMetrics.density;
        double maxHeight;
        if (isVideo) {
            maxHeight = screenWidth - 32;
            maxHeight *= 0.5625; // 16 : 9
            maxHeight += 8;
        } else {
            maxHeight = screenWidth;
            maxHeight *= 0.8444444444444444;
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) (maxHeight * displayMetrics.density));
        container.setLayoutParams(params);
    }
    /**
     * Binds every part of a feed row. Lambda listeners capture this bind's Feed, while listeners
     * on holder-tagged views look the item up when tapped. A view that is not rewired on a bind is
     * hidden instead.
     */
    private void bindFeedItem(FeedViewHolder viewHolder, int position) {
        Feed feed = items.get(position);

        // The handle reacts to touches only in organize mode. Its listener is removed otherwise,
        // so a recycled handle cannot start a drag.
        if (organizeEnabled) {
            viewHolder.organizeIcon.setVisibility(View.VISIBLE);
            viewHolder.organizeIcon.setOnTouchListener(viewHolder);
        } else {
            viewHolder.organizeIcon.setOnTouchListener(null);
            viewHolder.organizeIcon.setVisibility(View.GONE);
        }

        // Views tagged with the holder are resolved back to items in the click handlers by the
        // holder's position at the tap, which follows moved and removed rows.
        viewHolder.categoryView.setTag(position);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.favoriteButton.setTag(viewHolder);
        // When a review summary text is present, it replaces the body as the description.
        String desc = feed.body;
        if(feed.ratingReview!=null && feed.ratingReview.getOverall()!=null && feed.ratingReview.getOverall().engagement!=null && feed.ratingReview.getOverall().engagement.review!=null
                && feed.ratingReview.getOverall().engagement.review.reviewSummary!=null && !TextUtils.isEmpty(feed.ratingReview.getOverall().engagement.review.reviewSummary.review)){
            desc=feed.ratingReview.getOverall().engagement.review.reviewSummary.review;
        }
        // With hashtags, the title and description go through setLinkedText along with their
        // content types. Newlines in the description become spaces first, so it carries no line
        // breaks.
        if(feed.hashTags!=null && feed.hashTags.size()>0) {
            if (!TextUtils.isEmpty(feed.title)) {
                viewHolder.postTitleView.setVisibility(View.VISIBLE);
                AppUtils.setLinkedText(context, feed.hashTags, feed.title, viewHolder.postTitleView,feed.titleContentType);
            } else {
                viewHolder.postTitleView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(desc)){
                desc = desc.replace("\n", " ");
                AppUtils.setLinkedText(context,feed.hashTags,desc,viewHolder.descriptionView,feed.bodyContentType);
            }

        } else {
            // Without hashtags, text is parsed as HTML only when its content type equals html,
            // ignoring case. Any other type is shown exactly as given.
            if (!TextUtils.isEmpty(desc)) {
                CharSequence text;
                if(!TextUtils.isEmpty(feed.bodyContentType) && feed.bodyContentType.equalsIgnoreCase("html")){
                    text = Html.fromHtml(desc);
                } else {
                    text = desc;
                }
                viewHolder.descriptionView.setText(text);
            }
            if (!TextUtils.isEmpty(feed.title)) {
                CharSequence postTitle;
                if (!TextUtils.isEmpty(feed.titleContentType) && feed.titleContentType.equalsIgnoreCase("html")) {
                    postTitle = Html.fromHtml(feed.title);
                } else {
                    postTitle = feed.title;
                }
                viewHolder.postTitleView.setText(postTitle);
                viewHolder.postTitleView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.postTitleView.setVisibility(View.GONE);
            }
        }

        // Visibility follows desc, so an empty review and body hide both the text and its layout
        // even where setText was skipped above.
        boolean isDescShown = desc != null && !TextUtils.isEmpty(desc);
        viewHolder.descriptionView.setVisibility(isDescShown ? View.VISIBLE : View.GONE);
        viewHolder.descLayout.setVisibility(isDescShown ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(feed.getCategoryPathDisplay())) {
            viewHolder.categoryView.setVisibility(View.VISIBLE);
            viewHolder.categoryView.setText(feed.getCategoryPathDisplay());
        } else {
            viewHolder.categoryView.setVisibility(View.GONE);
        }

        viewHolder.occurredView.setText(feed.getOccurredAtDisplay());
        // A missing userLikes counts as zero likes. The share count below uses the same default.
        int count = 0;
        if (feed.userLikes != null) {
            count = feed.userLikes.count;
        }
        String countText = context.getResources().getQuantityString(
                R.plurals.like_count, count, count);
        AppUtils.setTextWithPrimaryFont(viewHolder.favCountView, countText, count);
        // The icon shows the stored liked state. LikeClickListener finds the row's Feed at tap
        // time through the holder tag set above.
        viewHolder.favoriteButton.setImageResource((feed.userLikes!=null &&
                feed.userLikes.liked) ? R.drawable.like : R.drawable.unlike);
        viewHolder.favoriteButton.setOnClickListener(new LikeClickListener(viewHolder.favCountView, viewHolder.favoriteButton));
        // Tapping the like count opens the list of likers only when there is at least one like.
        viewHolder.favCountView.setOnClickListener((View v) -> onLikeClicked(feed, v));
        viewHolder.shareButton.setOnClickListener(new ShareClickListener(viewHolder.shareCountView, feed));

        viewHolder.shareCountView.setOnClickListener((View v) -> onShareCountClicked(feed, v));

        // Logs a view and opens the list picker for this feed, provided an actionListener is set.
        viewHolder.addToListButton.setOnClickListener((View v) -> onShareClicked(feed, v));

        // The views count and its tap handler appear only when the feed carries a views object.
        if (feed.views != null) {
            viewHolder.viewsCountView.setVisibility(View.VISIBLE);
            int views = feed.views.count;
            String viewCountText = context.getResources().getQuantityString(
                    R.plurals.view_count, views, views);
            AppUtils.setTextWithPrimaryFont(viewHolder.viewsCountView, viewCountText, views);
            viewHolder.viewsCountView.setOnClickListener((View v) -> onViewCountClicked(feed, v));
        } else {
            viewHolder.viewsCountView.setVisibility(View.GONE);
        }

        if (feed.lists != null) {
            viewHolder.listsCountView.setVisibility(View.VISIBLE);
            // Shows the highlighted watchlist icon when the feed is already in one of the user's
            // lists.
            viewHolder.addToListButton.setImageResource(feed.lists.isExistsInMyLists() ?
                    R.drawable.ic_watchlist_orange : R.drawable.ic_watchlist);
            AppUtils.setQuantityText(viewHolder.listsCountView,
                    R.plurals.list_count, feed.lists.getCount());
            viewHolder.listsCountView.setOnClickListener((View v) -> onListCountClicked(feed, v));
        } else {
            viewHolder.listsCountView.setVisibility(View.GONE);
        }

        int shareCount = 0;
        if (feed.shares != null) {
            shareCount = feed.shares.count;
        }
        String shareText = context.getResources().getQuantityString(
                R.plurals.share_count, shareCount, shareCount);
        AppUtils.setTextWithPrimaryFont(viewHolder.shareCountView, shareText, shareCount);
        // The position is read when the tap happens, so a moved row opens the menu for the item it
        // now holds.
        viewHolder.overflowButton.setOnClickListener((View v) ->
                onOverflowClicked(viewHolder, viewHolder.getAdapterPosition(), v));
        viewHolder.itemView.setOnClickListener(this::onTaggedItemClicked);
        viewHolder.descriptionView.setOnClickListener(
                (View v) -> onItemClickedAt(viewHolder.getAdapterPosition(), v));
        // The thumbnail and media are bound last, and bindMedia also decides whether the gallery
        // area shows at all.
        bindThumbnail(position, viewHolder);
        bindMedia(position, viewHolder);
        // The rating badge appears only when the whole chain down to a non-null rating value
        // exists.
        if(feed.ratingReview!=null && feed.ratingReview.getOverall()!=null && feed.ratingReview.getOverall().engagement!=null
                && feed.ratingReview.getOverall().engagement.rating!=null && feed.ratingReview.getOverall().engagement.rating.rating!=null){
            viewHolder.yourRatingLayout.setVisibility(View.VISIBLE);
            viewHolder.userRatingView.setText(String.valueOf(feed.ratingReview.getOverall().engagement.rating.rating));
            // The icon index is rating × 2 − 2, so 1.0 gives 0 and 4.5 gives 7. Every rating shown
            // must map to a valid index in emojiIcons.
            viewHolder.userExperienceIcon.setImageResource(AppConstants.emojiIcons[(int)(feed.ratingReview.getOverall().engagement.rating.rating*2)-2]);
            // Only a rating by the signed-in user, with ids compared ignoring case, gets the pen
            // icon and an edit handler. The position read at tap time is the row that
            // reviewReceiver later updates.
            if(AppPreferences.getInstance().getProfile().userId.equalsIgnoreCase(feed.ratingReview.getOverall().engagement.tinyId)){
                viewHolder.userRatingView.setCompoundDrawablesWithIntrinsicBounds(null,null, AppCompatResources.getDrawable(context,R.drawable.ic_edit_pen),null);
                viewHolder.yourRatingLayout.setOnClickListener((view)->onEditRatingClicked(viewHolder.getAdapterPosition(), feed,view));
            } else {
                viewHolder.userRatingView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                viewHolder.yourRatingLayout.setOnClickListener(null);
            }
        } else {
            // Cleared here as well, because the holder may be recycled from a row that had an
            // editable rating.
            viewHolder.userRatingView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            viewHolder.yourRatingLayout.setOnClickListener(null);
            viewHolder.yourRatingLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Routes taps on grid cells to the image viewer. The grid layout comes from the first render
     * format and from whether the gallery holds video, and the grid then binds the whole Feed.
     */
    private void bindMediaGrid(MediaGalleryGrid mediaGrid, Feed feed) {
        mediaGrid.setClickListener((View v) -> onGalleryItemClicked(feed, v));
        mediaGrid.inflateGridType(feed.gallery.renderFormat.get(0),
                AppUtils.isVideoItem(feed.gallery));
        mediaGrid.bindFeed(feed, lifecycle);
    }

    /**
     * Sizes the pager area and builds a new ImageFeedAdapter for this feed's gallery on every
     * bind.
     */
    private void bindSwitcher(FeedViewHolder viewHolder, Feed model) {
        sizeMediaLayout(viewHolder.switcherLayout, model.gallery.hasVideo);
        ImageFeedAdapter adapter = new ImageFeedAdapter(
                context, model.gallery, model.feedId, lifecycle);
        adapter.setLoadEventsListener(new VisibilityListener(
                viewHolder.switchCounterView, model.gallery.getContent().size() > 1));
        adapter.setItemClickListener((View v) -> onSwitcherItemClicked(model, v));
        viewHolder.switcher.setAdapter(adapter);
        // Old page listeners are cleared first. Otherwise a recycled holder's pager would keep
        // reporting pages for the feed it showed before.
        viewHolder.switcher.clearOnPageChangeListeners();
        // Jumping to the saved page before adding the new listener keeps the restore from reaching
        // that listener. As a result, the restore logs no view and posts no playback update.
        viewHolder.switcher.setCurrentItem(model.index, false);
        viewHolder.switcher.addOnPageChangeListener(new PageChangeListener(viewHolder, model));
    }

    /**
     * View type 1 gets the pager layout, and any other type reaching here gets the grid layout.
     */
    private View createMediaView(int viewType, ViewGroup parent) {
        return inflater.inflate(viewType == 1 ?
                        R.layout.view_switcher_layout : R.layout.view_grid_layout,
                parent, false);
    }

    private void onLikeClicked(Feed feed, View v) {
        if (actionListener != null && feed.userLikes != null
                && feed.userLikes.count>0) {
            actionListener.showLikes(feed.userLikes);
        }
    }

    /**
     * Opens the list of sharers only when the share count is positive.
     */
    private void onShareCountClicked(Feed feed, View v) {
        if (actionListener != null && feed.shares != null && feed.shares.count>0) {
            actionListener.showShares(feed.shares);
        }
    }

    private void onShareClicked(Feed feed, View v) {
        if (actionListener != null) {
            logViewEvent(feed.feedId);
            actionListener.showSyvovanListPicker(feed.feedId,"feed");
        }
    }

    /**
     * Reached only through the views count, which bindFeedItem wires only when feed.views is
     * non-null. actionListener must already be set.
     */
    private void onViewCountClicked(Feed feed, View v) {
        actionListener.showViews(feed.views);
    }

    /**
     * Reached only through the lists count, which is wired only when feed.lists is non-null. It
     * needs a non-null actionListener.
     */
    private void onListCountClicked(Feed feed, View v) {
        actionListener.showSyvovanLists(feed.lists);
    }

    private void onOverflowClicked(FeedViewHolder holder, int position, View v) {
        showOverflowMenu(holder, position);
    }

    /**
     * The itemView tag is the holder, so the holder's current adapter position picks the item.
     */
    private void onTaggedItemClicked(View v) {
        notifyItemTap(items.get(((FeedViewHolder) v.getTag()).getAdapterPosition()));
    }

    private void onItemClickedAt(int position, View v) {
        notifyItemTap(items.get(position));
    }
    /**
     * Remembers the row for reviewReceiver, then opens the review dialog. The dialog content
     * carries this feed's ratingReview and, when hashtags exist, the first hashtag's display name
     * and key.
     */
    private void onEditRatingClicked(int position, Feed feed, View view){
        selectedPosition = position;
        ContentDetail content = new ContentDetail();
        content.ratingReview=feed.ratingReview;
        if(feed.hashTags!=null && feed.hashTags.size()>0){
            content.name=feed.hashTags.get(0).display;
            content.pyTinyId=feed.hashTags.get(0).key;
        }
        actionListener.openReviewDialog(content);
    }

    /**
     * A cell with no tag opens the viewer at index 0. Otherwise the tag must be an Integer index
     * into the gallery.
     */
    private void onGalleryItemClicked(Feed feed, View v) {
        int position = 0;
        Object pos = v.getTag();
        if (pos != null) position = (int)pos;
        openImageViewer(feed, position);

    }

    /**
     * The tapped pager page carries its index as an Integer tag, which is unboxed directly.
     */
    private void onSwitcherItemClicked(Feed feed, View v) {
        int position = (int)v.getTag();
        openImageViewer(feed, position);
    }

    /**
     * Works like onOwnerClicked: both look up the item by the tagged holder's position and go
     * through reportItemClick.
     */
    private void onImageClicked(View v) {
        reportItemClick(items.get(((FeedViewHolder) v.getTag()).getAdapterPosition()));
    }

    private void onOwnerClicked(View v) {
        reportItemClick(items.get(((FeedViewHolder) v.getTag()).getAdapterPosition()));
    }

    /**
     * Opens the full-screen viewer on this feed's gallery at the tapped index. It is protected, so
     * a subclass can override it.
     */
    protected void openImageViewer(Feed feed, int position) {

        ImageViewerActivity.startViewerWithFeed(
                context, feed.gallery, feed.title,
                position, feed.feedId);
    }

    /**
     * Toggles the like on the tapped row's Feed in place. The next bind of that row shows the new
     * state without reloading.
     */
    private class LikeClickListener implements View.OnClickListener {

        private TextView countView;
        private LottieAnimationView likeAnimation;

        public LikeClickListener(TextView countView, LottieAnimationView likeAnimation) {
            this.countView = countView;
            this.likeAnimation = likeAnimation;
        }

        @Override
        public void onClick(View v) {
            // The position is the holder's, tagged in bindFeedItem, at the tap. A feed without
            // userLikes takes no like, as on its own page.
            Feed feed = items.get(((FeedViewHolder) v.getTag()).getAdapterPosition());
            final UserLikes likes = feed.userLikes;
            if (likes == null) return;
            // For example, liked false with count 4 becomes liked true with count 5 and plays the
            // like animation once. Tapping again returns it to 4 with the static unliked icon.
            likes.liked = !likes.liked;
            if(likes.liked){
                likes.count++;
                MediaHelper.playLottieOnce(R.raw.like, likeAnimation);
            } else{
                likes.count--;
                likeAnimation.setImageResource(likes.liked ?
                        R.drawable.like : R.drawable.unlike);
            }
            // Redraws the count from the updated model, then logs both the new like state and a
            // view.
            AppUtils.setQuantityText(
                    countView, R.plurals.like_count, feed.userLikes.count);
            logLikeEvent(feed.feedId, likes.liked);
            logViewEvent(feed.feedId);
        }
    }

    /**
     * Built on each bind with the row's share count view and its Feed. It opens the share sheet
     * and remembers both for shareReceiver.
     */
    private class ShareClickListener implements View.OnClickListener {
        private Feed item;
        private TextView titleView;

        public ShareClickListener(TextView titleView, Feed item) {
            this.item = item;
            this.titleView = titleView;
        }

        @Override
        public void onClick(View v) {
            logViewEvent(item.feedId);
            String title = item.title;
            String body = item.body;
            // As in bindFeedItem, a review summary text replaces the body.
            if(item.ratingReview!=null && item.ratingReview.getOverall()!=null && item.ratingReview.getOverall().engagement!=null && item.ratingReview.getOverall().engagement.review!=null
                    && item.ratingReview.getOverall().engagement.review.reviewSummary!=null && !TextUtils.isEmpty(item.ratingReview.getOverall().engagement.review.reviewSummary.review)) {
                body=item.ratingReview.getOverall().engagement.review.reviewSummary.review;
            }
            // Hashtag tokens in the shared title and body are replaced by their display names. The
            // shared title is prefixed with the owner name and " - " when the feed has an owner.
            if(item!=null && item.hashTags!=null && !item.hashTags.isEmpty()){
                title= AppUtils.replaceHashtagsWithNames(item.hashTags,title);
                body=AppUtils.replaceHashtagsWithNames(item.hashTags,body);
            }
            Intent intent = ShareIntentBottomSheetActivity.createIntent(context, "feed_share", item.shareUrl,
                    AppPreferences.getInstance().getUserId(), item.feedId,(item.owner != null ? item.owner.name + " - " : "") +title,body,item.shareImageUrl);
            context.startActivity(intent);
            // Set after the share activity starts. A later share from another row replaces both,
            // so a broadcast is counted only against the newest share.
            lastShareView = titleView;
            lastSharedItem = item;
        }
    }
    /**
     * Tracks one feed's pager: it saves the selected page, logs views and switches video playback.
     * bindSwitcher creates a new instance on every bind.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private FeedViewHolder holder;
        private Feed item;
        private boolean countReported;

        public PageChangeListener(FeedViewHolder holder, Feed item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Walks the pager's child pages. Only pages tagged with a VideoPlayerHolder under
         * R.id.viewHolder are affected.
         */
        private void updatePlayback(int position) {
            ViewGroup pager = (ViewGroup)holder.switcher;
            for(int i=0; i<pager.getChildCount(); ++i) {
                if(pager.getChildAt(i) == null) {
                    continue;
                }
                // This local holder hides the FeedViewHolder field of the same name inside the
                // loop.
                Object holder = pager.getChildAt(i).getTag(R.id.viewHolder);
                if(holder instanceof VideoPlayerHolder) {
                    VideoPlayerHolder playerHolder = (VideoPlayerHolder)holder;
                    YouTubePlayer player = playerHolder.getPlayer();
                    // Each page's plain tag is its page index. The page at position plays when
                    // autoplay is allowed, and every other video page loses autoplay and is paused
                    // if its player exists.
                    if (((int)pager.getChildAt(i).getTag()) == position) {
                        if (AppUtils.shouldAutoplay(context)) {
                            ((VideoPlayerHolder) holder).setAutoPlay(true);
                            playerHolder.play();
                        }
                    } else {
                        ((VideoPlayerHolder) holder).setAutoPlay(false);
                        if(player != null) {
                            player.pause();
                        }
                    }
                }
            }
        }

        /**
         * Does the same work as updatePlayback. The delay comes from the Handler post in
         * onPageSelected.
         */
        private void updatePlaybackDelayed(int position) {
            updatePlayback(position);
        }

        @Override
        public void onPageSelected(int position) {
            // Saving the index on the Feed lets a rebind restore this page through bindSwitcher.
            item.index = position;
            // A view for the whole feed is logged once per listener instance, while
            // showPageIndicator still logs the gallery item on every page change.
            if (!countReported) {
                logViewEvent(item.feedId);
                countReported = true;
            }
            showPageIndicator(holder.switchCounterView, position, item.gallery.getContent());
            Handler handler = new Handler();
            // Playback switches 2000 ms after selection, on a Handler tied to the calling thread's
            // looper.
            handler.postDelayed(() -> updatePlaybackDelayed(position), 2000);
        }

        /**
         * The playback overlay is shown on every scroll state change, including the return to
         * idle.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            holder.playbackOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Given to ImageFeedAdapter as its load listener. When a load is reported, the page counter is
     * shown or hidden according to the flag fixed at bind time.
     */
    private class VisibilityListener implements ActionCallback {
        private boolean visible;
        private TextView view;

        public VisibilityListener(TextView view, boolean visible) {
            this.visible = visible;
            this.view = view;
        }

        @Override
        public void onAction() {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Handles a share that was reported back. It bumps the share count of the last shared Feed and
     * redraws its count view. When no share has been opened, it returns at once.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(lastSharedItem == null) {
                return;
            }
            int count = 0;
            if(lastSharedItem.shares != null) {
                // The increment changes the shared Feed, so a later rebind shows it too. With no
                // shares object, the text shows zero and nothing is stored.
                count = ++lastSharedItem.shares.count;
            }
            String shareText = context.getResources().getQuantityString(
                    R.plurals.share_count, count, count);
            AppUtils.setTextWithPrimaryFont(lastShareView, shareText, count);
        }
    };

    /**
     * Applies a submitted review to the row whose rating edit was opened. If no edit was opened,
     * it returns at once.
     */
    private BroadcastReceiver reviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(selectedPosition==-1){
                return;
            }
            // The new Engagement arrives under the extra "ratingReview" and replaces the overall
            // engagement of the remembered row, whose ratingReview must be non-null.
            // notifyItemChanged then rebinds that row.
            Engagement engagement = intent.getParcelableExtra("ratingReview");
            items.get(selectedPosition).ratingReview.getOverall().engagement = engagement;
            notifyItemChanged(selectedPosition);
        }
    };
    /**
     * Used when the feed has a stories row. It inserts into the caller's list, which must
     * therefore be mutable and is shared with the caller afterwards.
     */
    public FeedAdapter(Context context, List<Feed> items,
                       ApiCallbacks listener,
                       Lifecycle lifecycle,
                       AccountList pagingInfo) {
        this(context, items, listener, lifecycle);
        this.pagingInfo = pagingInfo;
        // empty first slot holds the stories row
        this.items.add(0, null);
    }

    /**
     * Chains to the full constructor with organize mode off and no drag starter.
     */
    public FeedAdapter(Context context, List<Feed> items,
                       ApiCallbacks listener,
                       Lifecycle lifecycle) {
        this(context, items, listener, lifecycle, false, null);

    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made through the adapter
     * show up in the caller's list.
     */
    public FeedAdapter(Context context, List<Feed> items,
                       ApiCallbacks listener,
                       Lifecycle lifecycle, boolean organizeEnabled,
                       ViewHolderCallback dragStarter) {
        this.actionListener = listener;
        this.items = items;
        this.lifecycle = lifecycle;
        this.organizeEnabled = organizeEnabled;
        this.dragStarter = dragStarter;
        inflater = LayoutInflater.from(context);
        this.context = context;
        loadingPosition = -1;
        // Display metrics are read once here and used by sizeMediaLayout on every later bind.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Both receivers act only between this call and unregisterReceivers. They listen on the
     * app-local broadcast channel.
     */
    public void registerReceivers(){
        LocalBroadcastManager.getInstance(context).registerReceiver(shareReceiver,
                new IntentFilter("share_broadcast_event"));
        LocalBroadcastManager.getInstance(context).registerReceiver(reviewReceiver,
                new IntentFilter("review_submit_broadcast_event"));
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFeedListener(ProgressCallback feedListener) {
        this.feedListener = feedListener;
    }

    public void setLoadMoreListener(VoidCallback listener) {
        loadMoreListener = listener;
    }

    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(shareReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reviewReceiver);
    }

    /**
     * Replaces the list and paging info, then rebinds everything.
     */
    public void setItemsWithPaging(List items, AccountList pagingInfo) {
        this.items = items;
        this.pagingInfo = pagingInfo;
        // The null slot is added only when the first element is not already null, so passing back
        // a list that has it does not add a second. A non-null pagingInfo needs at least one
        // element, because index 0 is read.
        if (this.pagingInfo != null && items.get(0) != null) {
            items.add(0, null);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public boolean onItemMove(int initPosition, int finalPosition) {
        Collections.swap(items, initPosition, finalPosition);
        notifyItemMoved(initPosition, finalPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Feed model = items.get(position);
        if(model!=null) {
            return model.gallery != null && model.gallery.renderFormat != null ?
                    2 : 1;
        } else {
            return position ==0 ? 3: 0;
        }
    }

    @Override
    public void onLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedViewHolder) {
            bindFeedItem((FeedViewHolder)holder, position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        } else if (holder instanceof StoriesViewHolder) {
            ((StoriesViewHolder) holder).storiesList.setAdapter(new StoryAdapter(context, pagingInfo));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent,false));
        } else if(viewType == 3) {
            return new StoriesViewHolder(inflater.inflate(R.layout.feed_stories_list_item, parent, false));
        }
        View view = inflater.inflate(R.layout.feeds_list_item, parent, false);
        FrameLayout container = view.findViewById(R.id.gallery_view_holder);
        // The media layout is placed inside the row's gallery holder: type 1 adds the pager, and
        // type 2 adds the grid.
        container.addView(createMediaView(viewType, (ViewGroup) view));
        return new FeedViewHolder(view);
    }

    /**
     * Holds the horizontal stories strip shown as the first row.
     */
    public class StoriesViewHolder extends RecyclerView.ViewHolder {
        RecyclerView storiesList;

        public StoriesViewHolder(View itemView) {
            super(itemView);
            storiesList = itemView.findViewById(R.id.rv_stories);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            storiesList.setLayoutManager(manager);
        }
    }
}
