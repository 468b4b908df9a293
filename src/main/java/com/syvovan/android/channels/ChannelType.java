/*
 * Enumerates notification channels, each pairing a lowercase id with a readable description;
 * getChannel maps a possibly null id string to one of the constants.
 */
package com.syvovan.android.channels;

public enum ChannelType {
  ARTIST("artist", "Artist"),
  REVIEW("review", "Rating & Reviews"),
  MOVIE("movie", "Movies"),
  DEFAULT("default", "Default Example Channel");

  private String channelId;
  private String description;

  ChannelType(String channelId, String description) {
    this.channelId = channelId;
    this.description = description;
  }

  /**
   * Lowercases the input before comparing, so "MOVIE" yields MOVIE; null or an unmatched id yields
   * DEFAULT.
   */
  public static ChannelType getChannel(String channelId) {
    if (channelId == null) {
      return DEFAULT;
    }
    for (ChannelType type : ChannelType.values()) {
      if (type.channelId.equals(channelId.toLowerCase())) {
        return type;
      }
    }
    return DEFAULT;
  }


  public String getChannelId() {
    return channelId;
  }

  public String getDescription() {
    return description;
  }
}
