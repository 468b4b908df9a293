package com.syvovan.android.activities;

import android.os.Bundle;

public class TrailerYoutubePlayerActivity extends YouTubePlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("nextPageUrl");
    }

    /**
     * Left empty, so this screen does not call onBackPressed the way the parent's onVideoEnded() does.
     */
    @Override
    public void onVideoEnded() {
    }


}
