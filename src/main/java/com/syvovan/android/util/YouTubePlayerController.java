/*
 * Drives the inline controls of a YouTube player: a tap panel that toggles play and pause, a
 * volume toggle, a full-screen button and a seek bar. The controls hide three seconds after the
 * last interaction. The constructor binds the views and registers a state tracker and the seek bar
 * as player listeners. The player's callbacks then feed back in: onStateChange reapplies mute and
 * shows the controls, and onVideoDuration with onCurrentSecond detects the end to notify
 * endListener or restart. The first user interaction records a view through RemoteLogger. Mute
 * state lives in static fields shared by every controller in the process.
 */
package com.syvovan.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.callback.ActionCallbacks;
import com.syvovan.android.logging.RemoteLogger;

import androidx.core.content.ContextCompat;

public class YouTubePlayerController extends AbstractYouTubePlayerListener implements YouTubePlayerFullScreenListener {
    private int currentSecond = 0;
    /**
     * The truncated video length from onVideoDuration. It is set to -1 once the end has been
     * reported to endListener, so the end is not signalled again.
     */
    private int lastSecond = 0;
    private View panelView;
    private View progressBar;
    private Context context;
    private YouTubePlayer player;
    private String pyTinyId;
    private boolean viewLogged;
    private boolean fullScreenVisible = true;
    private ImageView fullScreenButton;
    private ImageView volumeButton;
    private Gallery playlist;
    private String feedId;
    private String videoId;
    private YouTubePlayerSeekBar seekBar;
    private boolean defaultMuted = true;
    /**
     * Static, so a choice made in any player carries over to players created later; restoreVolume
     * and seekAfterDelay read it to decide between muted and defaultMuted.
     */
    public static boolean userAdjustedVolume = false;
    public static boolean muted;
    /**
     * -1 means the video's place in the playlist is unknown, and it is looked up by videoId when
     * full screen is opened.
     */
    private int playlistIndex;
    private ActionCallbacks endListener;
    Handler handler = new Handler();
    private HideControlsRunnable hideTask;
    private final YouTubePlayerTracker stateTracker;

    public YouTubePlayerController(Context ctx, View view, YouTubePlayer player,
                                    YouTubePlayerView playerView,
                                    String pyTinyId,
                                    String videoId,
                                    String refPyTinyId,
                                    Gallery playlist,
                                    int playlistIndex,
                                    ActionCallbacks endListener) {
        context = ctx;
        this.player = player;
        this.pyTinyId = pyTinyId;
        this.videoId = videoId;
        this.feedId = refPyTinyId;
        this.playlist = playlist;
        this.playlistIndex = playlistIndex;
        stateTracker = new YouTubePlayerTracker();
        // Registering the tracker lets onPanelClick read the player's current state.
        player.addListener(stateTracker);
        this.endListener = endListener;
        bindViews(view);
    }

    /**
     * Acts on the value before the flip at the end. When muted is true it unmutes, shows the up
     * icon and also starts playback. Setting userAdjustedVolume makes later restoreVolume calls
     * keep this choice instead of defaultMuted.
     */
    private void onVolumeClick(View view) {
        reportViewOnce();
        scheduleHide();
        if (muted) {
            player.unMute();
            volumeButton.setImageResource(R.drawable.ic_volume_up);
            player.play();
        } else {
            player.mute();
            volumeButton.setImageResource(R.drawable.ic_volume_off);
        }
        muted = !muted;
        userAdjustedVolume = true;
    }

    private void onFullScreenClick(View view) {
        player.pause();
        reportViewOnce();
        hideButtons();
        if (playlistIndex == -1) {
            for (int i = 0; i < playlist.getContent().size(); i++) {
                // Ids are compared ignoring case, and the search stops at the first match.
                if (videoId.equalsIgnoreCase(((GalleryItem) playlist.getContent().get(i)).getId())) {
                    playlistIndex = i;
                    break;
                }
            }
        }
        // Passing currentSecond lets the viewer resume the video where inline playback stopped.
        ImageViewerActivity.startViewerWithTime(context, playlist, "", playlistIndex, currentSecond);
    }

    /**
     * Guarded by viewLogged, so a controller logs at most once however many interactions follow. A
     * null or empty id is skipped, and the time is Unix seconds cast to int.
     */
    private void reportViewOnce() {
        if (viewLogged) {
            return;
        }
        viewLogged = true;
        if (feedId != null && !feedId.isEmpty()) {
            new RemoteLogger(context).logRequest(ApiRequests.recordView(feedId, (int) ((System.currentTimeMillis() / 1000))));
        }
        if (videoId != null && !videoId.isEmpty()) {
            new RemoteLogger(context).logRequest(ApiRequests.recordView(videoId, (int) ((System.currentTimeMillis() / 1000))));
        }
    }

