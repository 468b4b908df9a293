package com.syvovan.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.callback.ActionCallbacks;
import com.syvovan.android.logging.RemoteLogger;

import androidx.core.content.ContextCompat;

import e.e.a.i.a.d_2;
import e.e.a.i.a.e_2;
import e.e.a.i.a.g.c_2;
import e.e.a.i.a.i.f_2;

/**
 * Drives the overlay controls of one embedded player: volume, full-screen, seek bar and a tap
 * panel. It hides the buttons 3 s after interaction and reports a view at most once.
 */
public class YouTubePlayerController extends e.e.a.i.a.g.a implements c_2 {
    private int currentSecond = 0;
    private int lastSecond = 0;
    private View panelView;
    private View progressBar;
    private Context context;
    private e_2 player;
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
     * Static, so volume state is shared by every controller. After one volume tap, later players
     * reuse muted instead of their own defaultMuted.
     */
    public static boolean userAdjustedVolume = false;
    public static boolean muted;
    private int playlistIndex;
    private ActionCallbacks endListener;
    /**
     * A no-arg Handler binds to the constructing thread's Looper, so controllers must be created
     * on a thread that has one.
     */
    Handler handler = new Handler();
    private HideControlsRunnable hideTask;
    private final f_2 stateTracker;

    public YouTubePlayerController(Context ctx, View view, e_2 player,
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
        stateTracker = new f_2();
        player.e(stateTracker);
        this.endListener = endListener;
        bindViews(view);
    }

    private void onVolumeClick(View view) {
        reportViewOnce();
        scheduleHide();
        if (muted) {
            player.h();
            volumeButton.setImageResource(R.drawable.ic_volume_up);
            player.f();
        } else {
            player.j();
            volumeButton.setImageResource(R.drawable.ic_volume_off);
        }
        // muted is flipped after the branch, so the branch tests the state from before the tap.
        muted = !muted;
        userAdjustedVolume = true;
    }

    private void onFullScreenClick(View view) {
        player.b();
        reportViewOnce();
        hideButtons();
        // -1 means the position is unknown, so it is looked up by case-insensitive id. It stays -1
        // if nothing matches. Here playlist must be non-null.
        if (playlistIndex == -1) {
            for (int i = 0; i < playlist.getItems().size(); i++) {
                if (videoId.equalsIgnoreCase(((GalleryItem) playlist.getItems().get(i)).getId())) {
                    playlistIndex = i;
                    break;
                }
            }
        }
        ImageViewerActivity.start(context, playlist, "", playlistIndex, currentSecond);
    }

    /**
     * Sends at most one round of view records per controller. Feed and video ids are each logged
     * only when non-empty, with the time in whole seconds.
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
        // Cancels the pending hide, so every interaction restarts the full 3000 ms countdown
        // instead of stacking timers.
        handler.removeCallbacks(hideTask);
        hideTask = new HideControlsRunnable();
        handler.postDelayed(hideTask, 3000);
    }

    private void showControls() {
        seekBar.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.VISIBLE);
        if (fullScreenVisible) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    /**
     * Leaves the seek bar visible. Only HideControlsRunnable hides all three controls.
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
        player.e(seekBar);
        seekBar.setYoutubePlayerSeekBarListener((pos) -> onSeekBarChanged(pos));
        volumeButton.setOnClickListener((vw) -> onVolumeClick(vw));
        fullScreenButton = view.findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener((vw) -> onFullScreenClick(vw));
        // Applied after fullScreenButton is bound, so the null check in setFullScreenVisible
        // passes and the stored flag takes effect.
        setFullScreenVisible(fullScreenVisible);
    }

    private void seekTo(int position) {
        player.a(position);
    }

    private void onPanelClick(View view) {
        reportViewOnce();
        if (stateTracker.a() == d_2.PLAYING) {
            player.b();
        } else {
            player.f();
        }
    }

    private void onSeekBarChanged(float seekBarValue) {
        player.a(seekBarValue);
        reportViewOnce();
        scheduleHide();
    }

    public void setMuted(boolean newMuted) {
        muted = newMuted;
        if (muted) {
            player.j();
            volumeButton.setImageResource(R.drawable.ic_volume_off);
        } else {
            player.h();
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
    public void b(e_2 player, float second) {
        // Truncation makes a whole second match. With lastSecond 12 (from 12.8), any value from
        // 12.0 to 12.99 enters the branch.
        currentSecond = (int) second;
        if (currentSecond == lastSecond) {
            if (endListener != null) {
                // A truncated position of zero or more never equals -1, so the listener fires once
                // instead of on every update in that second.
                lastSecond = -1;
                endListener.onOpen();
            } else {
                // Seek to beginning
                player.g(AppUtils.extractYoutubeId(pyTinyId), 0f);
                player.f();
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void s(e_2 player, float duration) {
        // Truncated, e.g. 12.8 becomes 12, then compared against the current second in b.
        lastSecond = (int) duration;
    }

    @Override
    public void h(e_2 player) {
        // ignored
    }

    @Override
    public void g(e_2 youTubePlayer, d_2 state) {
        if (state ==  d_2.PLAYING ||
                state == d_2.PAUSED ||
                state == d_2.VIDEO_CUED) {
            panelView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        } else if (state == d_2.BUFFERING) {
            panelView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        if (state == d_2.PLAYING) {
            // Reapplies the shared static mute state on every PLAYING state, so a choice made in
            // another player carries over.
            setMuted(muted);
            showControls();
        } else if (state == d_2.PAUSED) {
            showControls();
        }
    }

    public void restoreVolume() {
        player.f();
        // A volume choice the user made anywhere overrides this controller's defaultMuted.
        if (userAdjustedVolume) {
            setMuted(muted);
        } else {
            setMuted(defaultMuted);
        }
    }

    public void seekAfterDelay(int position) {
        player.f();
        // The seek is posted 1000 ms later, while volume is applied at once.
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
    public void l() {

        // ignored
    }

    @Override
    public void m() {
        // ignored
    }

    class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            seekBar.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
        }
    }
}
