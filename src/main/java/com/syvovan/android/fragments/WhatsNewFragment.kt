/*
 * Shows a pager of "what's new" slides described by a bundled JSON asset, and records in
 * preferences that the screen was shown. readSlidesJson supplies the JSON text, Gson turns it into
 * WhatsNewData, and its slides list feeds WhatsNewSlidesAdapter. Slide pages move the pager by
 * posting ViewPagerMoveNextEvent on the default EventBus. This fragment is registered on the bus
 * only between onResume and onPause, so events posted while it is paused do not reach it. The
 * close button hands control to the host activity's back handling.
 */
package com.syvovan.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.syvovan.android.BaseActivity
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.ViewPagerMoveNextEvent
import com.syvovan.android.activities.MainActivity
import com.syvovan.android.adapters.WhatsNewSlidesAdapter
import com.syvovan.android.api.data.whatsnew.WhatsNewData
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

class WhatsNewFragment : BaseFragment() {

    /**
     * Set in onCreateView; onMessageEvent needs it, and it can only run after onResume has
     * registered this fragment.
     */
    private lateinit var mViewPager: ViewPager

    private lateinit var mCloseButton: ImageView

    private val eventBus = EventBus.getDefault()

    /**
     * Reads the asset into one buffer sized by available() and decodes it as UTF-8. On IOException
     * it prints the stack trace and returns null.
     */
    private fun readSlidesJson(context: FragmentActivity) : String ?{

        try {
            val inputStream = context.assets.open("raw/whats_new.json")
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            inputStream.close()

            return String(buffer, Charsets.UTF_8)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The flag is written as soon as the view is created, before any slide is displayed.
        AppPreferences.getInstance().putBoolean("N_PREF_WHATS_NEW_SHOWN", true)

        val view = inflater.inflate(R.layout.fragment_whats_new, null)

        mViewPager = view.findViewById<ViewPager>(R.id.vp_slides)!!
        mCloseButton = view.findViewById<ImageView>(R.id.fl_close)!!

        // Closing relies on the host being a BaseActivity and goes through its back-press
        // handling.
        mCloseButton.setOnClickListener {
            (activity as BaseActivity).onBackPressed()
        }

        // The layout params are cast to RelativeLayout's type, so the button's parent must be a
        // RelativeLayout. The top margin is 50dp under MainActivity and 24dp otherwise, converted
        // to pixels.
        val layoutParam = mCloseButton.layoutParams as RelativeLayout.LayoutParams
        layoutParam.topMargin = AppUtils.dpToPx(
            if (activity is MainActivity) 50 else 24)

        mCloseButton.layoutParams = layoutParam

        // Slides are set up only while the fragment is attached. The adapter is given the
        // activity's supportFragmentManager to manage the slide fragments.
        activity?.let {
            val slidesJson = readSlidesJson(it)

            val slidesData = Gson().fromJson(slidesJson, WhatsNewData::class.java)
                mViewPager.clipToPadding = false
                mViewPager.pageMargin = AppUtils.dpToPx(16)
                mViewPager.adapter = WhatsNewSlidesAdapter(it.supportFragmentManager, slidesData.slides.orEmpty())
                // The limit equals the slide count, so every slide page stays alive. With 4 slides
                // and a limit of 4, swiping never destroys a page's view, animation or player.
                mViewPager.offscreenPageLimit = slidesData.slides.orEmpty().size
        }

        return view
    }

    /**
     * Runs on the main thread because it changes the pager's page. isNext true moves forward one
     * page and false moves back one. ViewPager clamps the index, so "next" on the last page stays
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(viewPagerMoveNextEvent: ViewPagerMoveNextEvent) {

        if (viewPagerMoveNextEvent.isNext) {
            mViewPager.currentItem = mViewPager.currentItem + 1
        } else {
            mViewPager.currentItem = mViewPager.currentItem - 1
        }
    }

    override fun onPause() {
        super.onPause()
        // The isRegistered checks keep register and unregister paired across repeated pause/resume
        // cycles.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }
}
