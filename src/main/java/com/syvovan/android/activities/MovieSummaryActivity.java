/*
 * Shows a movie's summary screen: it loads a ContentDetail for the current artist entry over the
 * network and fills in the title, meta line, counters, ratings, synopsis and a "reviewed by"
 * phrase. It then builds a tab pager of feed, review, gallery and streaming fragments. loadSummary
 * runs the request on an I/O thread and hands the result to bindMovie on the main thread.
 * assetBundle is the shared state that the click handlers, the event-bus subscriber and the share
 * broadcast receiver all read and change in place. Follower, like, share and list counts are
 * changed locally on user action rather than reloaded, and the pager is set up only at the end of
 * bindMovie, once assetBundle is set.
 */
package com.syvovan.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Following;
import com.syvovan.android.api.data.model.Rating;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.ViewCount;
import com.syvovan.android.callbacks.SelectionListener;
import com.syvovan.android.event.ListEvent;
import com.syvovan.android.fragments.AssetSummaryFragment;
import com.syvovan.android.fragments.GalleryFragment;
import com.syvovan.android.fragments.StreamingListFragment;
import com.syvovan.android.fragments.UnderConstructionFragment;
import com.syvovan.android.fragments.ArtistFeedFragment;
import com.syvovan.android.fragments.ArtistFeedFragment2;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.MediaHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Movie variant of AssetSummaryActivity; it relies on inherited state (artist, assetBundle,
 * mViewPager, prefs, pullRefreshLayout) and fills the views bound below once a summary arrives.
 */
public class MovieSummaryActivity extends AssetSummaryActivity {

    @BindView(R.id.iv_overall_rating_emoji)
    ImageView ivOverallRatingEmoji;
    @BindView(R.id.label_meta_primary_details)
    TextView mPrimaryMeta;
    @BindView(R.id.btn_subscribe)
    CheckBox mSubscribeBtn;
    @BindView(R.id.label_movie_title)
    TextView mMovieTitleTxt;
    @BindView(R.id.user_synopsis)
    TextView mUserSynopsis;
    @BindView(R.id.btn_like)
    LottieAnimationView mFavouriteBtn;
    @BindView(R.id.follow_count)
    TextView followCount;
    @BindView(R.id.likes_count)
    TextView likesCount;
    @BindView(R.id.lists_count)
    TextView listsCount;
    @BindView(R.id.tv_overall_rating)
    TextView tvOverallRating;
    @BindView(R.id.tv_overall_ratings_count)
    TextView tvOverallRatingsCount;
    @BindView(R.id.social_phrase)
    TextView mSocialPhrase;
    @BindView(R.id.social_phrase_no_reviews)
    TextView mNoReviewsSocialPhrase;
    @BindView(R.id.layout_user_rating)
    LinearLayout mUserRatingLayout;
    @BindView(R.id.icon_user_rating)
    ImageView mUserRatingIcon;
    @BindView(R.id.label_user_rating)
    TextView mUserRatingLabel;

    @BindView(R.id.label_rate_now)
    TextView mRateNowLabel;
    @BindView(R.id.shares_count)
    TextView sharesCount;
    /**
     * Watchlist toggle; its drawable reflects list membership, and checking it opens the list
     * picker rather than changing state directly.
     */
    @BindView(R.id.btn_watch)
    CheckBox mWatchBtn;

    /**
     * Default event bus, used to receive ListEvent updates from the list picker; registered in
     * initContent and unregistered in onStop.
     */
    protected org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
    /**
     * True while bindMovie sets checkbox states, so onCheckChange can ignore the programmatic
     * check changes and not count them as user follows.
     */
    private boolean isUpdatingUi;

