/*
 * Shows one user's profile page: a header with gallery, counts, follow and like controls and bio,
 * above a tab pager of feed, review and gallery fragments. onCreate reads a ChannelInfo reference
 * from the intent or saved state, then initViews binds the views and calls loadArtist. loadArtist
 * fetches the full UserProfile; onNext stores it in artist, and onCompleted calls bindArtist,
 * which fills the header and builds the tabs. The shared updating flag is set while code changes
 * the follow checkbox itself, so onCheckChange does not treat that change as a user action.
 * Follow, like and share changes update the shown counts at once and send the request through
 * RemoteLogger.
 */
package com.syvovan.android.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.adapters.GalleryImageFeedAdapter;
import com.syvovan.android.adapters.ImageFeedAdapter;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.fragments.ArtistFeedFragment;
import com.syvovan.android.fragments.ArtistFeedFragment2;
import com.syvovan.android.fragments.AssetSummaryFragment;
import com.syvovan.android.fragments.GalleryFragment;
import com.syvovan.android.fragments.SyvovanFeedFragment;
import com.syvovan.android.fragments.UnderConstructionFragment;
import com.syvovan.android.gallery.GalleryGridType;
import com.syvovan.android.gallery.MediaGalleryGrid;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.ImagePreloader;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.util.VideoPlayerHolder;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.io.File;
import java.util.EnumSet;

/**
 * The interface method at the end is empty; the collapsing toolbar is styled by the anonymous
 * offset listener added in initViews.
 */
