/*
 * Shows one slide with an optional title and message, and a muted, looping video in an ExoPlayer
 * StyledPlayerView. onCreateView finds the views and, when a slide argument exists, bindSlide
 * fills the texts. bindSlide also sizes the card once its width is known and calls setupPlayer to
 * build a player for the slide's videoUrl. The player lives on the player view and follows the
 * fragment lifecycle: it pauses in onPause, restarts from the beginning in onResume, and is
 * released and detached in onDestroyView.
 */
package com.syvovan.android.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.api.data.whatsnew.WhatsNewSlide

class WhatsNewSlideVideoFragment : BaseFragment() {

    /**
     * These lateinit views are set in onCreateView. The lifecycle overrides below read
     * mExoPlayerView and assume the view was created.
     */
    private lateinit var cardViewLayout: CardView

    private lateinit var mExoPlayerView: StyledPlayerView

    private lateinit var mTitleTextView: TextView

    private lateinit var mLabelTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val slide = arguments?.getParcelable<WhatsNewSlide>("slide")
        val view = inflater.inflate(R.layout.fragment_whats_new_slide_video, null)

        val infoLayout = view.findViewById<LinearLayout>(R.id.info_layout)
        mTitleTextView = view.findViewById<TextView>(R.id.tv_title)!!
        mLabelTextView = view.findViewById<TextView>(R.id.tv_message)!!
        mExoPlayerView = view.findViewById<StyledPlayerView>(R.id.styled_player)!!
        cardViewLayout = view.findViewById<CardView>(R.id.card_layout)!!

        slide?.let {
            bindSlide(it)
        }

        return view
    }

    /**
     * Builds a new player on each call. The controller does not auto-show, previous/next buttons
     * are hidden, and the buffering indicator is always shown. REPEAT_MODE_ALL loops the single
     * item and volume 0 mutes it. prepare only loads the media; playback starts when onResume
     * calls play.
     */
    private fun setupPlayer(url: String) {
        val player = SimpleExoPlayer.Builder(activity as Context).build()
        mExoPlayerView.controllerAutoShow = false
        mExoPlayerView.player = player
        mExoPlayerView.requestFocus()
        mExoPlayerView.setShowPreviousButton(false)
        mExoPlayerView.setShowNextButton(false)
        mExoPlayerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.volume = 0f
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    /**
     * Texts are shown only when non-empty; otherwise they are set to GONE so they take no space.
     */
    private fun bindSlide(it: WhatsNewSlide) {
        if (!TextUtils.isEmpty(it.title)) {
            mTitleTextView.visibility = View.VISIBLE
            mTitleTextView.text = it.title
        } else {
            mTitleTextView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(it.message)) {
            mLabelTextView.visibility = View.VISIBLE
            mLabelTextView.text = it.message
        } else {
            mLabelTextView.visibility = View.GONE
        }

        // Size the card to a 16:9 portrait area once its width is known
        cardViewLayout.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            // Height is (card width − 72dp) × 16/9. A 1080 px card at density 3 gives (1080 − 216)
            // × 16/9 = 1536 px. Width is reassigned its measured value.
            override fun onGlobalLayout() {
                cardViewLayout.layoutParams.apply {
                    width = cardViewLayout.width
                    val displayMetrics = resources.displayMetrics
                    val screenWidth = cardViewLayout.width
                    val height = (screenWidth - (displayMetrics.density * 72)) * (16/9f)
                    this.width = screenWidth
                    this.height = height.toInt()
                    cardViewLayout.layoutParams = this
                }
                // Removed after the first pass so the resize runs once and does not retrigger
                // itself on every later layout.
                cardViewLayout.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            }

        })

        // videoUrl is turned into a MediaItem with MediaItem.fromUri.
        setupPlayer(it.videoUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player created in setupPlayer when the view is destroyed.
        mExoPlayerView.player?.release()
        // Clearing the reference means that if onDestroy runs after this, it finds no player on
        // the view.
        mExoPlayerView.player = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any player still attached when the fragment is destroyed.
        mExoPlayerView.player?.release()
    }

    override fun onPause() {
        super.onPause()
        mExoPlayerView.player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts the clip from the start rather than continuing where onPause left
        // it.
        mExoPlayerView.player?.seekTo(0)
        mExoPlayerView.player?.play()
    }
}