    /**
     * Bumps the local share count each time a share broadcast arrives, so the counter updates
     * without a reload.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before any summary has loaded are ignored.
            if (assetBundle == null)
                return;
            int count = 0;
            // After a load, shares is never null because onNext fills in an empty ShareInfo.
            // Before that, a null shares leaves count at 0, which is what gets shown.
            if (assetBundle.shares != null) {
                count = assetBundle.shares.count = assetBundle.shares.count + 1;
            }
            AppUtils.setQuantityText(sharesCount, R.plurals.share_count, count);
        }
    };

    /**
     * One-shot layout callback: trimSocialPhrase needs the TextView's Layout to find where lines
     * break, and that exists only after layout. The listener removes itself so later layouts do
     * not trim the already trimmed text again.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            trimSocialPhrase();

            mSocialPhrase.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
    };

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        stopRefreshing();
    }

    /**
     * Shows the full HTML synopsis, but only while the current text still contains the "more"
     * label. Once it has been expanded, further clicks do nothing.
     */
    private void expandSynopsis(String value, View view) {
        String synopsis = mUserSynopsis.getText().toString();
        if (synopsis.contains(getString(R.string.label_more))) {
            mUserSynopsis.setMaxLines(Integer.MAX_VALUE);
            mUserSynopsis.setText(Html.fromHtml(value));
        }
    }

