/*
 * Shows one event's summary page. loadSummary fetches a ContentDetail for the artist's relUrl off
 * the main thread. Its onNext fills in any missing follower, like, view and share objects, and
 * showEvent then draws the title, subtitle, counts, like icon and synopsis and builds the two-tab
 * pager. The fetched object stays in assetBundle, which the check, click and like handlers share:
 * they change its counts in place and redraw the count labels. Code-driven setChecked calls run
 * with updatingUi set, so onCheckChange does not treat them as user taps.
 */
package com.syvovan.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Following;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.ViewCount;
import com.syvovan.android.fragments.ArtistFeedFragment;
import com.syvovan.android.fragments.GalleryFragment;
import com.syvovan.android.fragments.UnderConstructionFragment;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.MediaHelper;

public class EventSummaryActivity extends AssetSummaryActivity {
    @BindView(R.id.label_movie_title)
    TextView mMovieTitleTxt;
    @BindView(R.id.label_meta_primary_details)
    TextView mPrimaryMeta;
    @BindView(R.id.btn_share)
    CheckBox mShareBtn;
    @BindView(R.id.btn_subscribe)
    CheckBox mSubscribeBtn;
    @BindView(R.id.btn_like)
    LottieAnimationView mFavouriteBtn;
    @BindView(R.id.follow_count)
    TextView followCount;
    @BindView(R.id.likes_count)
    TextView likesCount;
    @BindView(R.id.shares_count)
    TextView sharesCount;

    @BindView(R.id.user_synopsis)
    TextView mUserSynopsis;

    // Set while the UI is filled from code so the check listeners ignore those changes.
    private boolean updatingUi;

    /**
     * Runs for each "share_broadcast_event" local broadcast while the activity is started, and
     * does nothing before a summary has loaded. It adds one to the stored share count and writes
     * the new value back, so a count of 4 becomes 5 and later share-list clicks see 5. If shares
     * is null, the label shows 0 instead.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContentDetail event = assetBundle;
            if (event == null)
                return;
            ShareInfo shares = event.shares;
            int count;
            if (shares != null) {
                count = shares.count + 1;
                shares.count = count;
            } else {
                count = 0;
            }
            AppUtils.setQuantityText(sharesCount, R.plurals.share_count, count);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_event_summary;
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        stopRefreshing();
    }

    /**
     * Expands only while the shown text contains the "more" label string: it lifts the line limit
     * and renders the full HTML synopsis again. Any other click leaves the text as it is.
     */
    private void expandSynopsis(String synopsis, View v) {
        if (mUserSynopsis.getText().toString().contains(getString(R.string.label_more))) {
            mUserSynopsis.setMaxLines(Integer.MAX_VALUE);
            mUserSynopsis.setText(Html.fromHtml(synopsis));
        }
    }

