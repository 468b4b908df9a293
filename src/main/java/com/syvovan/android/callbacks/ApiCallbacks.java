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

/**
 * Listener for API results. Each method delivers one kind of parsed response model.
 */
public interface ApiCallbacks {

  void onEngagement(String msg, Engagement engagement);

  void onCastMember(CastMember castMember, String checkForUpdate, String status);

  void onUserLikes(UserLikes userLikes);

  void onPair(String username, String password);

  void onValues(String s, String channelName);

  void onContentDetail(ContentDetail detail);

  void onShareInfo(ShareInfo info);

  void onViewCount(ViewCount viewCount);

  void onUserProfile(UserProfile profile);

  void onCategory(Category category);

  /**
   * Delivers a profile together with its position index in the caller's list.
   */
  void onProfileAt(UserProfile profile, int index);

  void onEngagementFor(String id, Engagement engagement);

  void onShortcuts(List<Shortcut> items);
}
