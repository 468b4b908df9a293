/*
 * Declares callbacks through which API results are handed to an implementer: each method receives
 * a data object or identifiers, such as a user profile, content detail, share or view counts, a
 * category or a list of feed shortcuts. The interface holds no state and sets no call order, and
 * what each callback displays is left to the implementing class.
 */
package com.syvovan.android.callbacks;

import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.model.ViewCount;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.api.data.feedback.Engagement;

import java.util.List;

public interface ApiCallbacks {

  void forwardSearchUpdate(String msg, Engagement engagement);

  void showStreamingProviders(CastMember castMember, String checkForUpdate, String status);

  void showLikes(UserLikes userLikes);

  void showWebView(String username, String password);

  void showSyvovanListPicker(String s, String channelName);

  void openReviewDialog(ContentDetail detail);

  void showShares(ShareInfo info);

  void showViews(ViewCount viewCount);

  void showFollowers(UserProfile profile);

  void showSyvovanLists(Category category);

  void showReviews(UserProfile profile, int index);

  void forwardSearchResult(String id, Engagement engagement);

  void showTabConfig(List<Shortcut> items);
}
