/*
 * Shows a user's reviews in a bottom sheet with a sort spinner, endless paging and a second page,
 * reached through a ViewSwitcher, that hosts child fragments for views, likes and shares.
 * onCreateView binds the views and loads the first page from the "relUrl" argument; loadReviews
 * cancels pending requests and sends the sort options as a JSON filter, and ReviewsLoadCallback
 * fills the shared fields and the adapter. As the list scrolls, the listener set up in
 * setupReviewsList calls loadNextPage, gated by the loading and reachedEnd flags, and each page is
 * appended to reviews. The back key and list events return from the second page to the list.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.activities.FeedSummaryActivity;
import com.syvovan.android.adapters.FeedAdapter;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.model.ViewCount;
import com.syvovan.android.api.data.browse.BrowseConfig;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.listdialog.SelectListSheet;
import com.syvovan.android.listdialog.ShowSyvovanListDialog;
import com.syvovan.android.event.ListEventsUtil;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyvovanUserReviewsListBottomSheet extends ExpandableBottomSheetDialog implements ApiCallbacks, ProgressCallback {


    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.fl_next_container)
    FrameLayout flNextContainer;
    @BindView(R.id.rv_artist_reviews_list)
    RecyclerView rvArtistReviewsList;
    @BindView(R.id.sp_sort_by)
    AppCompatSpinner spArtistReviewsSortBy;
    @BindView(R.id.tv_artist_reviews_title)
    TextView tvArtistReviewsTitle;
    @BindView(R.id.artist_progress_dialog_view)
    protected SyvovanProgressDialog mArtistReviewProgressDialog;
    @BindView(R.id.tv_artist_no_reviews)
    TextView tvArtistNoReviews;
    /**
     * Shared list: the adapter is built on it, loadReviews clears it and loadNextPage appends to
     * it.
     */
    List<Feed> reviews = new ArrayList<>();
    private Unbinder unbinder;
    private Animation slideInRightAnim;
    private Animation slideInLeftAnim;
    private Animation slideOutRightAnim;
    private Animation slideOutLeftAnim;
    /**
     * Relative URL of the next page; null means none is known.
     */
    String nextPageToken;
    /**
     * True while a next-page request is in flight; the scroll listener reads it so that requests
     * do not overlap.
     */
    private boolean loading;
    private Subscription nextPageSubscription;
    private Subscription reviewsSubscription;
    /**
     * Set once a response arrives without a next-page URL; it stops further loadMore calls.
     */
    boolean reachedEnd;
    /**
     * Stays null until the first response with sort data and is then reused on every reload.
     */
    NewFilterData sortOptions;
    public String selectedSortKey;
    /**
     * Recreated on each full load; onDestroy unregisters its receivers.
     */
    FeedAdapter reviewsAdapter;

    private EventBus eventBus = EventBus.getDefault();

    private void showProgress() {
        mArtistReviewProgressDialog.setVisibility(View.VISIBLE);
        mArtistReviewProgressDialog.show();
        // The empty-state text is hidden so it does not show under the spinner while a reload
        // runs.
        tvArtistNoReviews.setVisibility(View.GONE);

    }

    private void hideProgress() {
        mArtistReviewProgressDialog.hide();
    }

    /**
     * Marks a request in flight and shows the adapter's loading row. onNext clears both.
     */
    private void startLoadingMore() {
        loading = true;
        ((FeedAdapter) rvArtistReviewsList.getAdapter()).showLoadMore();
    }

    /**
     * Only the release of the back key is handled: on the second page it slides back to the list
     * and consumes the event, otherwise it returns false so the dialog's default back handling
     * proceeds.
     */
    private boolean handleBackKey(DialogInterface dialog,
                                  int keyCode, android.view.KeyEvent event) {

        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (event.getAction() == android.view.KeyEvent.ACTION_UP)) {
            if (viewSwitcher.getCurrentView() == flNextContainer) {
                viewSwitcher.setInAnimation(slideInLeftAnim);
                viewSwitcher.setOutAnimation(slideOutRightAnim);

                viewSwitcher.showPrevious();
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a fresh load: it resets paging, cancels both pending requests so a late response
     * cannot overwrite the new one, and sends the current sort options; the response is handled by
     * ReviewsLoadCallback.
     */
    final void loadReviews(String relUrl, final boolean sortChanged) {
        nextPageToken = null;
        reachedEnd = false;
        if (nextPageSubscription != null) {
            nextPageSubscription.unsubscribe();
        }
        if (reviewsSubscription != null) {
            reviewsSubscription.unsubscribe();
        }
        loading = false;

        rvArtistReviewsList.setVisibility(View.GONE);
        // The adapter holds this same list, so the old items go away before the new response
        // arrives.
        reviews.clear();

        NewFilterData filterData = sortOptions;
        String filterString = null;
        // On the first load sortOptions is null and no filter is sent.
        if (filterData != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            filterString = gson.toJson(filterData);
        }
        // Runs on an IO thread with results on the main thread; the progress view shows on
        // subscribe and hides on either completion or error.
        reviewsSubscription = ApiClient
                .getInstance()
                .fetchWatchlistFiltered(relUrl, null, filterString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showProgress())
                .doOnTerminate(() -> hideProgress())
                .subscribe(new ReviewsLoadCallback(SyvovanUserReviewsListBottomSheet.this, sortChanged, relUrl));
    }

    private void loadNextPage() {
        // Without a token there is no page to fetch, so the call does nothing.
        if(nextPageToken == null) return;
            nextPageSubscription = ApiClient
                    .getInstance()
                    .fetchWatchlistPage(nextPageToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> startLoadingMore())
                    .doOnError(e -> {
                        loading = false;
                        ((FeedAdapter) rvArtistReviewsList.getAdapter()).hideLoadMore();
                    })
                    .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {
                        @Override
                        public void onNext(BrowseConfig result) {
                            loading = false;
                            ((FeedAdapter) rvArtistReviewsList.getAdapter()).hideLoadMore();
                            // An empty or missing page leaves nextPageToken, reachedEnd and the
                            // list as they were.
                            if (result != null && result.feeds != null && result.feeds.content != null && result.feeds.content.size() > 0) {
                                nextPageToken = result.feeds.nextPageRelUrl;
                                if(nextPageToken ==null){
                                    reachedEnd = true;
                                }
                                reviews.addAll(result.feeds.content);
                                ((FeedAdapter) rvArtistReviewsList.getAdapter()).setItems(reviews);

                            }
                        }

                        @Override
                        protected Context getContext() {
                            return SyvovanUserReviewsListBottomSheet.this.getContext();
                        }

                        @Override
                        protected void onRetry() {
                            loadNextPage();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });


    }










    /**
     * Slides the second page in from the right; the matching return path is showPreviousPage or
     * the back key.
     */
    private void showNextPage() {

        viewSwitcher.setInAnimation(slideInRightAnim);
        viewSwitcher.setOutAnimation(slideOutLeftAnim);
        viewSwitcher.showNext();

    }

    public void showPreviousPage() {

        viewSwitcher.setInAnimation(slideInLeftAnim);
        viewSwitcher.setOutAnimation(slideOutRightAnim);

        viewSwitcher.showPrevious();


    }


    @Override
    public void showSyvovanLists(Category category) {

        // The sheet is dismissed first, so the list dialog is shown on the activity's fragment
        // manager rather than this sheet's.
        dismiss();
        ShowSyvovanListDialog newFragment = new ShowSyvovanListDialog();

        Bundle args = new Bundle();
        args.putParcelable("ACTIVITY", category);
        newFragment.setArguments(args);
        newFragment.show(getActivity().getSupportFragmentManager(), "show Syvovan List");
    }

    @Override
    public void onProgressStart() {
    }





    @Override
    public void showViews(ViewCount view) {
        // Switches to the second page before its container receives the fragment; "showBack" is
        // passed to the fragment as true.
        showNextPage();
        Fragment fragment = new ViewersStatsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("view", view);
        bundle.putBoolean("showBack", true);
        fragment.setArguments(bundle);
        // The child fragment manager keeps the fragment inside this sheet's second-page container,
        // replacing whatever was there.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_next_container, fragment);
        ft.commit();
    }

    @Override
    public void showLikes(UserLikes like) {
        showNextPage();
        Fragment fragment = new LikesBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", true);
        bundle.putParcelable("like", like);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_next_container, fragment);
        ft.commit();
    }

    @Override
    public void showShares(ShareInfo share) {
        showNextPage();
        Fragment fragment = new SharesBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("share", share);
        bundle.putBoolean("showBack", true);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_next_container, fragment);
        ft.commit();
    }

    @Override
    public void showSyvovanListPicker(String itemId, String type) {
        // As with showSyvovanLists, the picker is shown on the activity after this sheet is
        // dismissed.
        dismiss();
        SelectListSheet dialog = new SelectListSheet();
        Bundle bundle = new Bundle();
        bundle.putString("SYVOVAN_ITEM_ID", itemId);
        bundle.putString("SYVOVAN_LIST_ITEM_TYPE", type);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "Select Syvovan List");
    }



    @Override
    public void openReviewDialog(ContentDetail content) {
    }



    @Override
    public void forwardSearchUpdate(String parentId, Engagement engagement) {

    }

    @Override
    public void forwardSearchResult(String parentId, Engagement engagement) {

    }

    @Override
    public void showFollowers(UserProfile updatedUser) {

    }

    @Override
    public void showWebView(String itemId, String itemType) {

    }

    @Override
    public void showStreamingProviders(CastMember castMember, String loggedInUserName, String profilePic) {

    }

    /**
     * Called by ReviewsLoadCallback on loads where sortChanged is false; each call adds another
     * scroll listener.
     */
    public void setupReviewsList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvArtistReviewsList.setLayoutManager(linearLayoutManager);
        rvArtistReviewsList.setHasFixedSize(true);

        // The listener reads reachedEnd and loading on each check and calls loadNextPage when more
        // items are needed.
        rvArtistReviewsList.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMore() {
                loadNextPage();
            }
        });

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout parameters come from the dialog.
        View view = inflater.inflate(R.layout.syvovan_userreviews_bottom_sheet_layout, null);
        unbinder = ButterKnife.bind(this, view);
        slideInRightAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_right);
        slideInLeftAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_left);
        // Routes the dialog's key events to handleBackKey so that back first leaves the second
        // page.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> handleBackKey(dialog, keyCode, event));

        // getInt gives 0 when "reviewsCount" is missing, so the title reads "0 Reviews".
        tvArtistReviewsTitle.setText(getArguments().getInt("reviewsCount") + " Reviews");
        // sortChanged is false so ReviewsLoadCallback sets up the layout manager and scroll
        // listener.
        loadReviews(getArguments().getString("relUrl"), false);
        // The check avoids registering twice when the view is created again; onDestroyView
        // unregisters.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is nulled after use because unbinding twice throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (reviewsAdapter != null) {
            reviewsAdapter.unregisterReceivers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEventsUtil event) {
        // Any ListEventsUtil event returns from the second page to the list.
        showPreviousPage();
    }

    @Override
    public void showTabConfig(List<Shortcut> shortcuts) {


    }


    @Override
    public void showReviews(UserProfile updatedUser, int position) {

    }

    @Override
    public void onItemClick(Object object, int type) {
        Feed review = (Feed)object;

        Intent intent = null;
        // 200 opens the review summary, 300 the reviewer's profile
        switch (type) {
            case 200:
                intent = new Intent(getActivity(), FeedSummaryActivity.class);
                intent.putExtra("relUrl", review.relUrl);
                break;
            case 300:
                // The target activity class is picked by AppUtils from the owner's relUrl.
                intent = new Intent(getActivity(), AppUtils.getSummaryActivityClass(review.owner.relUrl));
                intent.putExtra("artist", review.owner);
                break;
        }
        // type also serves as the request code for the result.
        startActivityForResult(intent, type);
    }
}
