/*
 * Opens the detail sheets behind the ApiCallbacks this activity implements. Each show method packs
 * its model objects into a Bundle under fixed string keys, sets that Bundle as the sheet
 * fragment's arguments, and shows the sheet through the support fragment manager with a tag.
 * Likes, shares, views and lists open only for a positive count, while the other sheets open with
 * no check. Review requests go through submitReview, which may ask for confirmation before
 * MovieSummarySheet appears. The back key first hides the optional bottomSheet behavior and only
 * then leaves the activity.
 */
package com.syvovan.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.Following;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.model.ViewCount;
import com.syvovan.android.bottomsheets.FeedSummaryBottomSheet;
import com.syvovan.android.bottomsheets.StreamingProvidersBottomSheet;
import com.syvovan.android.bottomsheets.WebViewBottomSheet;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.listdialog.SelectListSheet;
import com.syvovan.android.listdialog.ShowSyvovanListDialog;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.FollowersBottomSheet;
import com.syvovan.android.views.FollowingBottomSheet;
import com.syvovan.android.views.LikesBottomSheet;
import com.syvovan.android.views.MovieSummarySheet;
import com.syvovan.android.views.SyvovanUserReviewsListBottomSheet;
import com.syvovan.android.views.SharesBottomSheet;
import com.syvovan.android.views.TabConfigSheet;
import com.syvovan.android.views.ViewersStatsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Show views, shares, and likes inside a sheet.
 */
public class StatsBottomSheetActivity extends BaseActivity implements ApiCallbacks {

    /**
     * Optional sheet behavior that only onBackPressed reads; this class never assigns it, so while
     * it stays null the back key goes straight to the default handling.
     */
    BottomSheetBehavior bottomSheet;
    /**
     * Filled by StatsBottomSheetActivity_ViewBinding from the iv_fade_view id and set back to null
     * when that binding is unbound.
     */
    @BindView(R.id.iv_fade_view)
    ImageView fadeView;

    /**
     * The argument keys are plain strings, so renaming "movie" or "isReviewSubmitSync" here means
     * renaming them wherever the sheet looks them up.
     */
    private void showReviewDialog(final ContentDetail movie, final boolean isReviewSubmitSync) {
        MovieSummarySheet movieSummarySheet = new MovieSummarySheet();
        Bundle args = new Bundle();
        args.putParcelable("movie", movie);
        args.putBoolean("isReviewSubmitSync", isReviewSubmitSync);
        movieSummarySheet.setArguments(args);
        movieSummarySheet.show(getSupportFragmentManager(),
                "Review Dialog");
    }

    /**
     * Handler for the Yes button of the release-date warning. The dialog and which values are
     * ignored, and the sheet opens with the same isReviewSubmitSync flag as the original request.
     */
    private void onReviewConfirmed(final ContentDetail movie, final boolean isReviewSubmitSync, final DialogInterface dialog, final int which) {
        showReviewDialog(movie, isReviewSubmitSync);
    }

    /**
     * Does nothing when the movie has no ratingReview. Otherwise it asks for confirmation only
     * when the average rating is 0 and AppUtils.isBeforeToday is false for releaseOnDisplay, and
     * opens the review sheet at once in every other case.
     */
    public void submitReview(final ContentDetail movie, final boolean isReviewSubmitSync) {
        if (movie.ratingReview == null) {
            return;
        }
        // Stays 0 when any link in the overallRating.rating chain is null, so a missing
        // rating counts the same as a zero rating.
        Float averageRating = 0.0f;
        if (movie.ratingReview.getOverall().overallRating != null
                && movie.ratingReview.getOverall().overallRating.rating != null) {
            averageRating = movie.ratingReview.getOverall().overallRating.rating;
        }

        // Example: a movie rated 3.5 opens the sheet at once whatever its date; a movie rated 0
        // opens it at once only when isBeforeToday returns true, and otherwise gets the Yes/No
        // prompt.
        if (averageRating == 0.0f && !AppUtils.isBeforeToday(movie.releaseOnDisplay)) {
            // The No handler is empty, so choosing No opens no sheet; the last false is passed
            // through to showDialog as its final flag.
            showDialog(null,
                    "The movie has no release date or yet to be released. Are you sure you want to review?",
                    "Yes", "No", (dialog, which) -> {
                        onReviewConfirmed(movie, isReviewSubmitSync, dialog, which);
                    }, (dialog, which) -> {
                    }, false);
        } else {
            showReviewDialog(movie, isReviewSubmitSync);
        }
    }

