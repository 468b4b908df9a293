/*
 * Shows a summary screen for an artist's asset: a collapsing header, a media gallery, and a tabbed
 * pager whose tabs and adapter come from subclasses. onCreate loads the artist from the saved
 * state or the intent extras, inflates the subclass layout, then calls initContent, which binds
 * the views and wires the header scroll handling and pull-to-refresh. Once assetBundle is set,
 * updateContentVisibility picks a placeholder, a media grid or a swipeable switcher, based on the
 * first render format. Video holders in the switcher are played or paused as pages change. A
 * refresh blocks back presses until stopRefreshing runs.
 */
package com.syvovan.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.adapters.GalleryImageFeedAdapter;
import com.syvovan.android.adapters.ImageFeedAdapter;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.fragments.ArtistFeedFragment;
import com.syvovan.android.gallery.MediaGalleryGrid;
import com.syvovan.android.gallery.GalleryGridType;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.VideoPlayerHolder;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ImagePreloader;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.EnumSet;

/**
 * Header and toolbar behaviour is handled by the anonymous listener added in initContent, not by
 * this class's own onOffsetChanged.
 */
public abstract class AssetSummaryActivity extends StatsBottomSheetActivity
        implements AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    protected Unbinder unbinder;
    /**
     * Title shown in the toolbar once the header collapses; it is copied from artist.name in
     * initContent.
     */
    protected String artistName;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ExtendedViewPager mViewPager;
    @BindView(R.id.action_title)
    TextView mToolBarTitle;

    @BindView(R.id.pull_to_refresh_summary)
    SyvovanSwipeRefreshLayout pullRefreshLayout;
    @BindView(R.id.image_owner)
    SyvovanImageView mOwnerImageView;

    @BindView(R.id.error_image)
    ImageView errorImage;
    @BindView(R.id.gallery_view_holder)
    FrameLayout mGalleryWrapper;

    /**
     * Set only when the grid layout is chosen; it stays null when the switcher is used.
     */
    MediaGalleryGrid mediaGrid;

    FrameLayout switcherLayout;

    /**
     * Stays null until setupSwitcher runs, which is why updatePlaybackForPage and pauseAllHolders
     * return early on null.
     */
    ExtendedViewPager switcherPager;
    TextView switchCounter;
    /**
     * Index of the tab page selected last; the tab listener uses it to pause the outgoing fragment
     * before it is overwritten.
     */
    private int selectedPage = 0;
    protected ChannelInfo artist;
    protected ContentDetail assetBundle;
    /**
     * Set when a pull-to-refresh starts and cleared by stopRefreshing. While it is true,
     * handleBackPress ignores back presses.
     */
    private boolean refreshing;

    /**
     * Index of the switcher page on screen; it is reset to 0 whenever the switcher is set up
     * again.
     */
    private int currentPage = 0;


    /**
     * Feeds both addTabs and findTabIndex, so the tab order and the names matched against the
     * selectedTab extra come from this one array.
     */
    protected abstract String[] getTabNames();

    /**
     * Called on pull-to-refresh; refreshing stays true, and back presses stay ignored, until
     * stopRefreshing is called.
     */
    protected abstract void reloadContent();

    /**
     * Inflated in onCreate before initContent, so it must contain every view id bound by
     * ButterKnife.
     */
    protected abstract int getLayoutResId();


    /**
     * Unchecking subscribe or following asks for confirmation before anything is sent. Any other
     * toggle except share, including checking subscribe or following, sends a user flag for the
     * artist at once, with the stat type taken from the button id.
     */
    void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        if ((buttonView.getId() == R.id.btn_subscribe || buttonView.getId() == R.id.btn_following) && !isChecked) {
            new AlertDialog.Builder(this, R.style.SyvovanDialogStyle)
                    .setMessage("Are you sure?")
                    .setPositiveButton("Unfollow", (dialog, which) -> onUnfollowConfirmed(dialog, which))
                    .setNegativeButton("Cancel", (dialog, which) -> onUnfollowCancelled(dialog, which))
                    .show();
        } else if (buttonView.getId() != R.id.btn_share) {
            final RemoteLogger remoteLogger = new RemoteLogger(this);
            StatsType type = StatsType.getType(buttonView.getId());
            // Requires artist to be non-null and to carry ownerId.
            remoteLogger.logRequest(ApiRequests.setUserFlag(type, artist.ownerId, isChecked));
        }
    }

    /**
     * Sizes the container to the full screen width; landscape content gets a 16:9 height
     * (minus horizontal margins), otherwise the height equals the width.
     */
    private void applyAspectRatio(FrameLayout imgContainer, boolean isLandscape) {
        // Width is converted to dp, the height is worked out in dp, and the result is converted
        // back to pixels.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Example: 1080 px wide at density 3 gives 360 dp. Landscape gives (360 - 32) * 9/16 + 8 =
        // 192.5 dp, which is 577 px. Square gives 1080 px.
        double dpHeight = !isLandscape ?
                dpWidth : (dpWidth - (16 * 2)) * (9.0 / 16.0) + 8;
        ViewGroup.LayoutParams frameParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) (dpHeight * displayMetrics.density));
        imgContainer.setLayoutParams(frameParams);
    }

    /**
     * Hook with an empty body; an unfollow cancelled in the dialog calls it with true.
     */
    protected void onFollowStateChanged(boolean isFollowed) {

    }


    /**
     * The switcher keeps only a few pages attached as children, so only those holders are visited.
     * The holder on the given position starts if autoplay is allowed, and every other holder is
     * paused.
     */
    private void updatePlaybackForPage(int pagerPosition) {
        if (switcherPager == null) {
            return;
        }

        for (int i = 0; i < switcherPager.getChildCount(); i++) {
            if (switcherPager.getChildAt(i) != null) {
                Object tag = switcherPager.getChildAt(i).getTag(R.id.viewHolder);
                if (tag instanceof VideoPlayerHolder) {
                    VideoPlayerHolder videoPlayerHolder = (VideoPlayerHolder) tag;
                    YouTubePlayer player = videoPlayerHolder.getPlayer();
                    // Relies on each child's default tag holding its page position as an Integer.
                    if (((int) switcherPager.getChildAt(i).getTag()) == pagerPosition) {
                        boolean shouldAutoplay = AppUtils.shouldAutoplay(this);

                        if (shouldAutoplay) {
                            videoPlayerHolder.setAutoPlay(true);
                            videoPlayerHolder.play();
                        }
                    } else {
                        videoPlayerHolder.setAutoPlay(false);
                        if (player != null) {
                            player.pause();
                        }
                    }
                }

            }
        }
    }


    /**
     * Needs assetBundle to be set. A null or empty gallery shows the error image; otherwise the
     * gallery is rebuilt.
     */
    public void updateContentVisibility() {
        boolean hasContent = assetBundle.gallery != null && assetBundle.gallery.getContent() != null && assetBundle.gallery.getContent().size() > 0;
        if (!hasContent) {
            mGalleryWrapper.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);

            // Movie screens get the landscape placeholder with the same 16:9 height formula as
            // applyAspectRatio.
            if (this instanceof MovieSummaryActivity) {
                errorImage.setImageResource(R.drawable.no_image_available_landscape);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                double dpHeight = (displayMetrics.widthPixels / displayMetrics.density - (16 * 2)) * (9.0 / 16.0) + 8;
                ViewGroup.LayoutParams frameParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) (dpHeight * displayMetrics.density));
                errorImage.setLayoutParams(frameParams);
            } else {
                errorImage.setImageResource(R.drawable.no_image_available_square);
            }
        } else {
            mGalleryWrapper.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            // A refresh binds again, so the previous gallery view is replaced.
            mGalleryWrapper.removeAllViews();
            setupGallery();
        }
    }

    /**
     * The grid layout is used unless the first format is a swipable type or null, in which case
     * the switcher layout is used.
     */
    private void setupGallery() {
        // Only the first grid type picks the layout. Swipable types, and a null first entry, go to
        // the switcher. renderFormat must not be empty.
        boolean shouldInflateGallery = assetBundle.gallery.renderFormat.get(0) != null && !EnumSet.of(GalleryGridType.GRID_LS_SWIPABLE, GalleryGridType.GRID_SQ_SWIPABLE)
                .contains(assetBundle.gallery.renderFormat.get(0));

        mGalleryWrapper.addView(LayoutInflater.from(this).inflate(shouldInflateGallery ? R.layout.view_grid_layout : R.layout.view_switcher_layout, mGalleryWrapper, false));
        if (!shouldInflateGallery) {
            setupSwitcher();
        } else {
            setupMediaGrid();
        }
    }

    /**
     * The grid view is looked up by id only after the grid layout has been added to
     * mGalleryWrapper. Its type comes from the first render format, and taps on it open the image
     * viewer.
     */
    private void setupMediaGrid() {
        mediaGrid = findViewById(R.id.media_grid);
        mediaGrid.inflateGridType(assetBundle.gallery.renderFormat.get(0), AppUtils.isVideoItem(assetBundle.gallery));
        mediaGrid.bindMediaGallery(assetBundle.gallery, assetBundle.pyTinyId, getLifecycle());
        mediaGrid.setClickListener(this::openImageViewer);
    }

    /**
     * Playback for page 0 runs through the same path as a page change, so autoplay rules apply to
     * the first item too.
     */
    private void focusFirstItem() {
        updatePlaybackForPage(0);
    }

    /**
     * The counter starts hidden and updateCounter shows it only for galleries of more than one
     * item. The frame is made landscape when the gallery has video or the first format is
     * GRID_LS_SWIPABLE.
     */
    protected void setupSwitcher() {
        switcherPager = findViewById(R.id.switcher);
        switchCounter = findViewById(R.id.switch_counter);
        switchCounter.setVisibility(View.GONE);

        switcherLayout = findViewById(R.id.switcher_layout);
        switcherLayout.setVisibility(View.VISIBLE);
        applyAspectRatio(switcherLayout, assetBundle.gallery.hasVideo || assetBundle.gallery.renderFormat.get(0) == GalleryGridType.GRID_LS_SWIPABLE);

        final ImageFeedAdapter looperAdapter = new GalleryImageFeedAdapter(this, assetBundle.gallery, assetBundle.pyTinyId, getLifecycle());
        looperAdapter.setItemClickListener(view -> openImageViewer(view));

        switcherPager.setAdapter(looperAdapter);
        currentPage = 0;
        // Positions are zero-based, so the first page is shown as 1.
        updateCounter(switchCounter, currentPage + 1, assetBundle.gallery.getContent().size());

        /**
         * Focus to first item after the UI completely rendered
         */
        new Handler().postDelayed(() -> focusFirstItem(), 1000);
        // The listener is added after the delayed focus is posted; page 0 is never reported as a
        // change, which is why the delayed call is needed.
        switcherPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Matching ignores case and returns the first hit; -1 means no tab has that name.
     */
    protected int findTabIndex(String tabName) {
        String[] tabNames = getTabNames();

        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equalsIgnoreCase(tabName)) return i;
        }

        return -1;
    }


    protected void addTabs() {
        for (String tab : getTabNames()) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
    }


    /**
     * The order matters: the superclass sets up first, then the views are bound, and only then are
     * they used. artist must already be loaded, because its pic and name are read here.
     */
    @Override
    protected void initContent() {
        super.initContent();
        unbinder = ButterKnife.bind(this);
        setToolbarTitle(null);
        addTabs();

        mOwnerImageView.setImageUrl(AppUtils.withImageQuality(artist.pic, getString(R.string.thumbnail)));
        artistName = artist.name;

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            setToolbarIconTint(R.color.white);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // These flags live in the anonymous listener; totalScrollRange is read only on the
            // first callback and kept after that.
            boolean showToolbarTitle = true;
            int  totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBar, int offset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBar.getTotalScrollRange();
                }
                final TypedValue typedValue = new TypedValue();
                // Falls back to 50 pixels if the theme does not resolve actionBarSize.
                int actionBarHeight = 50;
                if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                    actionBarHeight =
                            TypedValue.complexToDimensionPixelSize(
                                    typedValue.data, getResources().getDisplayMetrics());
                }

                // The header counts as collapsed once the remaining scroll range fits in the action bar
                showToolbarTitle = totalScrollRange + offset <= actionBarHeight;
                final androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
                if (showToolbarTitle) {
                    mToolBarTitle.setTextColor(AppUtils.getThemeColor(AssetSummaryActivity.this,R.attr.themeMenuItemsIconColor));
                    mToolBarTitle.setText(artistName);
                    mOwnerImageView.setVisibility(View.VISIBLE);
                    mToolBarTitle.setVisibility(View.VISIBLE);
                    supportActionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.getThemeColor(AssetSummaryActivity.this,R.attr.themeAppBackground)));
                    tintMenuIcons(AppUtils.getThemeColor(AssetSummaryActivity.this,R.attr.themeMenuItemsIconColor), false);

                    tintNavigationIcon(AppUtils.getThemeColor(AssetSummaryActivity.this,R.attr.themeMenuItemsIconColor), false);
                } else {
                    supportActionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(AssetSummaryActivity.this, R.color.transparent_color_code)));
                    mOwnerImageView.setVisibility(View.GONE);
                    mToolBarTitle.setVisibility(View.GONE);
                    tintMenuIcons(androidx.core.content.ContextCompat.getColor(AssetSummaryActivity.this,R.color.white), true);

                    tintNavigationIcon(androidx.core.content.ContextCompat.getColor(AssetSummaryActivity.this,R.color.white), true);
                }
                // Pull-to-refresh is allowed only while the header is fully expanded, at offset 0.
                if (offset == 0) {
                    pullRefreshLayout.setEnabled(true);
                } else {
                    pullRefreshLayout.setEnabled(false);
                }
            }
        });

        pullRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Returns Unit because it is passed to setOnRefreshListener as a function reference of that
     * shape.
     */
    private kotlin.Unit onRefresh() {
        refreshing = true;
        reloadContent();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Unlike updatePlaybackForPage, this pauses every attached video holder and turns off its
     * autoplay, including the one on screen.
     */
    protected void pauseAllHolders() {
        if (switcherPager == null) {
            return;
        }

        for (int i = 0; i < switcherPager.getChildCount(); i++) {
            if (switcherPager.getChildAt(i) != null) {
                Object tag = switcherPager.getChildAt(i).getTag(R.id.viewHolder);
                if (tag instanceof VideoPlayerHolder) {
                    VideoPlayerHolder videoPlayerHolder = (VideoPlayerHolder) tag;
                    YouTubePlayer player = videoPlayerHolder.getPlayer();
                    videoPlayerHolder.setAutoPlay(false);

                    if (player != null) {
                        player.pause();
                    }
                }

            }
        }
    }

    /**
     * Back presses are dropped while a refresh is in progress.
     */
    @Override
    public void handleBackPress() {
        if (!refreshing) {
            super.handleBackPress();
        }
    }

    /**
     * The tapped view's tag must be an Integer holding the item's position, which is the index the
     * viewer opens at.
     */
    private void openImageViewer(View v) {
        ImageViewerActivity.startViewer(this, assetBundle.gallery, assetBundle.name, (Integer) v.getTag());
    }

    /**
     * Sends an unfollow for the artist's owner id; the dialog arguments are not used.
     */
    private void onUnfollowConfirmed(DialogInterface dialog, int which) {
        logFollowEvent(artist.ownerId,false);
    }

    /**
     * Reports the artist as still followed so subclasses can restore the toggle.
     */
    private void onUnfollowCancelled(DialogInterface dialog, int which) {
        onFollowStateChanged(true);
    }

    /**
     * A full artist parcel wins. Otherwise an artist_id builds a minimal ChannelInfo holding only
     * the id and the nav_to URL. With neither key, or a null bundle, artist is left unchanged.
     */
    private void loadArtist(Bundle navParams) {
        if (navParams != null && navParams.containsKey("artist")) {
            artist = navParams.getParcelable("artist");
        } else if (navParams != null && navParams.containsKey("artist_id")) {
            artist = new ChannelInfo();
            artist.relUrl = navParams.getString("nav_to");
            artist.ownerId = navParams.getString("artist_id");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is preferred because onSaveInstanceState stores the artist under the
        // same key.
        loadArtist(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        setContentView(getLayoutResId());
        initContent();
        // Runs only after initContent has bound the views and the listeners.
        onViewReady();
    }

    /**
     * Relies on createPagerAdapter being overridden; the base version returns null.
     */
    protected void setupViewPager() {
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(createPagerAdapter());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Media in the outgoing fragment is paused before selectedPage moves on, then the
            // incoming fragment plays. Only the two known adapter types are looked up; any other
            // adapter leaves the fragment null and nothing happens.
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = null;
                if (mViewPager.getAdapter() instanceof MovieSummaryActivity.TabAdapter) {
                    fragment = ((MovieSummaryActivity.TabAdapter) mViewPager.getAdapter()).fragments.get(selectedPage);
                } else if (mViewPager.getAdapter() instanceof EventSummaryActivity.EventPagerAdapter) {
                    fragment = ((EventSummaryActivity.EventPagerAdapter) mViewPager.getAdapter()).fragmentCache.get(selectedPage);
                }

                if (fragment instanceof ArtistFeedFragment) {
                    ((ArtistFeedFragment) fragment).pauseVisibleMedia();
                }
                selectedPage = position;

                if (mViewPager.getAdapter() instanceof MovieSummaryActivity.TabAdapter) {
                    fragment = ((MovieSummaryActivity.TabAdapter) mViewPager.getAdapter()).fragments.get(selectedPage);
                } else if (mViewPager.getAdapter() instanceof EventSummaryActivity.EventPagerAdapter) {
                    fragment = ((EventSummaryActivity.EventPagerAdapter) mViewPager.getAdapter()).fragmentCache.get(selectedPage);
                }
                if (fragment instanceof ArtistFeedFragment) {
                    ((ArtistFeedFragment) fragment).playVisibleMedia();
                }
            }

            // Refresh is turned off during any swipe between tabs and back on when the pager is
            // idle. This can re-enable refresh even when the header offset handling turned it off.
            @Override
            public void onPageScrollStateChanged(int state) {
                pullRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        // Selects the first tab explicitly once the pager is attached; selectTabFromIntent can
        // move away from it afterwards.
        mTabLayout.getTabAt(0).select();
        applyTabTypeface();
    }

    /**
     * currentPage is one-based here. For example, (3, 7) shows "3 / 7" with the 3 in the highlight
     * colour, and a total of 1 or 0 hides the view.
     */
    private void updateCounter(TextView tv, int currentPage, int totalItems) {
        tv.setText(Html.fromHtml("<font color='#FCA61B'>" + currentPage + "</font>" + " / " + totalItems));
        tv.setVisibility(totalItems > 1 ? View.VISIBLE : View.GONE);

    }


    /**
     * Walks TabLayout's first child as the tab strip and sets the asset font on every TextView
     * inside each tab. It must run after addTabs so the tab views exist.
     */
    private void applyTabTypeface() {
        ViewGroup mTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = mTabStrip.getChildCount();

        for (int i = 0; i < tabsCount; i++) {
            ViewGroup tabViewParent = (ViewGroup) mTabStrip.getChildAt(i);
            int tabChildCount = tabViewParent.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tabViewParent.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/primary_semi_bold.ttf"), Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Only the artist is replaced from the new intent; the views and tabs already built are not
     * rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadArtist(intent.getExtras());
    }

    /**
     * selectedPage is updated along with the pager so the next page change pauses the right
     * fragment. An empty, missing or unknown tab name changes nothing.
     */
    protected void selectTabFromIntent() {
        String selectedTab = getIntent().getStringExtra("selectedTab");

        if (!TextUtils.isEmpty(selectedTab)) {
            int foundTabIndex = findTabIndex(selectedTab);
            if (foundTabIndex != -1) {
                mViewPager.setCurrentItem(foundTabIndex);
                selectedPage = foundTabIndex;
            }
        }
    }

    /**
     * Returns null here; subclasses that call setupViewPager supply the adapter.
     */
    protected FragmentStatePagerAdapter createPagerAdapter() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key loadArtist checks first when the activity is recreated.
        outState.putParcelable("artist", artist);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar.setTitle(" ");
    }

    /**
     * unbinder is cleared after unbind because the binding throws an IllegalStateException if it
     * is unbound twice.
     */
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    private void logFollowEvent(String userId, boolean isFollowing) {
        final RemoteLogger remoteLogger = new RemoteLogger(this);
        remoteLogger.logRequest(ApiRequests.followUser(userId, isFollowing));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

    }

    /**
     * Clears the flag that blocks back presses and stops the refresh spinner.
     */
    @Override
    public void stopRefreshing() {
        super.stopRefreshing();
        refreshing = false;
        pullRefreshLayout.setRefreshing(false);
    }

    /**
     * Keeps the counter, image preloading and video playback in step with the switcher page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            updateCounter(switchCounter, position + 1, assetBundle.gallery.getContent().size());
            ImagePreloader.preloadImagesFrom(AssetSummaryActivity.this, assetBundle.gallery, position);
            updatePlaybackForPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