public class ArtistSummaryActivity extends StatsBottomSheetActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * ButterKnife fills these fields in initViews, so they are null before that call and are
     * released by the unbinder in onDestroy.
     */
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.progress_dialog)
    LottieAnimationView progressDialogView;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar_divider)
    View toolBarDivider;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.action_title)
    TextView mToolBarTitle;
    @BindView(R.id.iv_artist_image)
    SyvovanImageView ivArtistImage;
    @BindView(R.id.content_layout)
    CoordinatorLayout contentLayout;

    @BindView(R.id.pull_to_refresh_summary)
    SyvovanSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.artist_designation)
    TextView mArtistDesignation;
    @BindView(R.id.artist_title)
    TextView mArtistTitle;

    @BindView(R.id.artist_birth_death_date)
    TextView mArtistBirthDeathDate;
    @BindView(R.id.user_synopsis)
    TextView mUserSynopsis;


    @BindView(R.id.source)
    TextView mContentSource;

    @BindView(R.id.shares_count)
    TextView sharesCount;
    @BindView(R.id.following_count)
    TextView followingCount;
    @BindView(R.id.follow_count)
    TextView followCount;
    @BindView(R.id.likes_count)
    TextView likesCount;
    @BindView(R.id.lists_count)
    TextView listsCount;
    @BindView(R.id.btn_following)
    CheckBox mFollowingBtn;
    @BindView(R.id.fl_like_container)
    LinearLayout flLikeContainer;
    @BindView(R.id.btn_like)
    LottieAnimationView mLikeBtn;

    @BindView(R.id.gallery_view_holder)
    FrameLayout mGalleryWrapper;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ExtendedViewPager mViewPager;
    @BindView(R.id.label_bio)
    TextView mLabelBio;
    @BindView(R.id.error_image)
    ImageView errorImage;

    protected Unbinder unbinder;
    /**
     * Name shown in the header and in the collapsed toolbar; it comes from the profile's name, or
     * displayName when name is null.
     */
    protected String artistName;
    /**
     * Small reference from the intent or saved state; ownerId and relUrl drive every request, and
     * loadArtist copies the loaded pic and name back into it. It is what onSaveInstanceState
     * stores.
     */
    protected ChannelInfo artistRef;
    /**
     * Full profile, null until the first onNext; most click handlers dereference it, so they
     * assume loading has finished.
     */
    private UserProfile artist;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateEditIcon and updateOwnership check
     * it.
     */
    private MenuItem editMenuItem;
    // The state (collapsed or not) the app bar was last styled for; null: style it on the next offset.
    private Boolean barCollapsed;

    /**
     * Position of the selected tab; setupPager restores it when the pager is rebuilt, and the page
     * listener reads its old value to pause the tab being left.
     */
    private int tabIndex = 0;
    /**
     * Current page of the gallery switcher, kept across rebinds so a refresh stays on the same
     * item when it still exists.
     */
    private int switcherIndex = 0;
    /**
     * Guard for onCheckChange: while true, checkbox changes are treated as made by code and send
     * no request.
     */
    private boolean updating;
    /**
     * True from a pull-to-refresh until hideProgress, so showProgress keeps the full-screen loader
     * hidden and only the pull spinner shows.
     */
    private boolean refreshing;
    private boolean isOwnProfile;
    /**
     * Kept so setupTabs can remove the listener of an earlier binding before adding a new one;
     * without this each refresh would stack another listener.
     */
    private ViewPager.OnPageChangeListener tabPageListener;
    /**
     * Registered in onStart and removed in onStop, so shares broadcast while the page is stopped
     * are not counted.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (artist == null) {
                return;
            }

            // When shares is null the count shown is 0; otherwise the model's count is raised too,
            // so a later bindArtist shows the same number.
            int count = 0;
            if (artist.shares != null) {
                count = ++artist.shares.count;
            }

            AppUtils.setQuantityText(sharesCount, R.plurals.share_count, count);
        }

    };
    /**
     * Set by setupSwitcher; they stay null when the gallery uses the grid layout, which
     * updateSwitcherPlayback checks for.
     */
    FrameLayout switcherLayout;
    MediaGalleryGrid mediaGrid;
    ExtendedViewPager switcherPager;
    TextView switchCounter;

    /**
     * Does nothing without a reference. Loading and hiding the loader are tied to the request:
     * showLoading on subscribe, hideLoading on terminate, for success and for error.
     */
    private void loadArtist() {
        if (artistRef == null) {
            return;
        }

        // Builds a default path from the owner id, e.g. ownerId "u7" gives "/summary/user/u7".
        if (artistRef.relUrl == null) {
            artistRef.relUrl = "/summary/user/" + artistRef.ownerId;
        }

        // The request runs on the io scheduler and its results are delivered on the main thread,
        // where the views are touched.
        addSubscription(ApiClient.getInstance()
                .fetchUserProfile(artistRef.relUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doOnTerminate(this::hideLoading)
                .subscribe(new ErrorHandlingSubscriber<UserProfile>() {

                    @Override
                    protected Context getContext() {
                        return ArtistSummaryActivity.this;
                    }

                    // Retrying calls loadArtist again, so the same relUrl is requested once more.
                    @Override
                    protected void onRetry() {
                        loadArtist();
                    }

                    // Copies the loaded picture and name into artistRef so the tabs and toolbar
                    // use the fresh values; any exception here is printed and dropped, leaving the
                    // fields set so far.
                    @Override
                    public void onNext(UserProfile artistInfo) {
                        try{
                            artist = artistInfo;
                            artistRef.pic = artist.profilePic;
                            artistRef.name = artist.name;
                            artistName = artist.name != null? artist.name :artist.displayName;
                            if(mArtistTitle!= null)
                            mArtistTitle.setText(artistName);
                            updateOwnership(artist != null ? artist.userId : artistRef.ownerId);
                    }catch(Exception e ){e.printStackTrace();}
                    }

                    // Runs after onNext; when the profile is the signed-in user's own it is saved
                    // to prefs, which is what updateArtistView later reads on resume.
                    @Override
                    public void onCompleted() {
                        if (artist == null) {
                            return;
                        }
                        if (prefs.getUserId().equalsIgnoreCase(artist.userId)) {
                            prefs.saveProfile(artist);
                        }
                        bindArtist();

                    }
                }));
    }

    /**
     * Accepts two bundle shapes: a full ChannelInfo under "artist", or an id under "artist_id"
     * with its path under "nav_to". With neither key artistRef is left as it was.
     */
    private void loadArtistFromBundle(Bundle savedInstanceState) {

        if (savedInstanceState != null && savedInstanceState.containsKey("artist")) {
            artistRef = savedInstanceState.getParcelable("artist");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("artist_id")) {
            artistRef = new ChannelInfo();
            artistRef.relUrl = savedInstanceState.getString("nav_to");
            artistRef.ownerId = savedInstanceState.getString("artist_id");
        }
    }


    /**
     * Used on resume for the signed-in user's own profile: swaps in the copy from prefs and
     * refreshes the header. Tabs are rebuilt only if the bio changed, ignoring case. E.g. "Hello"
     * vs "hello" keeps them; null vs "Hi" becomes "" vs "Hi" and rebuilds; "A" vs "B" rebuilds;
     * empty vs null becomes "" vs "" and keeps them.
     */
    private void updateArtistView() {
        UserProfile updatedArtist = prefs.getProfile();

        // the tabs are rebuilt only when the bio has changed
        boolean updateViewPager = false;

        if (TextUtils.isEmpty(artist.bio) || TextUtils.isEmpty(updatedArtist.bio) || artist.bio.equalsIgnoreCase(updatedArtist.bio)) {
            if (TextUtils.isEmpty(artist.bio) || TextUtils.isEmpty(updatedArtist.bio)) {
                if (TextUtils.isEmpty(artist.bio)) {
                    // An empty or null bio is stored as "" on both profile objects, so the compare
                    // below cannot hit null.
                    artist.bio = "";
                }
                if (TextUtils.isEmpty(updatedArtist.bio)) {
                    updatedArtist.bio = "";
                }
                updateViewPager = !(artist.bio.equalsIgnoreCase(updatedArtist.bio));
            }
        } else {
            updateViewPager = true;
        }
        artist = updatedArtist;

        if (artist.gallery != null) {
            updateGallerySection();
        }

        if (artist.birthDateDisplay != null) {
            mArtistBirthDeathDate.setText(artist.birthDateDisplay +
                    (!TextUtils.isEmpty(artist.deathDateDisplay) ? " - " + artist.deathDateDisplay : "") +
                    (artist.age > 0 ? " (age " + artist.age + ")" : ""));
        } else {
            mArtistBirthDeathDate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(artist.designation)) {
            mArtistDesignation.setText(artist.designation);
        } else {
            mArtistDesignation.setVisibility(View.GONE);
        }
        artistName = artist.name != null? artist.name :artist.displayName;
        if(mArtistTitle!= null)
            mArtistTitle.setText(artistName);

        // Rebuilt only then because a new adapter recreates every tab fragment, which passes the
        // bio and profile in its arguments.
        if (updateViewPager) {
            setupPager();
        }
    }

    /**
     * A fresh adapter each time, because getTabTitles is read when the adapter is built. The tab
     * views are then rebuilt from the adapter's titles, so the font has to be applied again.
     */
    private void setupPager() {
        mViewPager.setAdapter(createPagerAdapter());
        mViewPager.setCurrentItem(tabIndex);
        applyTabTypeface();
    }

    /**
     * The bio is rendered as HTML; the click handler keeps the raw bio so expanding can render it
     * again in full.
     */
    private void showSynopsis(String bio) {
        mUserSynopsis.setText(Html.fromHtml(bio));
        mUserSynopsis.setOnClickListener(v -> onSynopsisClicked(bio, v));
    }

    /**
     * With a source, the label uses its display name, or a default name when that is empty; the
     * source's show flag sets visibility, and a missing flag means visible. Without a source, the
     * default label opens the contact screen and visibility is left as it was.
     */
    private void showContentSource() {
        if (artist.source != null) {
            String contentCreditTitle = !TextUtils.isEmpty(artist.source.displayName) ? artist.source.displayName : "Mediora";
            mContentSource.setText("Source: " + contentCreditTitle);
            mContentSource.setOnClickListener(v -> onContentSourceClicked(contentCreditTitle, v));
            if (artist.source.show != null) {
                mContentSource.setVisibility(artist.source.show.booleanValue() ? View.VISIBLE : View.GONE);
            } else {
                mContentSource.setVisibility(View.VISIBLE);
            }
        } else {
            mContentSource.setText("Source: Mediora");
            mContentSource.setOnClickListener(v -> onContactClicked(v));
        }
    }

    /**
     * The first render format picks the layout: the two swipable types, or a null entry, give the
     * switcher pager; any other type gives the grid.
     */
    private void addGalleryView() {
        FrameLayout holder = mGalleryWrapper;
        boolean isGridLayout = artist.gallery.renderFormat.get(0) != null && !EnumSet.of(GalleryGridType.GRID_LS_SWIPABLE,
                GalleryGridType.GRID_SQ_SWIPABLE).contains(artist.gallery.renderFormat.get(0));
        View galleryView = LayoutInflater.from(this).inflate(isGridLayout ? R.layout.view_grid_layout : R.layout.view_switcher_layout, holder, false);
        // A rebind (refresh, or resume on the own profile) replaces the previous gallery view.
        holder.removeAllViews();
        holder.addView(galleryView);

        if (!isGridLayout) {
            setupSwitcher();
        } else {
            setupMediaGrid();
        }
    }

    /**
     * The icon with its own background is used untinted on the light, expanded bar; otherwise the
     * plain icon is tinted with color through SRC_IN. Before the menu exists this returns and does
     * nothing.
     */
    private void updateEditIcon(int color, boolean lightStatusBar) {
        if (editMenuItem == null) {
            return;
        }

        Drawable drawable = null;
        if (lightStatusBar) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_artist_edit_profile_light_with_bg);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_artist_edit_profile_light);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        editMenuItem.setIcon(drawable);
    }

    /**
     * The follow request is handed to RemoteLogger, and the count and checkbox are updated right
     * after, without waiting for any reply.
     */
    private void logFollowChange(String userId, boolean followed) {
        RemoteLogger logger = new RemoteLogger(this);
        logger.logRequest(ApiRequests.followUser(userId, followed));
        updateFollowState(followed);
    }

    private void setPluralCount(TextView countView, int pluralsResId, int count) {
        AppUtils.setQuantityTextWithCount(countView, pluralsResId, count);
    }

    /**
     * Compares against the "userId" string in prefs. invalidateOptionsMenu makes
     * onCreateOptionsMenu run again and apply the edit item's visibility; before the menu exists
     * the first creation reads isOwnProfile itself.
     */
    private void updateOwnership(String userId) {
        isOwnProfile = userId != null && userId.equals(prefs.getStringValue("userId"));

        if (editMenuItem != null) {
            invalidateOptionsMenu();
        }
    }

    /**
     * E.g. item 3 of 7 shows "3 / 7" with the 3 in a fixed accent color; the counter is hidden
     * when the total is 1 or less.
     */
    private void setCounterText(TextView switchCounter, int viewIndex, int totalCount) {
        String counterText = "<font color='#FCA61B'>" + viewIndex + "</font> / " + totalCount;
        switchCounter.setText(Html.fromHtml(counterText));
        switchCounter.setVisibility(totalCount > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The width is the full screen in pixels; the height equals the width, or 0.5625 of it when
     * horizontal. E.g. 1080 px at density 3 is 360 dp, times 0.5625 is 202.5 dp, so 607 px tall.
     */
    private void setGalleryHeight(FrameLayout galleryContainer, boolean isHorizontal) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;

        if (isHorizontal) {
            screenWidthDp *= 0.5625;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) (screenWidthDp * displayMetrics.density));
        galleryContainer.setLayoutParams(params);
    }

    /**
     * Each page view carries its page position as its plain tag and any video holder under
     * R.id.viewHolder. The page at index plays when autoplay is allowed; every other video page is
     * paused and has autoplay turned off. Only the pages the pager currently keeps as children are
     * visited.
     */
    private void updateSwitcherPlayback(int index) {
        ViewGroup switcher = switcherPager;
        if (switcher == null) {
            return;
        }

        for (int i = 0; i < switcher.getChildCount(); ++i) {
            if (switcher.getChildAt(i) == null) {
                continue;
            }
            Object tag = switcher.getChildAt(i).getTag(R.id.viewHolder);
            if (tag instanceof VideoPlayerHolder) {
                VideoPlayerHolder playerHolder = (VideoPlayerHolder) tag;
                com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer mediaPlayback = playerHolder.getPlayer();
                // The plain tag is cast to Integer, so every child with a video holder must also
                // carry its position tag.
                if ((Integer) switcher.getChildAt(i).getTag() == index) {
                    if (AppUtils.shouldAutoplay(this)) {
                        playerHolder.setAutoPlay(true);
                        playerHolder.play();
                    }
                } else {
                    playerHolder.setAutoPlay(false);
                    if (mediaPlayback != null) {
                        mediaPlayback.pause();

                    }
                }
            }
        }
    }



    /**
     * The grid type comes from the first render format, and the video flag tells the grid whether
     * the gallery holds video; the lifecycle is passed so the grid can follow the activity's
     * state.
     */
    private void setupMediaGrid() {
        MediaGalleryGrid mediaGrid = (MediaGalleryGrid) findViewById(R.id.media_grid);
        (this.mediaGrid = mediaGrid).inflateGridType(artist.gallery.renderFormat.get(0), AppUtils.isVideoItem(artist.gallery));
        this.mediaGrid.bindMediaGallery(artist.gallery, artist.userId, getLifecycle());
        this.mediaGrid.setClickListener(this::openImageViewer);
    }



    /**
     * Relies on TabLayout's first child being the strip of tab views, with the title as a TextView
     * among each tab's children; the font is loaded from assets for each TextView it finds.
     */
    private void applyTabTypeface() {
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            int tabViewCount = tabView.getChildCount();
            for (int i = 0; i < tabViewCount; i++) {
                View tabChildView = tabView.getChildAt(i);
                if (tabChildView instanceof TextView) {
                    ((TextView) tabChildView).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/primary_semi_bold.ttf"), Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Fills the header from artist, then builds the tabs. updating stays true while the checkbox
     * is set from the model, so onCheckChange sends no follow request for it. Any exception is
     * printed and the rest of the binding is skipped.
     */
    private void bindArtist() {

        try {
            contentLayout.setVisibility(View.VISIBLE);
            updating = true;
            // Screen views are logged only when someone views another user's profile.
            if (!prefs.getUserId().equalsIgnoreCase(artist.userId)) {
                logScreenView(artist.userId);
            }
            if (artist.gallery != null) {
                updateGallerySection();
            }

            // Like and follow are hidden on one's own profile; for other users only the like
            // button and follow box are made visible.
            if (artist.userId != null && artist.userId.equalsIgnoreCase(prefs.getUserId())) {
                flLikeContainer.setVisibility(View.GONE);
                mFollowingBtn.setVisibility(View.GONE);
            } else {
                mLikeBtn.setVisibility(View.VISIBLE);
                mFollowingBtn.setVisibility(View.VISIBLE);
            }

            if (artist.followers != null) {
                mFollowingBtn.setChecked(artist.followers.following);
            }

            if (artist.following != null) {
                followingCount.setVisibility(View.VISIBLE);
                setPluralCount(followingCount, R.plurals.following_count, artist.following != null ? artist.following.count : 0);
            } else {
                followingCount.setVisibility(View.GONE);
            }


            setPluralCount(followCount, R.plurals.follower_count, artist.followers != null ? artist.followers.count : 0);

            setPluralCount(sharesCount, R.plurals.share_count, artist.shares != null ? artist.shares.count : 0);

            if (artist.lists != null) {
                listsCount.setVisibility(View.VISIBLE);
                setPluralCount(listsCount, R.plurals.list_count, artist.lists.getCount());
            } else {
                listsCount.setVisibility(View.GONE);
            }

            if (artist.userLikes != null) {
                mLikeBtn.setImageResource(artist.userLikes.liked ? R.drawable.like : R.drawable.unlike);
                AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, artist.userLikes.count);
            }
            mLikeBtn.setOnClickListener(new LikeClickListener());


            if (artist.birthDateDisplay != null) {
                mArtistBirthDeathDate.setText(artist.birthDateDisplay +
                        (!TextUtils.isEmpty(artist.deathDateDisplay) ? " - " + artist.deathDateDisplay : "") +
                        (artist.age > 0 ? " (age " + artist.age + ")" : ""));
            } else {
                mArtistBirthDeathDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(artist.designation)) {
                mArtistDesignation.setText(artist.designation);
            } else {
                mArtistDesignation.setVisibility(View.GONE);
            }

            // A non-null bio shows the synopsis; 200 ms after the text is set,
            // restoreSynopsisIfCollapsed shows the source line if the text does not hold the
            // "more" label. A null bio hides the synopsis and shows the source line at once.
            if (artist.bio != null) {
                mUserSynopsis.setVisibility(View.VISIBLE);
                mLabelBio.setVisibility(View.VISIBLE);
                showSynopsis(artist.bio);
                Handler handler = new Handler();
                handler.postDelayed(() -> restoreSynopsisIfCollapsed(), 200);
            } else {
                mUserSynopsis.setVisibility(View.GONE);
                mLabelBio.setVisibility(View.GONE);
                showContentSource();
            }
            // Cleared before the tabs are set up, so later checkbox changes count as the user's
            // own.
            updating = false;

            setupTabs();

            // Tab 1 is "Reviews" when the profile has a reviews tab and "Gallery" otherwise. The
            // extra is removed so later rebinds, such as a refresh, do not jump to it again.
            if (getIntent().getBooleanExtra("showFeedTab", false)) {
                mTabLayout.getTabAt(1).select();
                getIntent().removeExtra("showFeedTab");
            }

            // Runs last, so a "selectedTab" extra wins over both the first tab and the feed-tab
            // jump.
            selectInitialTab();
        }catch(Exception e ){e.printStackTrace();}
    }

    /**
     * Only profiles with userType 0 get the reviews tab, which changes both the tab list and the
     * report title.
     */
    private boolean hasReviewsTab() {
        return artist != null && artist.userType == 0;
    }

    /**
     * Always targets page 0, whatever switcherIndex holds; setupSwitcher schedules it 2 s after
     * building the pager.
     */
    private void resetFirstSwitcherItem() {
        updateSwitcherPlayback(0);
    }

    /**
     * Keeps switcherIndex and the counter in step with the page. Images around the new page are
     * preloaded, and playback is updated 2 s later for that page; each selection schedules its own
     * delayed call.
     */
    private class SwitcherPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switcherIndex = position;
            // The counter is 1-based, so position 0 shows "1 / n".
            setCounterText(switchCounter, position + 1, artist.gallery.getCount());

            ImagePreloader.preloadImagesFrom(ArtistSummaryActivity.this, artist.gallery, position);
            Handler handler = new Handler();
            handler.postDelayed(() -> playSwitcherItem(position), 2000);
        }

        private void playSwitcherItem(int position) {
            updateSwitcherPlayback(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public void onPageScrollStateChanged(int arg0) { }
    }

    /**
     * The clicked view's tag is the item index the viewer opens at; the viewer is told whether the
     * gallery belongs to the signed-in user.
     */
    private void openImageViewer(View view) {
        Gallery gallery = artist.gallery;
        String ownerName = artist.name != null ? artist.name : artist.displayName;
        Integer startIndex = (Integer) view.getTag();
        String popUpMsg = "";
        boolean isOwn = prefs.getUserId().equalsIgnoreCase(artist.userId);
        ImageViewerActivity.startViewerForResult(this, gallery, ownerName, startIndex, isOwn, popUpMsg);


    }

    /**
     * Sets refreshing before reloading so showProgress keeps the full-screen loader hidden;
     * hideProgress clears it when the request ends.
     */
    private kotlin.Unit onPullRefresh() {
        refreshing = true;
        reloadArtist();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Titles are read once, when the adapter is built. fragmentCache holds only the fragments the
     * pager currently has alive, so getFragmentAt returns null for pages it has dropped.
     */
    private class ArtistPagerAdapter extends FragmentStatePagerAdapter {

        private String[] tabTitles = getTabTitles();
        public SparseArray<Fragment> fragmentCache = new SparseArray<>();
        public ArtistPagerAdapter(FragmentManager fm) {
            // Behavior 1 is the library's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible tab's fragment is resumed.
            super(fm, 1);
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
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, f);
            return f;
        }

        /**
         * Picks the fragment by tab title and builds its path from the owner id. E.g. ownerId "u7"
         * gives "/feed/movies/user/u7" for Feeds, "/feed/movies/reviews/user/u7" for Reviews and
         * "/gallery/user/u7" for Gallery. Each fragment also receives the whole profile under
         * "artist".
         */
        @Override
        public Fragment getItem(int position) {
            Fragment ret;
            Bundle bundle = new Bundle();

            String tabTitle = tabTitles[position];
            switch (tabTitle) {
                case "Bio":
                    ret = new AssetSummaryFragment();
                    bundle.putString("value", artist !=null? artist.bio :null);
                    bundle.putParcelable("source", artist.source);
                    break;
                case "Gallery":
                    ret = new GalleryFragment();
                    bundle.putString("relUrl", "/gallery/user/" + artistRef.ownerId);
                    bundle.putString("ownerName", artistRef.name);
                    bundle.putString("userId", artist.userId);
                    break;
                case "Feeds":
                    ret = new ArtistFeedFragment();
                    bundle.putString("relUrl", "/feed/movies/user/" + artistRef.ownerId);
                    break;
                case "Reviews":
                    ret = new ArtistFeedFragment2();
                    bundle.putBoolean("isForTab", true);
                    bundle.putString("relUrl", "/feed/movies/reviews/user/" + artistRef.ownerId);
                    break;
                default:
                    ret = new UnderConstructionFragment();
                    break;
            }

            bundle.putParcelable("artist", artist);
            ret.setArguments(bundle);

            return ret;
        }

        public Fragment getFragmentAt(int index) {
            return fragmentCache.get(index);
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, so on a data change the pager drops every page and
         * asks getItem for new ones.
         */
        @Override
        public int getItemPosition(Object object) {
            // always recreate the pages when the adapter is refreshed
            return -2;
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    private void onUnfollowConfirmed(DialogInterface dialog, int which) {
        logFollowChange(artistRef.ownerId, false);
    }

    /**
     * The user already unchecked the box; it is checked again under the updating guard, so no
     * second dialog or request follows.
     */
    private void onUnfollowCancelled(DialogInterface dialog, int which) {
        updating = true;
        mFollowingBtn.setChecked(true);
        updating = false;
    }

    /**
     * Expands only while the collapsed text shows the "more" label. The expanded text is the
     * HTML-rendered bio, as the collapsed one is.
     */
    private void onSynopsisClicked(String bio, View v) {

        if (mUserSynopsis.getText().toString().contains(getString(R.string.label_more))) {
            // Lifting the line limit shows the whole bio, and the source line is shown only once
            // the bio is expanded.
            mUserSynopsis.setMaxLines(Integer.MAX_VALUE);
            mUserSynopsis.setText(Html.fromHtml(bio));
            showContentSource();
        }

    }

    /**
     * Despite the name, this only shows the source line, and does so when the synopsis is not
     * collapsed behind the "more" label.
     */
    private void restoreSynopsisIfCollapsed() {
        if (!mUserSynopsis.getText().toString().contains(getString(R.string.label_more))) {
            showContentSource();
        }
    }

    /**
     * A source URL opens in the in-app web view titled with the credit; with no URL the contact
     * screen opens instead.
     */
    private void onContentSourceClicked(String contentCreditTitle, View v) {
        if (!TextUtils.isEmpty(artist.source.url)) {
            showWebView(artist.source.url, contentCreditTitle);
        } else {
            startActivity(new Intent(this, ContactUsActivity.class));
        }

    }

    private void onContactClicked(View v) {
        startActivity(new Intent(this, ContactUsActivity.class));
    }



    /**
     * Hook for pull-to-refresh; it repeats the same request as the first load.
     */
    protected void reloadArtist() {
        loadArtist();
    }

    /**
     * The gallery shows only when it has content; otherwise both the header image and the error
     * image show placeholders.
     */
    public void updateGallerySection() {
        boolean showGallery = false;
        Gallery gallery = artist.gallery;
        if (gallery != null) {
            if (gallery.getContent() != null && artist.gallery.getContent().size() > 0) {
                showGallery = true;
            }
        }

        if (showGallery) {
            mGalleryWrapper.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            addGalleryView();
        } else {
            mGalleryWrapper.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            ivArtistImage.setImageResource(R.drawable.no_image_available_circle);
            errorImage.setImageResource(R.drawable.no_image_available_square);
        }
    }

    /**
     * Links the tabs to the pager and builds the pager, then swaps in a fresh page listener.
     * Selecting tab 0 after the listener is attached moves tabIndex back to 0 through
     * onPageSelected whenever another tab was current.
     */
    protected void setupTabs() {
        mTabLayout.setupWithViewPager(mViewPager);
        setupPager();
        if (tabPageListener != null) {
            mViewPager.removeOnPageChangeListener(tabPageListener);
        }
        mViewPager.addOnPageChangeListener(tabPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Reads tabIndex before it is updated, so the media of the tab being left is
                // paused and the new tab's media is played.
                Fragment currentFragment = ((ArtistPagerAdapter) mViewPager.getAdapter()).getFragmentAt(tabIndex);
                if (currentFragment != null && currentFragment instanceof SyvovanFeedFragment) {
                    ((SyvovanFeedFragment) currentFragment).pauseVisibleMedia();
                }
                tabIndex = i;
                Fragment fragment = ((ArtistPagerAdapter) mViewPager.getAdapter()).getFragmentAt(tabIndex);
                if (fragment != null && fragment instanceof SyvovanFeedFragment) {
                    ((SyvovanFeedFragment) fragment).playVisibleMedia();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is SCROLL_STATE_IDLE: pull-to-refresh is off while tabs are swiped, so a
                // horizontal drag cannot start a refresh.
                pullRefreshLayout.setEnabled(arg0 == 0);
            }
        });
        mTabLayout.getTabAt(0).select();
    }

    @Override
    public void showProgress() {
        if (!refreshing) {
            progressDialogView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        progressDialogView.setVisibility(View.GONE);
        pullRefreshLayout.setRefreshing(false);
        refreshing = false;
    }

    /**
     * E.g. 10 followers and followed true shows 11, and false shows 9. With no followers object
     * nothing is stored and 1 is shown, whichever way it changed.
     */
    protected void updateFollowState(boolean followed) {
        updating = true;
        int count = 1;
        if (artist.followers != null) {
            count = artist.followers.count;
            if (followed) {
                ++count;
            } else {
                --count;
            }
            artist.followers.count = count;
        }

        AppUtils.setQuantityTextWithCount(followCount, R.plurals.follower_count, count);
        mFollowingBtn.setChecked(followed);

        updating = false;
    }

    protected int getLayoutId() {
        return R.layout.activity_artist_summary;
    }

    /**
     * Matched case-insensitively: "gallery" gives index 2 with a reviews tab and 1 without it, and
     * an unknown title leaves the tab as it is. The extra stays on the intent, so every rebind
     * applies it again.
     */
    protected void selectInitialTab() {
        String selectedTab = getIntent().getStringExtra("selectedTab");
        if (!TextUtils.isEmpty(selectedTab)) {
            int selectedIndex = indexOfTab(selectedTab);
            if (selectedIndex != -1) {
                mViewPager.setCurrentItem(selectedIndex);
                tabIndex = selectedIndex;
            }
        }
    }

    /**
     * Builds the swipable gallery: height, adapter, the clamped page index, counter, delayed
     * playback, page listener, then the header image from the first item. E.g. switcherIndex 5
     * after a refresh that returns 3 items is reset to 0.
     */
    protected void setupSwitcher() {
        switcherPager = (ExtendedViewPager) findViewById(R.id.switcher);
        switchCounter = (TextView) findViewById(R.id.switch_counter);
        switchCounter.setVisibility(View.GONE);
        switcherLayout = findViewById(R.id.switcher_layout);
        switcherLayout.setVisibility(View.VISIBLE);
        // Galleries with video, or the landscape swipable type, get the shorter horizontal height.
        setGalleryHeight(mGalleryWrapper, artist.gallery.hasVideo || artist.gallery.renderFormat.get(0) == GalleryGridType.GRID_LS_SWIPABLE);
        ImageFeedAdapter feedAdapter = new GalleryImageFeedAdapter(this, artist.gallery, artist.userId, getLifecycle());
        feedAdapter.setItemClickListener(v -> openImageViewer(v));
        switcherPager.setAdapter(feedAdapter);

        if (switcherIndex >= artist.gallery.getContent().size()) {
            switcherIndex = 0;
        }

        setCounterText(switchCounter, switcherIndex + 1, artist.gallery.getCount());

        Handler handler = new Handler();
        handler.postDelayed(() -> resetFirstSwitcherItem(), 2000);

        switcherPager.addOnPageChangeListener(new SwitcherPageListener());
        switcherPager.setCurrentItem(switcherIndex);
        // A local image is loaded through a file URI; otherwise the URL is the metadata base, "/",
        // the item name and ".jpg", e.g. base B with name n gives B/n.jpg at thumbnail quality.
        if(artist.gallery.getContent().get(0).getType().equalsIgnoreCase("localimage")){
            ivArtistImage.setImageUri(ImagePreloader.getUriForFile(this, new File(artist.gallery.getContent().get(0).getName())));
        }
        else {
            String url = AppUtils.withImageQuality(artist.gallery.getMetadata().getImage().getBaseUrl() + "/" +
                    artist.gallery.getContent().get(0).getName() + ".jpg", getString(R.string.thumbnail));
            ivArtistImage.setImageUrl(url);
        }
        ivArtistImage.setVisibility(View.VISIBLE);

    }

    /**
     * The titles must match the cases in ArtistPagerAdapter.getItem, which builds each fragment by
     * its title.
     */
    protected String[] getTabTitles() {
        if (hasReviewsTab()) {
            return new String[]{"Feeds", "Reviews", "Gallery"};
        }
        return new String[]{"Feeds", "Gallery"};
    }

    /**
     * Returns -1 when no title matches, ignoring case.
     */
    protected int indexOfTab(String title) {
        String[] tabTitles = getTabTitles();
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabTitles[i].equalsIgnoreCase(title)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Views are bound first, so everything below can use them. artistRef must already be set,
     * because its name fills the title before the profile loads.
     */
    @Override
    protected void initViews() {
        super.initViews();
        unbinder = ButterKnife.bind(this);
        initProgressDialog();

        setToolbarTitle(null);

        // These plain tabs show before the profile loads; setupTabs later replaces them with tabs
        // built from the pager.
        addTabs();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        artistName = artistRef.name;

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setToolbarTitleColor(R.color.white);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                TypedValue typedValue = new TypedValue();
                int actionBarSize = 0;
                if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
                    actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());

                androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
                // The bar counts as collapsed when the scroll left is no more than the toolbar
                // height. E.g. range 600 and toolbar 150: offset -460 leaves 140, collapsed;
                // offset -400 leaves 200, expanded.
                boolean collapsed = appBarLayout.getTotalScrollRange() - Math.abs(offset) <= toolbar.getHeight();
                // This runs on every layout pass, and restyling asks for another layout (the title's
                // text, the menu's icon): restyle only when the state changes, or layout never ends.
                if (!Boolean.valueOf(collapsed).equals(barCollapsed)) {
                barCollapsed = collapsed;
                // collapsed: show the title bar in theme colors; expanded: transparent bar with white icons
                if (appBarLayout.getTotalScrollRange() - Math.abs(offset) <= toolbar.getHeight()) {
                    mToolBarTitle.setText(artistName);
                    mToolBarTitle.setTextColor(AppUtils.getThemeColor(ArtistSummaryActivity.this, R.attr.themeMenuItemsIconColor));
                    mToolBarTitle.setText(artistName);
                    mToolBarTitle.setVisibility(View.VISIBLE);
                    actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.getThemeColor(ArtistSummaryActivity.this, R.attr.themeAppBackground)));
                    setNavigationIconColor(AppUtils.getThemeColor(ArtistSummaryActivity.this, R.attr.themeMenuItemsIconColor), false);
                    setOverflowIconColor(AppUtils.getThemeColor(ArtistSummaryActivity.this, R.attr.themeMenuItemsIconColor), false);
                    updateEditIcon(AppUtils.getThemeColor(ArtistSummaryActivity.this, R.attr.themeMenuItemsIconColor), false);
                    ivArtistImage.setVisibility(View.VISIBLE);
                    toolBarDivider.setVisibility(View.VISIBLE);


                } else {

                    mToolBarTitle.setVisibility(View.GONE);
                    ivArtistImage.setVisibility(View.GONE);
                    actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ArtistSummaryActivity.this, R.color.transparent_color_code)));
                    setNavigationIconColor(ContextCompat.getColor(ArtistSummaryActivity.this, R.color.white), true);
                    setOverflowIconColor(ContextCompat.getColor(ArtistSummaryActivity.this, R.color.white), true);

                    updateEditIcon(ContextCompat.getColor(ArtistSummaryActivity.this, R.color.white), true);

                    toolBarDivider.setVisibility(View.GONE);
                }
                }


                // Pull-to-refresh works only when the app bar is fully expanded, at offset 0.
                if (offset == 0) {
                    pullRefreshLayout.setEnabled(true);
                } else {
                    pullRefreshLayout.setEnabled(false);
                }
            }

        });

        pullRefreshLayout.setOnRefreshListener(() -> onPullRefresh());

        mArtistTitle.setText(artistName);
        // Ownership is guessed from the reference's owner id until onNext updates it from the
        // loaded profile.
        updateOwnership(artistRef.ownerId);

        loadArtist();
    }

    protected FragmentStatePagerAdapter createPagerAdapter() {
        return new ArtistPagerAdapter(getSupportFragmentManager());
    }

    protected void addTabs() {
        for (String tabTitle : getTabTitles()) {
            TabLayout tabLayout = mTabLayout;
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText(tabTitle);
            tabLayout.addTab(newTab);
        }
    }

    /**
     * Unchecking follow or subscribe asks for confirmation first. Any other change except share
     * sends a flag of the StatsType matching the button and updates the follower count. Share
     * changes are ignored here; onShare handles the share click.
     */
    @OnCheckedChanged({R.id.btn_subscribe, R.id.btn_following, R.id.btn_share})
    void onCheckChange(CompoundButton btn, boolean status) {
        if (updating || artist == null) {
            return;
        }

        if ((btn.getId() == R.id.btn_subscribe || btn.getId() == R.id.btn_following) && !status) {
            new AlertDialog
                    .Builder(this, R.style.SyvovanDialogStyle)
                    .setMessage("Are you sure?")
                    .setPositiveButton("Unfollow", (dialog, which) -> onUnfollowConfirmed(dialog, which))
                    .setNegativeButton("Cancel", (dialog, which) -> onUnfollowCancelled(dialog, which))
                    .show();
        } else if (btn.getId() != R.id.btn_share) {
            RemoteLogger logger = new RemoteLogger(this);
            logger.logRequest(ApiRequests.setUserFlag(StatsType.getType(btn.getId()), artistRef.ownerId, status));
            updateFollowState(status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras on first creation, saved state on recreation; this must run before
        // initViews, which reads artistRef.
        loadArtistFromBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_summary_page, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        editMenuItem.setVisible(isOwnProfile);
        // Clearing barCollapsed makes the next offset callback restyle the bar, which tints the
        // new edit icon.
        barCollapsed = null; // the new menu's icons get the bar's style
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

    }

    /**
     * Each count opens its list only when the count is above 0 and a list path is present.
     */
    @OnClick(R.id.follow_count)
    void onFollowCountClickListener() {
        if (artist.followers != null && artist.followers.count > 0 && !TextUtils.isEmpty(artist.followers.relUrl)) {
            showFollowers(artist);
        }
    }

    @OnClick(R.id.following_count)
    void onFollowingCountClickListener() {
        if (artist.following != null && artist.following.count > 0 && !TextUtils.isEmpty(artist.following.relUrl)) {
            showFollowing(artist);
        }
    }

    @OnClick(R.id.likes_count)
    void onLikeCountClickListener() {
        if (artist.userLikes != null && artist.userLikes.count > 0
                && !TextUtils.isEmpty(artist.userLikes.relUrl)) {
            showLikes(artist.userLikes);
        }
    }

    @OnClick(R.id.lists_count)
    void onListsCountClickListener() {
        // Lists need only a positive count; isOwnProfile is passed along with them.
        if (artist.lists != null && artist.lists.getCount() > 0) {
            showSyvovanLists(artist.lists, isOwnProfile);
        }
    }

    /**
     * Only replaces artistRef; nothing is reloaded in this method.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadArtistFromBundle(intent.getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_report:
                Intent feedbackIntent = new Intent(this, SendFeedBackActivity.class);
                feedbackIntent.putExtra("pyTinyId", artistRef.ownerId);
                // Reviews-type profiles are reported under displayName; others under name with "
                // -- Profile" appended.
                feedbackIntent.putExtra("title", hasReviewsTab() ? artist.displayName : artist.name + " -- Profile");
                feedbackIntent.putExtra("dmca", true);
                startActivity(feedbackIntent);
                return true;
            case R.id.action_edit:
                startActivityWithExtras(null, ManageProfileActivity.class);
                return true;
            case R.id.action_share:
                // Builds the same share payload as onShare; the bio goes as the description only
                // when it is not empty.
                String shareUrl = artist.shareUrl;
                String userId = prefs.getUserId();
                String artistId = artistRef.ownerId;
                String artistName = artist.name != null ? artist.name : this.artistName;
                String desc = !TextUtils.isEmpty(artist.bio) ? artist.bio : null;
                startActivity(ShareIntentBottomSheetActivity.createIntent(this, "artist_share", shareUrl, userId, artistId, artistName, desc, artist.shareImageUrl));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A blank title keeps the toolbar's own title empty; the name is shown by mToolBarTitle
        // when the bar collapses.
        toolbar.setTitle(" ");
        // Only the signed-in user's own profile is refreshed on resume, from the copy in prefs
        // rather than the network.
        if (artist != null && artist.userId.equals(prefs.getStringValue("userId"))) {
            updateArtistView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the reference is saved, so a recreated activity loads the profile again from the
        // network.
        outState.putParcelable("artist", artistRef);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.btn_share)
    void onShare() {
        String shareUrl = artist.shareUrl;
        String userId = prefs.getUserId();
        String artistId = artistRef.ownerId;
        String artistName = artist.name != null ? artist.name : this.artistName;
        String desc = !TextUtils.isEmpty(artist.bio) ? artist.bio : null;
        startActivity(ShareIntentBottomSheetActivity.createIntent(this, "artist_share", shareUrl, userId, artistId, artistName, desc, artist.shareImageUrl));
    }

    @OnClick(R.id.shares_count)
    void onShareCountClickListener() {
        if (artist.shares != null && artist.shares.count > 0) {
            showShares(artist.shares);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, new IntentFilter("share_broadcast_event"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Assumes userLikes is present. Flips the liked state and adjusts the count, e.g. 4 and not
     * liked becomes 5 and liked with the like animation; unliking shows the static image. The new
     * state is then sent through RemoteLogger.
     */
    private class LikeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View onClickView) {
            boolean likedStatus = !artist.userLikes.liked;
            artist.userLikes.liked = likedStatus;
            if (likedStatus) {
                ++artist.userLikes.count;
                MediaHelper.playLottieOnce(R.raw.like, mLikeBtn);

            } else {
                --artist.userLikes.count;
                mLikeBtn.setImageResource(artist.userLikes.liked ? R.drawable.like : R.drawable.unlike);
            }

            RemoteLogger logger = new RemoteLogger(ArtistSummaryActivity.this);
            logger.logRequest(ApiRequests.setLikeOrFollowState("/likes", artist.userId, artist.userLikes.liked));
            AppUtils.setQuantityTextWithCount(likesCount, R.plurals.like_count, artist.userLikes.count);

        }

    }
}