    @Override
    public void showStreamingProviders(CastMember streamingProvider, String movieName, String movieDate) {

        // The provider, name and date are passed on unchecked, so a null name or date reaches the
        // sheet as a null string argument.
        StreamingProvidersBottomSheet streamingProvidersBottomSheet = new StreamingProvidersBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("StreamingProvider", streamingProvider);
        args.putString("MovieName", movieName);
        args.putString("MovieDate", movieDate);
        streamingProvidersBottomSheet.setArguments(args);
        streamingProvidersBottomSheet.show(getSupportFragmentManager(),
                "Streaming Provider Dialog");
    }
    /**
     * Both search callbacks are required by ApiCallbacks but do nothing in this activity.
     */
    @Override
    public void forwardSearchUpdate(String val,Engagement search) {
    }
    @Override
    public void forwardSearchResult(String val,Engagement search) {
    }
    @Override
    public void showLikes(final UserLikes userLikes) {
        // A zero or negative count opens nothing; a null userLikes throws NullPointerException
        // when count is read.
        if (userLikes.count > 0) {
            LikesBottomSheet likesBottomSheet = new LikesBottomSheet();
            Bundle args = new Bundle();
            args.putParcelable("like", userLikes);
            likesBottomSheet.setArguments(args);
            likesBottomSheet.show(getSupportFragmentManager(),
                    "Likes Dialog");
        }
    }

    @Override
    public void showWebView(final String url, final String title) {
        // The url and title go in unchecked under the SYVOVAN_SOURCE keys, so the sheet receives
        // whatever the caller passed, null included.
        WebViewBottomSheet webview = new WebViewBottomSheet();
        Bundle args = new Bundle();
        args.putString("SYVOVAN_SOURCE_URL", url);
        args.putString("SYVOVAN_SOURCE_TITLE", title);
        webview.setArguments(args);
        webview.show(getSupportFragmentManager(),
                "Webview Dialog");
    }

    @Override
    public void showSyvovanListPicker(String syvovanItemId, String itemType) {
        // Sends the item id and its type under separate keys, so the picker knows which item to
        // add to a list.
        SelectListSheet selectListSheet = new SelectListSheet();
        Bundle args = new Bundle();
        args.putString("SYVOVAN_ITEM_ID", syvovanItemId);
        args.putString("SYVOVAN_LIST_ITEM_TYPE", itemType);
        selectListSheet.setArguments(args);
        selectListSheet.show(getSupportFragmentManager(),
                "Select Syvovan List");
    }

    @Override
    public void openReviewDialog(ContentDetail movie) {
        // Always takes the non-sync path, so the rating and release-date check in submitReview
        // still applies.
        submitReview(movie, false);
    }

    @Override
    public void showShares(final ShareInfo shareInfo) {
        // Uses the same positive-count rule as showLikes.
        if (shareInfo.count > 0) {
            SharesBottomSheet sharesBottomSheet = new SharesBottomSheet();
            Bundle args = new Bundle();
            args.putParcelable("share", shareInfo);
            sharesBottomSheet.setArguments(args);
            sharesBottomSheet.show(getSupportFragmentManager(),
                    "Shares Dialog");
        }
    }

    @Override
    public void showViews(final ViewCount viewCount) {
        // Uses the same positive-count rule as showLikes; the view counts open in
        // ViewersStatsDialog, not a bottom sheet class.
        if (viewCount.count > 0) {
            ViewersStatsDialog viewersStatsDialog = new ViewersStatsDialog();
            Bundle args = new Bundle();
            args.putParcelable("view", viewCount);
            viewersStatsDialog.setArguments(args);
            viewersStatsDialog.show(getSupportFragmentManager(),
                    "Views Dialog");
        }
    }

