/*
 * Lists the kinds of user statistics. Each kind carries an endpoint segment, a type label and a
 * time label. getType maps button view ids to a kind.
 */
package com.syvovan.android.api.data.model;

import com.syvovan.android.R;

public enum  StatsType {

    SUBSCRIBE("follow", "following", "followedAt"),
    FAVORITE("likes", "liked", "likedAt"),
    /**
     * VIEW and TO_WATCH share the watch endpoint and the updatedAt time label, and differ only in
     * typeLabel.
     */
    VIEW("watch", "watched", "updatedAt"),
    TO_WATCH("watch", "watchList", "updatedAt");
    public String sEndpoint;
    public String typeLabel;
    public String timeLabel;

    StatsType(String endpoint, String typeLabel, String timeLabel) {
        sEndpoint = endpoint;
        this.typeLabel = typeLabel;
        this.timeLabel = timeLabel;
    }

    /**
     * Maps a button id to its kind. btn_following and btn_subscribe both give SUBSCRIBE. Any other
     * id throws IllegalStateException, so callers must pass one of these five ids.
     */
    public static  StatsType getType(int id) {
        switch (id) {
            case R.id.btn_watch:
                return TO_WATCH;
            case R.id.btn_views:
                return VIEW;
            case R.id.btn_like:
                return FAVORITE;
            case R.id.btn_following:
                return SUBSCRIBE;
            case R.id.btn_subscribe:
                return SUBSCRIBE;
            default:
                throw new IllegalStateException("No StatsType found for the given id");
        }
    }
}