    /**
     * Fetches the movie summary and binds it. Nothing happens until artist is set; a missing
     * relUrl is built from ownerId and kept on artist for later reloads.
     */
    private void loadSummary() {
        if (artist == null)
            return;
        if (artist.relUrl == null) {
            artist.relUrl = "/summary/movie/" + artist.ownerId;
        }
        // The request runs on the I/O scheduler and its callbacks run on the main thread. The
        // progress indicator is shown on subscribe and hidden on terminate, whether the call
        // succeeds or fails.
        addSubscription(ApiClient
                .getInstance()
                .fetchNotifications(artist.relUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showLoading())
                .doOnTerminate(() -> hideLoading())
                .subscribe(new ErrorHandlingSubscriber<ContentDetail>() {
                    @Override
                    public void onNext(ContentDetail contentDetail) {
                        try {
                            // Fills any missing counter objects with empty ones, so the like
                            // listener, share receiver and follow handler can change counts
                            // without null checks. Exceptions here are printed and swallowed,
                            // leaving whatever state was set so far.
                            assetBundle = contentDetail;
                            logScreenView(artist.ownerId);
                            artist.name = assetBundle.name;
                            if (assetBundle.followers == null)
                                assetBundle.followers = new Following();
                            if (assetBundle.userLikes == null)
                                assetBundle.userLikes = new UserLikes();
                            if (assetBundle.views == null)
                                assetBundle.views = new ViewCount();
                            if (assetBundle.shares == null)
                                assetBundle.shares = new ShareInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCompleted() {
                        try {
                            // Binding happens in onCompleted, not onNext, and is skipped if no
                            // summary was ever delivered.
                            if (assetBundle == null)
                                return;
                            bindMovie(assetBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return MovieSummaryActivity.this;
                    }

                    @Override
                    protected void onRetry() {
                        // The retry offered by ErrorHandlingSubscriber simply repeats the whole
                        // load.
                        loadSummary();
                    }
                }));
    }

    /**
     * Switches to the Reviews tab, but only when the overall rating has participants. If the
     * review fragment is already instantiated, it first gets the URL through SelectionListener. If
     * it is not cached, only the page changes.
     */
    private void openReviewTab(final String reviewsUrl) {
        if (hasReviews()) {
            int pageNumber = findTabIndex("Reviews");
            // A result of -1 means no tab has that title, for example when the tab list is still
            // empty.
            if (pageNumber != -1) {
                SelectionListener f = (SelectionListener) ((TabAdapter) mViewPager.getAdapter()).getCachedFragment(pageNumber);
                if (f != null)
                    f.onSelected(reviewsUrl);
                mViewPager.setCurrentItem(pageNumber);
            }
        }
    }

    // Cuts the phrase to its first two lines and replaces the dropped names with an "others" count
    private void trimSocialPhrase() {
        // Worked example: "Reviewed by A, B, C, D, E" has 4 commas, so parts is 5. If only
        // "Reviewed by A, B, C, D" fits in two lines, the text is cut at the last comma to
        // "Reviewed by A, B, C", which has 3 parts. othersCountText(5 - 3 = 2) then gives the
        // others suffix.
        String phrase = mSocialPhrase.getText().toString();
        int parts = countParts(phrase);
        int start = mSocialPhrase.getLayout().getLineStart(0);
        int end = mSocialPhrase.getLayout().getLineEnd(1);
        String trimPhrase = phrase.substring(start, end);
        String others = "";

        // Trimming happens only when the phrase overflows two lines and the visible part has at
        // least one comma; otherwise the visible text is used as is.
        if (!trimPhrase.equals(phrase) && trimPhrase.contains(",")) {
            int index = trimPhrase.lastIndexOf(",");
            trimPhrase = trimPhrase.substring(0, index);
            others = othersCountText(parts - countParts(trimPhrase));

            // end - index is the room freed by the cut. While the suffix is longer than that room,
            // one more name is dropped and the count is recomputed. The loop stops if no comma is
            // left.
            while (end - index < others.length()) {
                index = trimPhrase.lastIndexOf(",");
                if (index < 0)
                    break;
                trimPhrase = trimPhrase.substring(0, index);
                others = othersCountText(parts - countParts(trimPhrase));
            }
            trimPhrase += others;
        }
        // For "Reviewed by" phrases, the names after the 11-character prefix are bolded up to
        // where the suffix starts. The count part of the suffix is bolded as well, starting four
        // characters into it.
        if (trimPhrase.startsWith("Reviewed by")) {
            SpannableStringBuilder str = new SpannableStringBuilder(trimPhrase);
            int i = trimPhrase.length() - others.length();
            str.setSpan(new StyleSpan(Typeface.BOLD), 11, i,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!others.isEmpty())
                str.setSpan(new StyleSpan(Typeface.BOLD), i + 4, trimPhrase.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSocialPhrase.setText(str);
        } else
            mSocialPhrase.setText(trimPhrase);
    }

    /**
     * The click listener keeps the full synopsis so that expandSynopsis can restore it after the
     * view has been truncated.
     */
    private void setSynopsis(String synopsis) {
        mUserSynopsis.setText(Html.fromHtml(synopsis));
        mUserSynopsis.setOnClickListener(view -> expandSynopsis(synopsis, view));
    }

    /**
     * Shows the list count and picks the watchlist icon from list membership. Nothing changes when
     * lists is null, which leaves listsCount in its layout visibility.
     */
    private void updateListsCount() {
        if (assetBundle.lists != null) {
            listsCount.setVisibility(View.VISIBLE);
            AppUtils.setQuantityTextWithCount(listsCount, R.plurals.list_count, assetBundle.lists.getCount());
            mWatchBtn.setButtonDrawable(assetBundle.lists.isExistsInMyLists() ? R.drawable.ic_watchlist_orange : R.drawable.ic_watchlist);
        }
    }

    /**
     * A null rating object or value leaves the overall rating views unchanged.
     */
    private void showOverallRating(Rating rating) {
        if (rating == null || rating.rating == null)
            return;
        float ratingValue = rating.rating;
        // Ratings map to emoji by half steps: 1.0 gives index 0 and 3.5 gives index 5; a rating
        // below 1.0 also gives index 0. A rating of 0 or less shows the no-review icon.
        ivOverallRatingEmoji.setImageResource(ratingValue > 0 ? AppConstants.emojiIcons[Math.max((int) (ratingValue * 2) - 2, 0)] : R.drawable.ic_no_review);
        tvOverallRating.setText(String.valueOf(ratingValue));
        AppUtils.setQuantityTextWithCount(tvOverallRatingsCount, R.plurals.review_count, rating.totalParticipants);
    }

    /**
     * Uses the same half-step emoji mapping as the overall rating; for example, 4.0 gives index 8
     * - 2 = 6. A missing or non-positive rating switches the block to its not-yet-reviewed look
     * and shows the "rate now" label.
     */
    private void updateUserRating(Engagement engagement) {
        if (engagement != null && engagement.rating != null && engagement.rating.rating > 0) {
            float userRating = engagement.rating.rating;
            mUserRatingLayout.setBackgroundResource(R.drawable.user_rating_bg_reviewed);
            mUserRatingIcon.setImageResource(AppConstants.emojiIcons[Math.max(((int) (userRating * 2)) - 2, 0)]);
            mUserRatingLabel.setText(String.valueOf(userRating));
            mRateNowLabel.setVisibility(View.GONE);
            mUserRatingLabel.setVisibility(View.VISIBLE);
        } else {
            mUserRatingLayout.setBackgroundResource(R.drawable.user_rating_bg_yet_to_review);
            mUserRatingIcon.setImageResource(R.drawable.ic_user_not_reviewed);
            mRateNowLabel.setVisibility(View.VISIBLE);
            mUserRatingLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Counts comma-separated parts as the number of commas plus one, so a string with no commas,
     * including an empty one, counts as 1.
     */
    private int countParts(String s) {
        Pattern pattern = Pattern.compile(",");
        Matcher matcher = pattern.matcher(s);

        int count = 0;

        while (matcher.find())
            count++;
        return count + 1;
    }

    /**
     * The leading space lets the result be appended straight after a name; the plural form and the
     * inserted number both use count.
     */
    private String othersCountText(int count) {
        return " ".concat(getResources().getQuantityString(R.plurals.others_count, count, count));
    }

    /**
     * Also used as the relUrl for the Reviews tab fragment, so both entry points load the same
     * feed.
     */
    private String reviewsUrl() {
        return "/feed/movies/reviews/movie/" + assetBundle.pyTinyId;
    }

    /**
     * True only when every link from ratingReview down to overallRating is present and the rating
     * reports participants.
     */
    private boolean hasReviews() {
        return assetBundle.ratingReview != null &&
                assetBundle.ratingReview.getOverall() != null &&
                assetBundle.ratingReview.getOverall().overallRating != null &&
                assetBundle.ratingReview.getOverall().overallRating.hasParticipants();
    }

    /**
     * Stores the engagement on the overall rating and refreshes the user rating block. It requires
     * that ratingReview and its overall entry are already non-null.
     */
    @Override
    public void forwardSearchResult(String pyTinyId, Engagement engagement) {
        assetBundle.ratingReview.getOverall().engagement = engagement;
        updateUserRating(assetBundle.ratingReview.getOverall().engagement);

        TabAdapter adapter = (TabAdapter) mViewPager.getAdapter();
        Fragment f = adapter.getCachedFragment(1);
    }

    /**
     * Fills every header view from the movie and ends by building the pager. The order matters:
     * assetBundle must already be set because getTabNames and the tab fragments read it.
     */
    void bindMovie(final ContentDetail movie) {
        isUpdatingUi = true;
        pullRefreshLayout.setVisibility(View.VISIBLE);
        mMovieTitleTxt.setText(movie.name);

        String primaryMeta = movie.buildSubtitle();
        // The subtitle line is hidden when buildSubtitle yields null or an empty string.
        if (!TextUtils.isEmpty(primaryMeta)) {
            mPrimaryMeta.setVisibility(View.VISIBLE);
            mPrimaryMeta.setText(primaryMeta);
        } else {
            mPrimaryMeta.setVisibility(View.GONE);
        }

        if (movie.followers != null) {
            AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, movie.followers.count);
            // This setChecked runs with isUpdatingUi set, so onCheckChange returns early and the
            // follower count is not bumped again.
            mSubscribeBtn.setChecked(movie.followers.following);
        }

        if (movie.userLikes != null) {
            AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, movie.userLikes.count);
            mFavouriteBtn.setImageResource(movie.userLikes.liked ? R.drawable.like : R.drawable.unlike);
        }
        updateListsCount();
        if (movie.shares != null) {
            AppUtils.setQuantityTextWithCount(sharesCount, R.plurals.share_count, movie.shares.count);
        }

        // A fresh listener is attached on each bind; it reads assetBundle when clicked, so it
        // always acts on the latest summary.
        mFavouriteBtn.setOnClickListener(new LikeClickListener());
        if (movie.gallery != null)
            updateContentVisibility();
        // The guard is cleared here, before the synopsis and rating views, which do not trigger
        // check-change callbacks.
        isUpdatingUi = false;


        if (movie.synopsis != null)
            mUserSynopsis.setVisibility(View.VISIBLE);
        else
            mUserSynopsis.setVisibility(View.GONE);

        if (movie.synopsis != null)
            setSynopsis(movie.synopsis);

        // Rating views are updated only when an overall entry exists; otherwise they keep their
        // previous state.
        if (movie.ratingReview != null && movie.ratingReview.getOverall() != null) {
            showOverallRating(movie.ratingReview.getOverall().overallRating);
            updateUserRating(movie.ratingReview.getOverall().engagement);
        }

        // The "no reviews" phrase is shown instead whenever the follower network data or its
        // reviewed-by text is missing.
        if (assetBundle.ratingReview != null && assetBundle.ratingReview.socialNetwork != null &&
                assetBundle.ratingReview.socialNetwork.getFollowers() != null) {
            mNoReviewsSocialPhrase.setVisibility(View.GONE);
            mSocialPhrase.setVisibility(View.VISIBLE);
            String reviewedBy = assetBundle.ratingReview.socialNetwork.getFollowers().getReviewedByText();
            if (reviewedBy != null) {
                // The listener is added before setText so that trimSocialPhrase runs after the new
                // text has been laid out.
                mSocialPhrase.getViewTreeObserver()
                        .addOnGlobalLayoutListener(layoutListener);
                mSocialPhrase.setText(reviewedBy);
            } else {
                mNoReviewsSocialPhrase.setVisibility(View.VISIBLE);
                mSocialPhrase.setVisibility(View.GONE);
            }
        } else {
            mNoReviewsSocialPhrase.setVisibility(View.VISIBLE);
            mSocialPhrase.setVisibility(View.GONE);
        }

        setupViewPager();
        selectTabFromIntent();
    }

    /**
     * Tab order fixes positions: Reviews is at index 1, which forwardSearchUpdate relies on when
     * it casts that page to ArtistFeedFragment2. No tabs are returned before a summary is loaded.
     */
    @Override
    protected String[] getTabNames() {
        return assetBundle != null ?
                new String[]{
                        "Feeds",
                        "Reviews",
                        "Gallery",
                        "Streaming"
                } : new String[0];
    }

    @Override
    protected androidx.fragment.app.FragmentStatePagerAdapter createPagerAdapter() {
        return new MovieSummaryActivity.TabAdapter(getSupportFragmentManager());
    }

    /**
     * Registration is guarded with isRegistered so that repeated calls do not register this
     * subscriber twice.
     */
    @Override
    protected void initContent() {
        super.initContent();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
        loadSummary();
    }

    @Override
    protected void reloadContent() {
        loadSummary();
    }

    @Override
    @OnCheckedChanged
    void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        // Ignores callbacks during bindMovie and before any summary exists.
        if (isUpdatingUi || assetBundle == null)
            return;
        switch (buttonView.getId()) {
            case R.id.btn_subscribe:
                final Following followers = assetBundle.followers;
                int currentCount;
                if (followers != null) {
                    // The follower count moves by one in the checked direction; without a
                    // Following object the label shows 1. The actual follow request is left to the
                    // superclass handler.
                    currentCount = isChecked ? followers.count + 1 : followers.count - 1;
                    followers.count = currentCount;
                } else
                    currentCount = 1;
                AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, currentCount);
                super.onCheckChange(buttonView, isChecked);
                break;
            case R.id.btn_watch:
                // The watch toggle only opens the list picker; membership and the count change
                // later through ListEvent in onMessageEvent.
                showSyvovanListPicker(assetBundle.pyTinyId, "movie");
                break;
            default:
                super.onCheckChange(buttonView, isChecked);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_movie_summary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the followers list only when there is at least one follower and a URL to load them
     * from; assetBundle must already be loaded.
     */
    @OnClick
    void onFollowCountClickListener() {
        Following following = assetBundle.followers;
        if (following != null && following.count > 0
                && !TextUtils.isEmpty(following.relUrl))
            showFollowersOf(assetBundle.pyTinyId, assetBundle.followers);
    }

    @OnClick
    void onLikeCountClickListener() {
        UserLikes userLikes = assetBundle.userLikes;
        if (userLikes != null && userLikes.count > 0
                && !TextUtils.isEmpty(userLikes.relUrl))
            showLikes(assetBundle.userLikes);
    }

    /**
     * Lists are shown only when the count is positive; unlike the other counters, no URL check is
     * made.
     */
    @OnClick
    void onListsCountClickListener() {
        Category lists = assetBundle.lists;
        if (lists != null && lists.getCount() > 0)
            showSyvovanLists(assetBundle.lists);
    }

    /**
     * Keeps the list counter in step with the picker. An add event raises the count by one, any
     * other event type lowers it, and the event's selected flag sets membership.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEvent listEvent) {
        if (assetBundle.lists == null)
            return;
        if (listEvent.getEventType().equalsIgnoreCase("SYVOVAN_LIST_ITEM_ADD_EVENT"))
            assetBundle.lists.setCount(assetBundle.lists.getCount() + 1);
        else
            assetBundle.lists.setCount(assetBundle.lists.getCount() - 1);
        assetBundle.lists.setExistsInMyLists(listEvent.isSelected());
        updateListsCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                loadSummary();
                return true;
            case R.id.action_report:
                // The report screen gets the movie id and a title marked with a "Movie" suffix,
                // plus a dmca flag.
                Intent i = new Intent(MovieSummaryActivity.this, SendFeedBackActivity.class);
                i.putExtra("pyTinyId", artist.ownerId);
                i.putExtra("title", artist.name + " -- Movie");
                i.putExtra("dmca", true);
                startActivity(i);
                return true;
            case R.id.action_share:
                // Share from the menu is ignored until a summary has loaded.
                if (assetBundle == null)
                    return true;
                String relUrl = assetBundle.shareUrl;
                String currentUserTinyId = prefs.getUserId();
                startActivity(ShareIntentBottomSheetActivity.createIntent(MovieSummaryActivity.this,
                        "movie_share", relUrl, currentUserTinyId, artist.ownerId, artist.name,
                        null, assetBundle.shareImageUrl
                ));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the Reviews tab with the default reviews feed for this movie.
     */
    @OnClick
    void onOverAllRatingClick(View view) {
        openReviewTab(reviewsUrl());
    }

    /**
     * Opens the same share sheet as the menu action, built from the loaded summary's share URL and
     * image.
     */
    @OnClick
    void onShare(View view) {
        String relUrl = assetBundle.shareUrl;
        String currentUserTinyId = prefs.getUserId();
        startActivity(ShareIntentBottomSheetActivity.createIntent(MovieSummaryActivity.this,
                "movie_share", relUrl, currentUserTinyId, artist.ownerId, artist.name,
                null, assetBundle.shareImageUrl
        ));
    }

    @OnClick
    void onShareCountClickListener() {
        ShareInfo shares = assetBundle.shares;
        if (shares != null && shares.count > 0
                && !TextUtils.isEmpty(shares.relUrl))
            showShares(assetBundle.shares);
    }

    /**
     * Opens the Reviews tab with the follower network's own URL instead of the default reviews
     * feed.
     */
    @OnClick
    void onSocialPhraseClicked() {
        openReviewTab(assetBundle.ratingReview.socialNetwork.getFollowers().relUrl);
    }

    /**
     * The share receiver is registered in onStart and removed in onStop, so share counts update
     * only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("share_broadcast_event");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
    }

    /**
     * Pauses the media holders before the rating sheet opens, then hands the loaded summary to
     * submitReview.
     */
    @OnClick
    public void showRatingBottomSheet(View view) {
        pauseAllHolders();
        submitReview(assetBundle, true);
    }

    /**
     * After a rating changes, reloads the Reviews fragment at position 1 if it exists, then stores
     * and shows the new engagement.
     */
    @Override
    public void forwardSearchUpdate(String pyTinyId, Engagement engagement) {
        TabAdapter adapter = (TabAdapter) mViewPager.getAdapter();
        Fragment f = adapter.getCachedFragment(1);
        if (f != null) {
            ArtistFeedFragment2 frag = (ArtistFeedFragment2) f;
            frag.reloadFeed();
        }
        assetBundle.ratingReview.getOverall().engagement = engagement;
        updateUserRating(assetBundle.ratingReview.getOverall().engagement);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_movie_summary;
    }

    /**
     * Pager adapter that also tracks live fragments by position, so the activity can reach an
     * existing tab fragment without recreating it.
     */
    public class TabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Holds only the fragments currently attached; entries are added in instantiateItem and
         * removed in destroyItem.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();
        /**
         * Titles are read once when the adapter is built, so an adapter created before a summary
         * loads has no pages.
         */
        private String[] tabTitles = getTabNames();

        public TabAdapter(androidx.fragment.app.FragmentManager fm) {
            // With this behaviour, only the visible fragment reaches the resumed state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a restored fragment instead of calling getItem; caching it
            // here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the fragment class by tab title; a title with no matching case gets
            // UnderConstructionFragment. Each fragment also receives the whole summary under
            // "movie".
            String title = tabTitles[position];
            Fragment fragment;
            Bundle bundle = new Bundle();
            switch (title) {
                case "Reviews":
                    fragment = new ArtistFeedFragment2();
                    bundle.putBoolean("isForTab", true);
                    bundle.putString("relUrl", reviewsUrl());
                    break;
                case "Feeds":
                    fragment = new ArtistFeedFragment();
                    bundle.putString("relUrl", "/feed/movies/movie/" + artist.ownerId);
                    break;
                case "Streaming":
                    fragment = new StreamingListFragment();
                    break;
                case "Gallery":
                    fragment = new GalleryFragment();
                    bundle.putString("relUrl", "/gallery/movie/" + artist.ownerId);
                    bundle.putString("ownerName", artist.name);
                    break;
                case "Overview":
                    fragment = new AssetSummaryFragment();
                    bundle.putString("value", assetBundle.synopsis);
                    bundle.putParcelableArrayList("castList", assetBundle.cast);
                    bundle.putParcelableArrayList("crewList", assetBundle.crew);
                    break;
                default:
                    fragment = new UnderConstructionFragment();
                    break;
            }
            bundle.putParcelable("movie", assetBundle);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Returns null when the page at that position is not currently attached.
         */
        public Fragment getCachedFragment(int pagePosition) {
            return fragments.get(pagePosition);
        }
    }

    /**
     * Toggles the like locally: it flips the flag and moves the count by one. A like plays the
     * animation, while an unlike sets the static unlike image. The new state is then sent through
     * RemoteLogger and the count label is refreshed.
     */
    private class LikeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // userLikes is non-null once a summary has loaded, because onNext fills in an empty
            // UserLikes.
            UserLikes userLikes = assetBundle.userLikes;
            userLikes.liked = !userLikes.liked;
            if (userLikes.liked) {
                userLikes.count += 1;
                MediaHelper.playLottieOnce(R.raw.like, mFavouriteBtn);
            } else {
                userLikes.count -= 1;
                mFavouriteBtn.setImageResource(userLikes.liked ? R.drawable.like : R.drawable.unlike);
            }
            new RemoteLogger(MovieSummaryActivity.this).logRequest(ApiRequests.setLikeOrFollowState("/likes", assetBundle.pyTinyId, assetBundle.userLikes.liked));
            AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, assetBundle.userLikes.count);
        }
    }
}