    private void scheduleHide() {
        // Cancels the pending hide before posting a new one, so the controls vanish 3000 ms after
        // the latest interaction rather than the first.
        handler.removeCallbacks(hideTask);
        hideTask = new HideControlsRunnable();
        handler.postDelayed(hideTask, 3000);
    }

    private void showControls() {
        seekBar.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.VISIBLE);
        // The full-screen button comes back only if setFullScreenVisible allowed it.
        if (fullScreenVisible) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    /**
     * Unlike HideControlsRunnable, this leaves the seek bar visible.
     */
    private void hideButtons() {
        volumeButton.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.GONE);
    }

    private void bindViews(View view) {
        panelView = view.findViewById(R.id.panel);
        panelView.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        panelView.setOnClickListener((vw) -> onPanelClick(vw));
        volumeButton = view.findViewById(R.id.volume_up_down);
        seekBar = view.findViewById(R.id.youtube_player_seekbar);
        // Adding the seek bar as a player listener keeps its position in step with playback.
        player.addListener(seekBar);
        seekBar.setYoutubePlayerSeekBarListener((pos) -> onSeekBarChanged(pos));
        volumeButton.setOnClickListener((vw) -> onVolumeClick(vw));
        fullScreenButton = view.findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener((vw) -> onFullScreenClick(vw));
        setFullScreenVisible(fullScreenVisible);
    }

    private void seekTo(int position) {
        player.seekTo(position);
    }

    private void onPanelClick(View view) {
        reportViewOnce();
        if (stateTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
            player.pause();
        } else {
            player.play();
        }
    }

    private void onSeekBarChanged(float seekBarValue) {
        player.seekTo(seekBarValue);
        reportViewOnce();
        scheduleHide();
    }

    public void setMuted(boolean newMuted) {
        muted = newMuted;
        if (muted) {
            player.mute();
            volumeButton.setImageResource(R.drawable.ic_volume_off);
        } else {
            player.unMute();
            volumeButton.setImageResource(R.drawable.ic_volume_up);
        }
    }

    public void setDefaultMuted(boolean show) {
        defaultMuted = show;
    }

    public void setFullScreenVisible(boolean show) {
        fullScreenVisible = show;
        if (fullScreenButton != null) {
            if (show) {
                fullScreenButton.setVisibility(View.VISIBLE);
            } else {
                fullScreenButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCurrentSecond(YouTubePlayer player, float second) {
        // End detection compares whole seconds: for a 95.7 s video lastSecond is 95, so the tick
        // reporting 95.2 matches. With endListener set, lastSecond becomes -1, so later ticks
        // cannot match and onOpen fires once. Without it, the video is cued at 0 and played again,
        // and lastSecond stays, so each pass ends the same way.
        currentSecond = (int) second;
        if (currentSecond == lastSecond) {
            if (endListener != null) {
                lastSecond = -1;
                endListener.onOpen();
            } else {
                // Seek to beginning
                player.cueVideo(AppUtils.extractYoutubeId(pyTinyId), 0f);
                player.play();
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onVideoDuration(YouTubePlayer player, float duration) {
        lastSecond = (int) duration;
    }

    @Override
    public void onReady(YouTubePlayer player) {
        // ignored
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        if (state ==  PlayerConstants.PlayerState.PLAYING ||
                state == PlayerConstants.PlayerState.PAUSED ||
                state == PlayerConstants.PlayerState.VIDEO_CUED) {
            panelView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        } else if (state == PlayerConstants.PlayerState.BUFFERING) {
            panelView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        // Reapplying the shared mute state on PLAYING makes a change made in another controller
        // take effect here when playback starts.
        if (state == PlayerConstants.PlayerState.PLAYING) {
            setMuted(muted);
            showControls();
        } else if (state == PlayerConstants.PlayerState.PAUSED) {
            showControls();
        }
    }

    /**
     * Starts playback, then applies the user's last mute choice if one was ever made, otherwise
     * this controller's defaultMuted, which is true unless set.
     */
    public void restoreVolume() {
        player.play();
        if (userAdjustedVolume) {
            setMuted(muted);
        } else {
            setMuted(defaultMuted);
        }
    }

    public void seekAfterDelay(int position) {
        player.play();
        // The seek is posted 1000 ms after play is requested. The volume is set at once by the
        // same rule as restoreVolume.
        new Handler().postDelayed(() -> seekTo(position), 1000);
        if (userAdjustedVolume) {
            setMuted(muted);
        } else {
            setMuted(defaultMuted);
        }
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {

        // ignored
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        // ignored
    }

    /**
     * Posted by scheduleHide and run 3000 ms after the latest call; hides all three controls, the
     * seek bar included.
     */
    class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
        }
    }
}
