/*
 * Plays one or more YouTube videos full screen, with black system bars and the screen kept on.
 * onCreate collects URLs from the Intent extras plus a start index and start time, inflates the
 * layout and calls setupPlayer. setupPlayer adds a player fragment, starts its initialization with
 * a key from a native library and rewrites the URLs into video ids. onInitializationSuccess then
 * loads the list at the chosen index and time. A failure shows either a recovery dialog, whose
 * result retries initialization, or a toast.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syvovan.android.R;
import com.syvovan.android.util.AppUtils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    /**
     * Implemented in the native library loaded below; the static block must run before this is
     * called.
     */
    public native String getYouTubeApiKey();

    static {
        System.loadLibrary("keys");
    }
    /**
     * Holds the provider from either initialization callback, so onActivityResult can retry
     * initialization.
     */
    protected YouTubePlayer.Provider youTubePlayer;
    protected List<String> playbackUrls = new ArrayList<>();
    /**
     * Index into playbackUrls of the first video to play, read from the selectedVideoPosition
     * extra.
     */
    protected int selectedPosition = 0;
    /**
     * Start time in milliseconds for loadVideos, read from the resume_at extra, 0 by default.
     */
    private int resumeAt;

    private void setupPlayer() {
        YouTubePlayerFragment playerFragment = YouTubePlayerFragment.newInstance();
        playerFragment.initialize(getYouTubeApiKey(), this);

        // The fragment goes into the video_view container, which exists only because onCreate set
        // the content view first.
        getFragmentManager().beginTransaction().add(R.id.video_view, playerFragment).commit();

        // Converts each URL in place to the id from AppUtils.extractYoutubeId. onInitializationSuccess passes
        // playbackUrls in whatever state it is in when it runs.
        for (int i = 0; i < playbackUrls.size(); i++) {
            playbackUrls.set(i, AppUtils.extractYoutubeId(playbackUrls.get(i)));
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {
        youTubePlayer = provider;
        player.setOnFullscreenListener(this::onFullscreenChanged);
        player.setPlayerStateChangeListener(this);
        // Example: playback_url a plus playback_url_list [b, c] gives ids for [a, b, c];
        // selectedVideoPosition 1 starts at b, resumeAt milliseconds in.
        player.loadVideos(playbackUrls, selectedPosition, resumeAt);
    }

    private void onFullscreenChanged(boolean isFullScreen) {
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {
        // Closes the screen as soon as a video reaches its end.
        onBackPressed();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        youTubePlayer = provider;
        // Request code 1 is the one onActivityResult checks before retrying.
        if (result.isUserRecoverableError()) {
            // If necessary, ask user to update Google Play services so that YouTube Android Player dependency can be met.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format("Error initializing YouTube player: %s", result.toString()), Toast.LENGTH_SHORT).show();
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayer() {
        return this.youTubePlayer;
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            // Retries initialization with the same key whatever resultCode is. youTubePlayer was
            // stored in onInitializationFailure before the dialog opened.
            getYouTubePlayer().initialize(getYouTubeApiKey(), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
       getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        // The single URL is added before the list, so it sits at index 0 when both extras are
        // present.
        if (getIntent().getExtras().containsKey("playback_url"))
            playbackUrls.add(getIntent().getStringExtra("playback_url"));

        if (getIntent().getExtras().containsKey("playback_url_list"))
            playbackUrls.addAll(getIntent().getStringArrayListExtra("playback_url_list"));

        resumeAt = getIntent().getIntExtra("resume_at", 0);
        selectedPosition = getIntent().getIntExtra("selectedVideoPosition", 0);

        setContentView(R.layout.activity_youtube_player);

        setupPlayer();
    }
}
