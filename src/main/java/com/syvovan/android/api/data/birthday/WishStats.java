/*
 * Holds a wish count and a wished flag. The setters let callers change both in place after Gson
 * has filled them.
 */
package com.syvovan.android.api.data.birthday;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishStats implements Serializable {

  @SerializedName("count")
  private int count = 0;

  @SerializedName("wished")
  private boolean wished;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setWished(boolean wished) {
    this.wished = wished;
  }
}
