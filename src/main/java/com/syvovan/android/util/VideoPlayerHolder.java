/*
 * Connects a YouTubePlayerView inside an item view to a listener that holds the current video
 * until the player is ready. The constructor ties the view to the given Lifecycle and starts
 * initialization. updateVideo, play and setAutoPlay forward to the inner PlayerListener, which
 * stores the id and title and cues them once onReady supplies the YouTubePlayer. When the player
 * is ready, the listener inflates custom controls, builds a YouTubePlayerController and notifies
 * the ActionCallbacks. On error, it calls onOpen and logs the failed video remotely.
 */
package com.syvovan.android.util;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.syvovan.android.R;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.callback.ActionCallbacks;
import com.syvovan.android.logging.RemoteLogger;

public class VideoPlayerHolder {
    private PlayerListener playerListener;
    private boolean autoPlay;
    private ActionCallbacks callbacks;

    public VideoPlayerHolder(View itemView, Lifecycle owner, String videoId, int position, Gallery gallery) {
        this(itemView, owner, videoId, position, gallery, null);
    }

    public VideoPlayerHolder(View itemView, Lifecycle owner, String videoId, int position, Gallery gallery,
                             ActionCallbacks callbacks) {
        YouTubePlayerView youTubePlayerView = itemView.findViewById(R.id.video_thumbnail);
        // Registering the view as an observer lets it react to the owner's lifecycle events.
        owner.addObserver(youTubePlayerView);
        this.callbacks = callbacks;

        // autoPlay still has its default of false here, because no setter has run yet. Auto-play
        // comes only from a later setAutoPlay call, which writes through to the listener.
        playerListener = new PlayerListener(youTubePlayerView, videoId, position, gallery, autoPlay);
        // The second argument asks the player library to handle network changes itself.
        youTubePlayerView.initialize(playerListener, true);
    }

    public void updateVideo(String videoId, String title) {
        if (playerListener != null) {
            playerListener.setVideo(videoId, title);
        }
    }

    public void play() {
        if (playerListener != null) {
            playerListener.play();
        }
    }

    public YouTubePlayer getPlayer() {
        // Returns null until onReady has run.
        return playerListener != null ? playerListener.getPlayer() : null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // The listener keeps its own copy of this flag, which onReady reads. Setting it before the
        // player is ready therefore decides whether the first cued video has its volume restored.
        playerListener.autoPlay = autoPlay;
    }

    private class PlayerListener extends AbstractYouTubePlayerListener {
        private String videoId;
        private String videoTitle;
        private String categoryName;
        private int position;
        private YouTubePlayerView playerView;
        public YouTubePlayer youTubePlayer;
        public YouTubePlayerController controls;
        public boolean autoPlay;
        protected Gallery videoDetails;

        public PlayerListener(YouTubePlayerView playerView, String categoryName, int position,
                              Gallery videoDetails, boolean autoPlay) {
            this.playerView = playerView;
            this.categoryName = categoryName;
            this.videoDetails = videoDetails;
            this.position = position;
            this.autoPlay = autoPlay;
        }

        public void setVideo(String videoId, String title) {
            this.videoId = videoId;
            this.videoTitle = title;
            // Before the player is ready, only the fields are stored, and onReady cues them once it is
            // ready.
            if (youTubePlayer == null) {
                return;
            }
            // cueVideo loads the video at second 0 without starting playback.
            youTubePlayer.cueVideo(AppUtils.extractYoutubeId(videoId), 0);
        }

        public void play() {
            if (controls != null) {
                // Before onReady, controls is null and the call is ignored.
                controls.restoreVolume();
            }
        }

        // Called once the player is ready: attaches the custom controls and cues the current video
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            final View customPlayerUi = playerView.inflateCustomPlayerUi(R.layout.player_ui_controls);
            // Stored first, so any setVideo call from now on cues the video directly instead of
            // waiting.
            this.youTubePlayer = youTubePlayer;
            if (VideoPlayerHolder.this.callbacks != null) {
                VideoPlayerHolder.this.callbacks.onReady();
            }

            controls = new YouTubePlayerController(playerView.getContext(),
                    customPlayerUi, this.youTubePlayer, playerView, videoId, videoTitle, categoryName,
                    videoDetails, position, VideoPlayerHolder.this.callbacks);
            // The player starts muted when AppUtils.shouldAutoplay returns true for this context.
            controls.setDefaultMuted(AppUtils.shouldAutoplay(customPlayerUi.getContext()));
            this.youTubePlayer.addListener(controls);
            // With no video set yet, the controller stays attached, and a later setVideo cues the
            // video.
            if (videoId == null) {
                return;
            }
            this.youTubePlayer.cueVideo(AppUtils.extractYoutubeId(videoId), 0);
            // With autoPlay set, the volume is restored right after cueing; otherwise the video
            // simply stays cued.
            if (autoPlay) {
                controls.restoreVolume();
            }
        }

        public YouTubePlayer getPlayer() {
            return youTubePlayer;
        }

        // Reports the video that failed to play
        @Override
        public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError state) {
            super.onError(youTubePlayer, state);

            // onOpen is the hook fired on error. callbacks is null when the holder was built
            // through the shorter constructor.
            if (VideoPlayerHolder.this.callbacks != null) {
                VideoPlayerHolder.this.callbacks.onOpen();
            }

            // Creates a new RemoteLogger for each error and reports the title together with the
            // stored categoryName value.
            new RemoteLogger(playerView.getContext()).logRequest(
                    ApiRequests.reportFailedVideo(videoTitle, categoryName));
        }
    }

}
