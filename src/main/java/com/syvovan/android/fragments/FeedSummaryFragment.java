/*
 * Shows a single feed post on a detail screen and handles the actions a user can take on it.
 * onCreate reads relUrl, and optionally a parcelable feed, from the arguments. onCreateView binds
 * the views with ButterKnife, then either binds the held feed at once or fetches it through
 * loadFeed, whose completion calls bindFeed. bindFeed fills the text, gallery, counters and
 * rating, and wires click listeners that reach the hosting activity through ApiCallbacks, open
 * other activities or queue remote requests. The feed field is shared state: like toggles and the
 * share receiver (registered from onStart to onStop) change its counters in place and redraw them.
 */
package com.syvovan.android.fragments;

import android.app.Activity;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.FeedItemMenuHandler;
import com.syvovan.android.R;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.activities.ContactUsActivity;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.activities.ShareIntentBottomSheetActivity;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.gallery.ImageSwitcher;
import com.syvovan.android.gallery.MediaGalleryGrid;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

/**
 * The hosting activity must be a BaseActivity, because onActivityCreated casts to it, and several
 * click handlers cast getActivity() to ApiCallbacks.
 */
public class FeedSummaryFragment extends BaseFragment {
    @BindView(R.id.feed_owner)
    TextView feedOwner;
    @BindView(R.id.avatar)
    SyvovanImageView avatar;
    @BindView(R.id.category)
    TextView feedCategory;
    @BindView(R.id.occurred_at)
    TextView occurredAt;
    @BindView(R.id.btn_favorite)
    LottieAnimationView favorites;
    @BindView(R.id.post_title)
    TextView feedTitle;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.btn_add_to_list)
    ImageView btnAddToList;
    @BindView(R.id.overflow_actions)
    ImageView overflowOptions;
    @BindView(R.id.share_count)
    TextView mShareCountTextView;
    @BindView(R.id.fav_count)
    TextView mFavCountTextView;
    @BindView(R.id.views_count)
    TextView mViewsCountTextView;
    @BindView(R.id.lists_count)
    TextView mListCountTextView;

    @BindView(R.id.gallery_view_holder)
    FrameLayout mGalleryContainer;
    @BindView(R.id.layout_stats)
    RelativeLayout mStatsLayout;

    @BindView(R.id.layout_feed_meta)
    LinearLayout mFeedMetaLayout;

    @BindView(R.id.iv_user_experience)
    ImageView ivUserExperience;

    @BindView(R.id.ll_your_rating_layout)
    RelativeLayout llYourRating;

    @BindView(R.id.tv_user_rating)
    TextView tvUserRating;

    @BindView(R.id.tv_source)
    TextView tvSource;

    /**
     * Shown when loadFeed subscribes and hidden after the request terminates, whether it succeeded
     * or failed.
     */
    @BindView(R.id.progressLayout)
    protected SyvovanProgressDialog mProgressDialog;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.ll_bottom_layout)
    protected LinearLayout llBottomLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView nestedScrollView;

    /**
     * Holds the binding made in onCreateView. onDestroyView releases it and sets it to null, so a
     * repeated release is skipped.
     */
    private Unbinder unbinder;

    /**
     * Set from the "feed" argument or by loadFeed's onNext. Listeners wired in bindFeed exist only
     * once it is non-null, and those handlers dereference it without checks.
     */
    private Feed feed;

    // True while the views are being filled, so like clicks are ignored.
    private boolean isBinding;
    /**
     * Read from the arguments in onCreate and passed to ApiClient.getFeed. It stays null when the
     * argument is absent.
     */
    private String relUrl;


    // Counts a completed share and refreshes the share counter.
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before any feed is held is dropped.
            if (feed == null) {
                return;
            }

            // With no shares object the counter shows 0 and nothing is stored, so every later
            // broadcast also shows 0.
            int count = 0;
            if (feed.shares != null) {
                feed.shares.count += 1;
                count = feed.shares.count;
            }

            AppUtils.setQuantityTextWithCount(mShareCountTextView, R.plurals.share_count, count);
        }
    };

    /**
     * Queues the like or unlike for the "/likes" path through RemoteLogger. It is called after the
     * local count and icon have already changed, so the screen does not wait on it.
     */
    private void sendLikeUpdate(String id, boolean like) {
        new RemoteLogger(getActivity()).logRequest(ApiRequests.setLikeOrFollowState
                ("/likes", id, like));
    }

    /**
     * Builds the share sheet from the in-memory feed. It needs feed to be non-null.
     */
    private void shareFeed() {

        String description = null;
        // Uses the overall review summary only when every link in the chain is non-null and the
        // text is non-empty. Otherwise it falls back to the feed body, which may itself be null.
        if (feed.ratingReview != null && feed.ratingReview.getOverall() != null && feed.ratingReview.getOverall().engagement != null && feed.ratingReview.getOverall().engagement.review != null && feed.ratingReview.getOverall().engagement.review.reviewSummary != null && !TextUtils.isEmpty(feed.ratingReview.getOverall().engagement.review.reviewSummary.review)) {
            description = feed.ratingReview.getOverall().engagement.review.reviewSummary.review;
        } else {
            description = feed.body;
        }

        String feedTitle = null;
        // When hashtags exist, both the title and the description are passed through
        // replaceHashtagsWithNames, so the shared text shows names instead of tag tokens.
        if (feed.hashTags != null && feed.hashTags.size() > 0) {
            feedTitle = AppUtils.replaceHashtagsWithNames(feed.hashTags, feed.title);
            description = AppUtils.replaceHashtagsWithNames(feed.hashTags, description);
        } else {
            feedTitle = feed.title;
        }

        // The share title is "<owner name> - <title>", or the title alone for a feed with no owner.
        startActivity(
                ShareIntentBottomSheetActivity.createIntent(
                        getActivity(),
                        "feed_share",
                        feed.shareUrl,
                        AppPreferences.getInstance().getUserId(),
                        feed.feedId,
                        (feed.owner != null ? feed.owner.name + " - " : "") + feedTitle,
                        description,
                        feed.shareImageUrl
                )
        );
    }

    /**
     * Fills every view from feed and wires all listeners, so it needs a non-null feed and bound
     * views. It runs from onCreateView, from loadFeed's onCompleted and after a RESULT_OK activity
     * result, so it can run repeatedly on the same views. Each run replaces visibility, text and
     * listeners rather than adding to them.
     */
    private void bindFeed() {
        // The toolbar, bottom bar, scroll view, stats and meta layouts become visible only here,
        // so they stay in their layout state until a feed is bound.
        toolbar.setVisibility(View.VISIBLE);
        llBottomLayout.setVisibility(View.VISIBLE);
        isBinding = true;
        avatar.setImageLoaderType(ImageLoaderType.SMALL);
        nestedScrollView.setVisibility(View.VISIBLE);
        mStatsLayout.setVisibility(View.VISIBLE);
        overflowOptions.setVisibility(View.VISIBLE);
        mFeedMetaLayout.setVisibility(View.VISIBLE);

        // Without a gallery the container is left as it is.
        if (feed.gallery != null) {
            setupGallery();
        }

        String description = null;

        // Picks the description the same way as shareFeed: review summary first, then body.
        if (feed.ratingReview != null && feed.ratingReview.getOverall() != null && feed.ratingReview.getOverall().engagement != null && feed.ratingReview.getOverall().engagement.review != null && feed.ratingReview.getOverall().engagement.review.reviewSummary != null && !TextUtils.isEmpty(feed.ratingReview.getOverall().engagement.review.reviewSummary.review)) {
            description = feed.ratingReview.getOverall().engagement.review.reviewSummary.review;
        } else {
            description = feed.body;
        }


        // The local description string shadows the field, so this.description names the TextView.
        // With hashtags, setLinkedText renders the text into that view using the matching content
        // type.
        if (feed.hashTags != null && feed.hashTags.size() > 0) {
            if (!TextUtils.isEmpty(feed.title)) {
                AppUtils.setLinkedText(
                        getContext(),
                        feed.hashTags,
                        feed.title,
                        feedTitle,
                        feed.titleContentType
                );
            }
            if (!TextUtils.isEmpty(description)) {
                AppUtils.setLinkedText(
                        getContext(),
                        feed.hashTags,
                        description,
                        this.description,
                        feed.bodyContentType
                );
            }
        } else {
            // Without hashtags, text is parsed as HTML only when its content type equals "html",
            // ignoring case. Any other or empty type is set as plain text. An empty title or
            // description leaves the view's earlier text in place.
            if (!TextUtils.isEmpty(description)) {
                this.description.setText(
                        !TextUtils.isEmpty(feed.bodyContentType) &&
                                feed.bodyContentType.equalsIgnoreCase("html") ?
                                Html.fromHtml(description) :
                                description
                );
            }
            if (!TextUtils.isEmpty(feed.title)) {
                feedTitle.setText(
                        !TextUtils.isEmpty(feed.titleContentType) &&
                                feed.titleContentType.equalsIgnoreCase("html") ?
                                Html.fromHtml(feed.title) :
                                feed.title
                );
            }

        }
        // Visibility follows the chosen string, so a post with neither a review summary nor a body
        // hides the description view.
        if (description == null || description.isEmpty()) {
            this.description.setVisibility(View.GONE);
        } else {
            this.description.setVisibility(View.VISIBLE);
        }


        if (!TextUtils.isEmpty(feed.getCategoryPathDisplay())) {
            feedCategory.setVisibility(View.VISIBLE);
            feedCategory.setText(feed.getCategoryPathDisplay());
        } else {
            feedCategory.setVisibility(View.GONE);
        }
        occurredAt.setText(feed.getOccurredAtDisplay());

        // With no owner, the name and avatar keep what the layout or an earlier bind put there.
        if (feed.owner != null) {
            feedOwner.setText(feed.owner.name);

            // The avatar loads a thumbnail URL built from the owner's picture and the thumbnail
            // string resource. An empty picture shows the square placeholder drawable.
            if (feed.owner != null && !TextUtils.isEmpty(feed.owner.pic)) {
                final String picUrlThumb = AppUtils.withImageQuality(feed.owner.pic,
                        getString(R.string.thumbnail));
                avatar.loadImage(picUrlThumb, null);
            } else {
                avatar.setImageResource(R.drawable.no_image_available_square);
            }
        }

        if (feed.source != null) {

            String source;

            // An empty display name falls back to a fixed name. The chosen name is both displayed
            // and captured by the click lambda.
            if (!TextUtils.isEmpty(feed.source.displayName)) {
                source = feed.source.displayName;
            } else {
                source = "ExampleApp";
            }

            tvSource.setText("Source: " + source);

            tvSource.setOnClickListener(v -> {
                onSourceClick(source, v);
            });

            // Only an explicit false hides the source. A null show flag counts as visible.
            if (feed.source.show != null) {
                if (feed.source.show) {
                    tvSource.setVisibility(View.VISIBLE);
                } else {
                    tvSource.setVisibility(View.GONE);
                }
            } else {
                tvSource.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a source object, the fixed name is shown and a tap opens ContactUsActivity.
            // Visibility is not set in this branch.
            tvSource.setText("Source: ExampleApp");
            tvSource.setOnClickListener(v -> {
                onSourceFallbackClick(v);
            });
        }

        // Without userLikes, neither the like button nor the like count gets a listener, so likes
        // cannot be toggled or listed.
        if (feed.userLikes != null) {
            String favCount = getResources()
                    .getQuantityString(R.plurals.like_count, feed.userLikes.count,
                            feed.userLikes.count);
            // The static drawable mirrors the current liked state; the animation plays only on a
            // click.
            favorites.setImageResource(feed.userLikes.liked ? R.drawable.like : R.drawable
                    .unlike);
            AppUtils.setTextWithPrimaryFont(mFavCountTextView,
                    favCount, feed.userLikes.count);

            mFavCountTextView.setOnClickListener(v -> {
                onFavCountClick(v);
            });

            favorites.setOnClickListener(v -> {
                onFavoriteClick(v);
            });

        }

        btnShare.setOnClickListener(v -> {
            onShareClick(v);
        });

        btnAddToList.setOnClickListener(v -> {
            onAddToListClick(v);
        });

        if (feed.views != null) {
            mViewsCountTextView.setVisibility(View.VISIBLE);
            final int count = feed.views.count;
            final String currentCountDisplay = getResources().getQuantityString
                    (R.plurals.view_count, count, count);

            AppUtils.setTextWithPrimaryFont(mViewsCountTextView, currentCountDisplay, count);

            mViewsCountTextView.setOnClickListener(v -> {
                onViewsCountClick(v);
            });
        } else {
            mViewsCountTextView.setVisibility(View.GONE);
        }

        if (feed.lists != null) {
            mListCountTextView.setVisibility(View.VISIBLE);
            // The orange icon marks a feed that is already in one of the user's lists.
            btnAddToList.setImageResource(feed.lists.isExistsInMyLists() ? R.drawable.ic_watchlist_orange :
                    R.drawable.ic_watchlist);

            String currentListsCountDisplay = getResources()
                    .getQuantityString(R.plurals.list_count,
                            feed.lists.getCount(), feed.lists.getCount());

            AppUtils.setTextWithPrimaryFont(mListCountTextView,
                    currentListsCountDisplay,
                    feed.lists.getCount());

            mListCountTextView.setOnClickListener(v -> {
                onListCountClick(v);
            });
        } else {
            mListCountTextView.setVisibility(View.GONE);
        }


        // The share counter is always shown, and missing shares count as 0. getQuantityString
        // picks the plural form from the count, for example 1 gives the singular form.
        int shares = feed.shares != null ? feed.shares.count : 0;
        String feedShareDisplay = getResources().getQuantityString(R.plurals.share_count,
                shares,
                shares);

        AppUtils.setTextWithPrimaryFont(mShareCountTextView,
                feedShareDisplay,
                shares);


        mShareCountTextView.setOnClickListener(v -> {
            onShareCountClick(v);
        });

        overflowOptions.setOnClickListener(v -> {
            onOverflowClick(v);
        });

        // The rating row appears only when the whole chain down to the numeric rating is present;
        // otherwise it is hidden.
        if (feed.ratingReview != null && feed.ratingReview.getOverall() != null && feed.ratingReview.getOverall().engagement != null && feed.ratingReview.getOverall().engagement.rating != null && feed.ratingReview.getOverall().engagement.rating.rating != null) {
            tvUserRating.setText(String.valueOf(feed.ratingReview.getOverall().engagement.rating.rating));
            llYourRating.setVisibility(View.VISIBLE);

            // The rating is doubled and truncated to an int to index emojiIcons with an offset of
            // 2. For example, 3.5 gives 7 and index 5; 3.7 gives 7.4, so also 7.
            int rating = (int) (feed.ratingReview.getOverall().engagement.rating.rating * 2);

            ivUserExperience.setImageResource(AppConstants.emojiIcons[rating - 2]);

        } else {
            llYourRating.setVisibility(View.GONE);
        }

        // Records a view with the current time in whole seconds since the epoch, cast to int. This
        // runs on every bind, including rebinds after an activity result.
        new RemoteLogger(getContext())
                .logRequest(ApiRequests.recordView(feed.feedId,
                        (int) (System.currentTimeMillis() / 1000)));

        isBinding = false;
    }

    /**
     * Picks the layout by whether a render format is set and attaches it to the container. Only the
     * first grid type is used.
     */
    private void setupGallery() {
        // A post without images has an empty render format; the switcher hides itself then.
        boolean grid = feed.gallery.renderFormat != null && !feed.gallery.renderFormat.isEmpty();
        // Clearing first keeps repeated binds from stacking gallery layouts inside the container.
        mGalleryContainer.removeAllViews();
        LayoutInflater.from(getActivity())
                .inflate(
                        grid ? R.layout.view_grid_layout : R.layout.view_image_switcher,
                        mGalleryContainer,
                        true
                );

        if (grid) {
            MediaGalleryGrid gridView = (MediaGalleryGrid) mGalleryContainer.
                    findViewById(R.id.media_grid);

            gridView.setClickListener(v -> {
                onGridItemClick(v);
            });

            // The grid takes its layout from the first render format entry, then binds the feed
            // against the fragment's lifecycle.
            gridView.inflateGridType(feed.gallery.renderFormat.get(0), false);
            gridView.bindFeed(feed, getLifecycle());
            // A Handler created on the calling main thread posts playFirstVideo 5000 ms later.
            new Handler().postDelayed(() -> gridView.playFirstVideo(), 5000L);
        } else {
            ImageSwitcher imageSwitcher = (ImageSwitcher) mGalleryContainer.findViewById(R.id
                    .image_switcher);
            imageSwitcher.bind(feed, getLifecycle());
        }
    }

    /**
     * Reads feed.owner.relUrl directly, so it needs an owner with a non-null relUrl.
     */
    private void showOverflowMenu() {

        PopupMenu popup = new PopupMenu(
                getActivity(), overflowOptions, Gravity.RIGHT,
                0,
                R.style.OverFlowPopupMenu);

        popup.getMenuInflater().inflate(R.menu.menu_feed_overflow, popup.getMenu());

        // Show assign item if needed.
        if (AppPreferences.getInstance().hasUserRoleNamed(getString(R.string.role_reviewer))) {
            popup.getMenu().findItem(R.id.action_assign).setVisible(true);
            popup.getMenu().findItem(R.id.action_reviewed).setVisible(true);
        }

        // The watch items appear only when the owner's relUrl contains "movie" and watch data
        // exists. Their titles switch on the current watchlist and watched flags.
        if (feed.owner.relUrl.contains("movie") && feed.owner.watch != null) {
            MenuItem watchlistMenuItem = popup.getMenu().findItem(R.id.action_add_to_watch);
            watchlistMenuItem.setVisible(true);

            MenuItem markAsWatchedMenuItem = popup.getMenu().findItem(R.id.action_mark_as_watched);
            markAsWatchedMenuItem.setVisible(true);

            if (feed.owner.watch.watchList.added) {
                watchlistMenuItem.setTitle("Remove Movie from Watchlist");
            } else {
                watchlistMenuItem.setTitle("Add Movie to Watchlist");
            }

            if (feed.owner.watch.watched.watched) {
                markAsWatchedMenuItem.setTitle("Mark Movie as Unwatched");
            } else {
                markAsWatchedMenuItem.setTitle("Mark Movie as Watched");
            }
        }

        // Item taps are handled by FeedItemMenuHandler, which gets the activity and the feed as
        // they are at the moment the menu opens.
        popup.setOnMenuItemClickListener(new FeedItemMenuHandler(this.getActivity(), this.feed));
        popup.show();

        // On dismiss, the overflow icon is reset to its default drawable.
        popup.setOnDismissListener(menu -> {

            onOverflowDismiss(menu);
        });
    }

    /**
     * Stores only relUrl, with no "feed" argument, so a fragment made here always fetches its feed
     * in onCreateView.
     */
    public static BaseFragment newInstance(String relUrl) {
        FeedSummaryFragment fragment = new FeedSummaryFragment();
        Bundle args = new Bundle();
        args.putString("relUrl", relUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRequestDone() {
        dismissDialogs();
    }

    private void onShareCountClick(View v) {
        // The shares list opens only when at least one share exists.
        if (feed.shares != null && feed.shares.count > 0) {
            ApiCallbacks callback = (ApiCallbacks) getActivity();
            callback.showShares(feed.shares);
        }
    }

    private void onOverflowClick(View v) {
        showOverflowMenu();
    }

    private void onSourceClick(String source, View v) {
        // With a source URL, the hosting activity shows a web view titled with the source name;
        // otherwise the contact screen opens.
        if (!TextUtils.isEmpty(feed.source.url)) {
            ApiCallbacks callbacks = (ApiCallbacks) getActivity();
            callbacks.showWebView(feed.source.url, source);
        } else {
            startActivity(new Intent(getContext(), ContactUsActivity.class));
        }
    }

    private void onSourceFallbackClick(View v) {
        startActivity(new Intent(getContext(), ContactUsActivity.class));
    }

    private void onFavCountClick(View v) {
        // The likes list opens only when the count is above zero.
        if (feed.userLikes.count > 0) {
            ApiCallbacks callbacks = (ApiCallbacks) getActivity();
            callbacks.showLikes(feed.userLikes);
        }
    }

    private void onFavoriteClick(View v) {
        if (isBinding) {
            return;
        }
        // Flips the like state locally, changes the count by one, redraws the count and then
        // queues the request. For example, liked false with count 4 becomes liked true with count
        // 5, and the like animation plays once.
        boolean like = !feed.userLikes.liked;
        feed.userLikes.liked = like;

        if (like) {
            MediaHelper.playLottieOnce(R.raw.like, favorites);
            feed.userLikes.count++;
        } else {
            feed.userLikes.count--;
            // Here like is false, so this always sets the unlike drawable.
            favorites.setImageResource(like ? R.drawable.like : R.drawable.unlike);
        }

        String favCount = getResources()
                .getQuantityString(R.plurals.like_count, feed.userLikes.count,
                        feed.userLikes.count);
        AppUtils.setTextWithPrimaryFont(mFavCountTextView,
                favCount, feed.userLikes.count);

        sendLikeUpdate(feed.feedId, like);
    }

    private void onShareClick(View v) {
        shareFeed();
    }

    private void onAddToListClick(View v) {
        ApiCallbacks callbacks = (ApiCallbacks) getActivity();
        callbacks.showSyvovanListPicker(feed.feedId, "feed");
    }

    private void onViewsCountClick(View v) {
        ApiCallbacks callbacks = (ApiCallbacks) getActivity();
        callbacks.showViews(feed.views);
    }

    private void onListCountClick(View v) {
        ApiCallbacks callbacks = (ApiCallbacks) getActivity();
        callbacks.showSyvovanLists(feed.lists);
    }

    /**
     * Opens the image viewer at the tapped item's position, read from the view's Integer tag, or
     * at 0 when there is no tag.
     */
    private void onGridItemClick(View v) {
        ImageViewerActivity.startViewerWithFeed(
                getActivity(),
                feed.gallery,
                feed.title,
                (v.getTag() != null ? (int) v.getTag() : 0),
                feed.feedId);
    }

    private void onOverflowDismiss(PopupMenu popupMenu) {
        overflowOptions.setImageResource(R.drawable.ic_overflow);
    }

    /**
     * Storing and binding are split. onNext() keeps only a non-null feed, and onCompleted() binds
     * once a feed is held, so a null result keeps any earlier feed.
     */
    private void loadFeed() {

        // The request runs on the io scheduler and results arrive on the main thread. The progress
        // view is shown on subscribe and hidden after both completion and error.
        addSubscription(ApiClient.getInstance().getFeed(relUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doAfterTerminate(this::onRequestDone)
                .subscribe(new ErrorHandlingSubscriber<Feed>() {
                    @Override
                    protected Context getContext() {
                        // Gives the error-handling subscriber the activity as its context.
                        return FeedSummaryFragment.this.getActivity();
                    }

                    @Override
                    public void onNext(Feed feed) {
                        if (feed == null) {
                            return;
                        }
                        FeedSummaryFragment.this.feed = feed;
                    }

                    @Override
                    public void onCompleted() {
                        if (FeedSummaryFragment.this.feed == null) {
                            return;
                        }
                        bindFeed();
                    }
                })
        );
    }

    /**
     * Returns an empty string before a feed is held. Otherwise it returns the title, with hashtag
     * tokens replaced by names when tags exist.
     */
    @Override
    protected String getScreenName() {
        if (feed == null) {
            return "";
        }

        if (feed.hashTags != null && feed.hashTags.size() > 0) {
            return AppUtils.replaceHashtagsWithNames(feed.hashTags, feed.title);
        } else {
            return feed.title;
        }
    }

    @Override
    protected void showProgress() {
        mProgressDialog.show();
    }

    @Override
    protected void dismissDialogs() {
        mProgressDialog.hide();
    }

    @OnClick(R.id.feed_owner)
    void navigateToAssetSummaryScreen() {
        // The target activity class is chosen from the owner's relUrl, and the owner object goes
        // in the "artist" extra.
        Intent activityIntent = new Intent(getActivity(),
                AppUtils.getSummaryActivityClass(feed.owner.relUrl));
        activityIntent.putExtra(
                "artist",
                feed.owner);
        startActivity(activityIntent);
    }

    /**
     * Tapping the avatar behaves the same as tapping the owner name.
     */
    @OnClick(R.id.avatar)
    void navigateToProfilePictureScreen() {
        navigateToAssetSummaryScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).initToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds the held feed whenever any started activity returns RESULT_OK; the request code
        // is not checked.
        if (resultCode == Activity.RESULT_OK) {
            if (feed != null) {
                bindFeed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each argument is read only when present, so a missing key leaves the field null.
        if (getArguments() != null && getArguments().containsKey("relUrl")) {
            relUrl = getArguments().getString("relUrl");
        }

        if (getArguments() != null && getArguments().containsKey("feed")) {
            feed = getArguments().getParcelable("feed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        view = inflater.inflate(R.layout.fragment_feed_summary,
                container, false);
        unbinder = ButterKnife.bind(this, view);

        // A feed passed in the arguments binds at once, with no network request.
        if (feed != null) {
            bindFeed();
        } else {
            loadFeed();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered on start and removed on stop, so shares completed while the
        // fragment is stopped are not counted.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shareReceiver,
                new IntentFilter("share_broadcast_event"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareReceiver);
    }

    /**
     * Sets RESULT_OK on the activity and finishes it, returning true. It returns false only when
     * no activity is attached.
     */
    @Override
    public boolean isNavigationEnabled() {
        if (getActivity() == null) {
            return false;
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return true;
    }
}