    @Override
    public void onBackPressed() {
        // When bottomSheet is set and reports any state other than STATE_HIDDEN, back hides it
        // instead of leaving. The normal back handling runs only when there is
        // no sheet or it is already hidden.
        if (bottomSheet != null && bottomSheet.getState() !=
                BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showFollowers(final UserProfile userProfile) {
        // Sends the profile's followers and its userId under the pyTinyId key. showFollowersOf
        // builds the same sheet from a raw id and a Following object.
        FollowersBottomSheet followerSheet = new FollowersBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("followers", userProfile.followers);
        args.putString("pyTinyId", userProfile.userId);
        followerSheet.setArguments(args);
        followerSheet.show(getSupportFragmentManager(),
                "Followers Dialog");
    }

    @Override
    public void showSyvovanLists(final Category syvovanList) {
        // Read-only entry point that delegates with editable set to false.
        showSyvovanLists(syvovanList, false);
    }

    /**
     * editable: the lists are the signed-in user's own, so the sheet offers creating, editing and
     * deleting them.
     */
    public void showSyvovanLists(final Category syvovanList, boolean editable) {
        // A category with count 0 opens nothing, whatever the editable flag.
        if (syvovanList.getCount() > 0) {
            ShowSyvovanListDialog listSheet = new ShowSyvovanListDialog();
            Bundle args = new Bundle();
            args.putParcelable("ACTIVITY", syvovanList);
            args.putBoolean("IS_EDITABLE_LIST", editable);
            listSheet.setArguments(args);
            listSheet.show(getSupportFragmentManager(),
                    "show Syvovan List");
        }
    }

    @Override
    public void showReviews(final UserProfile userProfile, final int likesCount) {
        SyvovanUserReviewsListBottomSheet reviewsSheet = new SyvovanUserReviewsListBottomSheet();
        Bundle args = new Bundle();
        // relUrl is added only when the whole ratingReview, getOverall(), relUrl chain is present
        // and non-empty, so the sheet may get no relUrl at all. The count is always stored, and it
        // is taken from likesCount.
        if (userProfile.ratingReview != null && userProfile.ratingReview.getOverall() != null
                && !TextUtils.isEmpty(userProfile.ratingReview.getOverall().relUrl)) {
            args.putString("relUrl", userProfile.ratingReview.getOverall().relUrl);
        }
        args.putInt("reviewsCount", likesCount);
        reviewsSheet.setArguments(args);
        reviewsSheet.show(getSupportFragmentManager(),
                "Reviews list Dialog");
    }

    public void showFeedSummary(Feed activity) {
        // The feed item goes in whole under the "feed" key; nothing is checked.
        FeedSummaryBottomSheet followerSheet = new FeedSummaryBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("feed", activity);
        followerSheet.setArguments(args);
        followerSheet.show(getSupportFragmentManager(),
                "feed summary");
    }

    public void showFollowersOf(String tinyId, Following following) {
        // Same sheet, keys and tag as showFollowers, for callers that hold only an id and a
        // Following object rather than a full UserProfile.
        FollowersBottomSheet followerSheet = new FollowersBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("followers", following);
        args.putString("pyTinyId", tinyId);
        followerSheet.setArguments(args);
        followerSheet.show(getSupportFragmentManager(),
                "Followers Dialog");
    }

    @Override
    public void showTabConfig(List<Shortcut> shortcuts) {
        TabConfigSheet sheet = new TabConfigSheet();
        Bundle args = new Bundle();
        // The raw cast means shortcuts must really be an ArrayList; any other List implementation
        // throws ClassCastException here.
        args.putParcelableArrayList("tabs", (ArrayList) shortcuts);
        sheet.setArguments(args);
        sheet.show(getSupportFragmentManager(),
                "Tab Config Dialog");
    }

    public void showFollowing(final UserProfile userProfile) {
        // Mirrors showFollowers but sends the profile's following list under the "following" key
        // to FollowingBottomSheet.
        FollowingBottomSheet followerSheet = new FollowingBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("following", userProfile.following);
        args.putString("pyTinyId", userProfile.userId);
        followerSheet.setArguments(args);
        followerSheet.show(getSupportFragmentManager(),
                "Following Dialog");
    }
}
