/*
 * Carries a Gson-parsed followers value, and the private setter makes it read-only to other code.
 */
package com.syvovan.android.api.data.feed

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.model.Following

/**
 * 팔로워 홀더 클래스입니다.
 */
class FollowersHolder {
  @SerializedName("followers") var followers: Following? = null
    private set
}