    /**
     * Without an artist it returns before making a request. A missing relUrl is built from the
     * owner id (owner id 42 gives "/summary/event/42") and stored, so reloads and retries reuse
     * it. The request runs on the io scheduler and results arrive on the main thread, with loading
     * shown on subscribe and hidden on terminate.
     */
    private void loadSummary() {
        ChannelInfo artist = this.artist;
        if (artist == null)
            return;
        if (artist.relUrl == null) {
            artist.relUrl = "/summary/event/" + artist.ownerId;
        }
        addSubscription(ApiClient.getInstance()
                .fetchNotifications(artist.relUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doOnTerminate(this::hideLoading)
                .subscribe(new ErrorHandlingSubscriber<ContentDetail>() {
                    @Override
                    public void onNext(ContentDetail contentDetail) {
                        // The name is copied to artist because the share sheet, the report title
                        // and the gallery tab read artist.name rather than assetBundle.
                        assetBundle = contentDetail;
                        logScreenView(EventSummaryActivity.this.artist.ownerId);
                        EventSummaryActivity.this.artist.name = assetBundle.name;
                        // Null count objects are replaced with empty ones here because the
                        // count-click handlers and the like listener read them without null
                        // checks.
                        if (assetBundle.followers == null) {
                            assetBundle.followers = new Following();
                        }
                        if (assetBundle.userLikes == null) {
                            assetBundle.userLikes = new UserLikes();
                        }
                        if (assetBundle.views == null) {
                            assetBundle.views = new ViewCount();
                        }
                        if (assetBundle.shares == null) {
                            assetBundle.shares = new ShareInfo();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Draws only if data arrived; an exception thrown while drawing is printed
                        // and not rethrown.
                        if (assetBundle == null)
                            return;
                        try {
                            EventSummaryActivity.this.showEvent(assetBundle);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return EventSummaryActivity.this;
                    }

                    // A retry from the error subscriber repeats the whole load, including the
                    // loading indicator.
                    @Override
                    protected void onRetry() {
                        loadSummary();
                    }

                }));
    }

    /**
     * Each call replaces the click listener, so the expand action always uses the latest synopsis
     * text.
     */
    private void setSynopsis(String synopsis) {
        mUserSynopsis.setText(Html.fromHtml(synopsis));
        mUserSynopsis.setOnClickListener(v -> expandSynopsis(synopsis, v));
    }

    /**
     * The order must match the positions in EventPagerAdapter.getItem: 0 is Feeds and 1 is
     * Gallery.
     */
    @Override
    protected String[] getTabNames() {
        return new String[]{"Feeds", "Gallery"};
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter() {
        return new EventPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        loadSummary();
    }

    @Override
    protected void reloadContent() {
        loadSummary();
    }

    /**
     * Moves the follower count one step up or down with the new state and stores it. The label and
     * check box are then updated under updatingUi, so this setChecked does not reach onCheckChange
     * again. If followers is null, the label shows 1.
     */
    @Override
    protected void onFollowStateChanged(boolean state) {
        updatingUi = true;
        Following following = assetBundle.followers;
        int count = 1;
        if (following != null) {
            count = following.count;
            count = state ? count + 1 : count - 1;
            following.count = count;
        }
        AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, count);
        mSubscribeBtn.setChecked(state);
        updatingUi = false;
    }

    @Override
    @OnCheckedChanged
    void onCheckChange(CompoundButton view, boolean isChecked) {
        // Ignores changes made from code and changes made before data has loaded. The share box
        // opens the share sheet with the share URL, the user id, the owner id and name, and the
        // share image. The subscribe box moves the follower count: 10 becomes 11 when checked and
        // 9 when unchecked.
        if (updatingUi || assetBundle == null)
            return;
        switch (view.getId()) {
            case R.id.btn_share:
                String shareUrl = assetBundle.shareUrl;
                String userId = prefs.getUserId();
                ChannelInfo artist = this.artist;
                startActivity(ShareIntentBottomSheetActivity.createIntent(this, "event_share", shareUrl, userId, artist.ownerId, artist.name, null, assetBundle.shareImageUrl));
                break;
            case R.id.btn_subscribe:
                Following following = assetBundle.followers;
                int count = 1;
                if (following != null) {
                    count = following.count;
                    count = isChecked ? count + 1 : count - 1;
                    following.count = count;
                }
                AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, count);
                break;
        }
        // The base handling runs after the local count update for every id, including ids not
        // listed above.
        super.onCheckChange(view, isChecked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_summary_page, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the follower list only when at least one follower exists. followers is read without a
     * null check, which relies on onNext having filled it.
     */
    @OnClick
    void onFollowCountClickListener() {
        ContentDetail mShow = assetBundle;
        Following following = mShow.followers;
        if (following.count > 0)
            showFollowersOf(mShow.pyTinyId, following);
    }

    /**
     * Same rule as the follower count: the likes list opens only when the count is above zero.
     */
    @OnClick
    void onLikeCountClickListener() {
        UserLikes userLikes = assetBundle.userLikes;
        if (userLikes.count > 0) {
            showLikes(userLikes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reruns the summary load. Report opens the feedback screen with the owner id, a
        // title of the form "<name> -- Event" and the dmca flag set.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                loadSummary();
                return true;
            case R.id.action_report:
                Intent intent = new Intent(this, SendFeedBackActivity.class);
                intent.putExtra("pyTinyId", artist.ownerId);
                intent.putExtra("title", artist.name + " -- Event");
                intent.putExtra("dmca", true);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title to a single space on each resume leaves the toolbar with no visible
        // title text.
        toolbar.setTitle(" ");
    }

    @OnClick
    void onShareCountClickListener() {
        ShareInfo shareInfo = assetBundle.shares;
        if (shareInfo != null && shareInfo.count > 0)
            showShares(shareInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so shares are counted only while the activity is
        // started; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, new IntentFilter("share_broadcast_event"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
    }

    /**
     * Stores the event and fills the views with updatingUi set, so the follow box's setChecked
     * does not start a subscribe action. The subtitle is hidden when it is empty, each count block
     * is skipped when its object is null, and the synopsis is hidden when it is null. The pager is
     * built last, so its fragments receive this event in their arguments.
     */
    void showEvent(ContentDetail event) {
        pullRefreshLayout.setVisibility(View.VISIBLE);
        this.assetBundle = event;
        updatingUi = true;
        mMovieTitleTxt.setText(event.name);
        String primaryMeta = event.buildSubtitle();
        if (!TextUtils.isEmpty(primaryMeta)) {
            mPrimaryMeta.setVisibility(View.VISIBLE);
            mPrimaryMeta.setText(primaryMeta);
        } else {
            mPrimaryMeta.setVisibility(View.GONE);
        }
        Following following = event.followers;
        if (following != null) {
            AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, following.count);
            mSubscribeBtn.setChecked(event.followers.following);
        }
        mFavouriteBtn.setOnClickListener(new LikeClickListener());
        UserLikes userLikes = event.userLikes;
        if (userLikes != null) {
            AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, userLikes.count);
            mFavouriteBtn.setImageResource(event.userLikes.liked ? R.drawable.like : R.drawable.unlike);
        }
        ShareInfo shareInfo = event.shares;
        if (shareInfo != null)
            AppUtils.setQuantityTextWithCount(sharesCount, R.plurals.share_count, shareInfo.count);
        mUserSynopsis.setVisibility(event.synopsis != null ? View.VISIBLE : View.GONE);
        if (event.synopsis != null) {
            setSynopsis(event.synopsis);
        }
        updatingUi = false;
        updateContentVisibility();
        setupViewPager();
    }

    /**
     * Toggles liked and moves the count by one: 7 likes, not yet liked, becomes liked with 8.
     * Liking plays the like animation once. Unliking sets the unlike image, since state is false
     * in that branch. The new state is then passed to RemoteLogger as a "/likes" request for this
     * id, and the label is redrawn.
     */
    private class LikeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UserLikes userLikes = assetBundle.userLikes;
            boolean state = !userLikes.liked;
            userLikes.liked = state;
            if (state) {
                userLikes.count = userLikes.count + 1;
                MediaHelper.playLottieOnce(R.raw.like, mFavouriteBtn);
            } else {
                userLikes.count = userLikes.count - 1;
                mFavouriteBtn.setImageResource(state ? R.drawable.like : R.drawable.unlike);
            }
            new RemoteLogger(EventSummaryActivity.this).logRequest(ApiRequests.setLikeOrFollowState("/likes", assetBundle.pyTinyId, assetBundle.userLikes.liked));
            AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, assetBundle.userLikes.count);
        }
    }

    /**
     * fragmentCache holds the fragments currently attached to the pager, keyed by position.
     * Entries are added in instantiateItem and removed in destroyItem.
     */
    public class EventPagerAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles;
        public SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public EventPagerAdapter(FragmentManager fm) {
            // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen is resumed.
            super(fm, 1);
            // The titles are read once here, and both the page count and the page titles come from
            // this array.
            tabTitles = getTabNames();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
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
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each position with a relUrl made from the owner id. For
            // owner 42, position 0 gets "/feed/movies/event/42", and position 1 gets
            // "/gallery/event/42" plus the owner name. Any other position gets
            // UnderConstructionFragment. Every fragment also gets the current assetBundle under
            // "movie".
            Bundle args = new Bundle();
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new ArtistFeedFragment();
                    args.putString("relUrl", "/feed/movies/event/" + artist.ownerId);
                    break;
                case 1:
                    fragment = new GalleryFragment();
                    args.putString("relUrl", "/gallery/event/" + artist.ownerId);
                    args.putString("ownerName", artist.name);
                    break;
                default:
                    fragment = new UnderConstructionFragment();
                    break;
            }
            args.putParcelable("movie", assetBundle);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
