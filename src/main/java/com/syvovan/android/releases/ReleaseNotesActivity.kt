/*
 * Activity that shows release changelogs in a list, loading the first page on creation and further
 * pages as the user scrolls. initProgressDialog sets up the list and scroll listener, then calls
 * loadReleases. Each loaded page is appended to releaseNotes, and nextPage is updated;
 * updateAdapter then pushes the list to the view. hideProgress and resetProgress override the base
 * progress handling: they set and clear reachedEnd so only one page is requested at a time, and
 * once an adapter exists they add or remove a loading row. onDestroy cancels both subscriptions.
 */
package com.syvovan.android.releases

import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.network.ApiClient
import com.syvovan.android.releases.changelog.ChangeLog
import com.syvovan.android.releases.changelog.ChangeLogResponse
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.EndlessScrollListener
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReleaseNotesActivity : BaseActivity() {

    private var reachedEnd: Boolean = false
    private var nextPage: String? = null
    private var changeLogsView: RecyclerView? = null
    /**
     * Every page is appended here; updateAdapter passes this list to a new adapter or notifies the
     * existing one.
     */
    private var releaseNotes: MutableList<ChangeLog> = mutableListOf()
    private var releasesSubscription: Subscription? = null
    private var moreReleasesSubscription: Subscription? = null

    private fun loadMoreReleases() {

        // Fetches the page at nextPage. hideProgress runs on subscribe and resetProgress on
        // termination, whether the request succeeds or fails.
        moreReleasesSubscription = ApiClient.getInstance()
            .fetchReleases(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { hideProgress() }
            .doOnTerminate { resetProgress() }
            .doOnNext { response: ChangeLogResponse ->
                releaseNotes.addAll(response.changeLogs.orEmpty())
                // A null next URL makes isLoading true, which stops further paging.
                nextPage = response.nextPageUrl
            }
            .doOnCompleted {
                updateAdapter()
            }
            // A failed page (e.g. offline) only ends the loading row; scrolling asks again.
            .subscribe({ }, { })
    }

    private fun loadReleases() {

        // Starts over from the first page, dropping any notes already loaded.
        releaseNotes.clear()
        nextPage = null

        releasesSubscription = ApiClient.getInstance()
            .getReleaseChangelog()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { hideProgress() }
            .doOnNext { response: ChangeLogResponse ->
                releaseNotes.addAll(response.changeLogs.orEmpty())
                nextPage = response.nextPageUrl
            }
            .doOnCompleted {
                // On success resetProgress runs here, and on failure it runs in the error
                // callback; this chain has no doOnTerminate.
                resetProgress()
                updateAdapter()
            }
            // Offline, the progress ends and the list stays empty.
            .subscribe({ }, { resetProgress() })
    }

    /**
     * The first call creates the adapter; later calls only notify the existing adapter that its
     * data changed.
     */
    private fun updateAdapter() {
        val adapter: RecyclerView.Adapter<*>? = changeLogsView?.adapter
        when (adapter) {
            null -> changeLogsView?.adapter = ChangeLogAdapter(this, releaseNotes)
            else -> adapter.notifyDataSetChanged()
        }
    }

    /**
     * Despite the name, this starts the loading indication: a loading row when a ChangeLogAdapter
     * exists, otherwise the base implementation.
     */
    override fun hideProgress() {

        val adapter = changeLogsView?.adapter as? ChangeLogAdapter
        // Stops the scroll listener from requesting another page until resetProgress clears the
        // flag.
        reachedEnd = true
        if (adapter != null) {
            adapter.addLoadingItem()
        } else {
            super.hideProgress()
        }

    }

    override fun initProgressDialog() {

        super.initProgressDialog()

        changeLogsView = findViewById(R.id.change_logs)
        val manager = LinearLayoutManager(this)

        changeLogsView?.layoutManager = manager
        changeLogsView?.itemAnimator = DefaultItemAnimator()
        changeLogsView?.addOnScrollListener(object : EndlessScrollListener(manager) {

            override fun isLoading(): Boolean {
                // Paging counts as busy whenever nextPage is null, which covers both the time
                // before the first response and the time after the last page.
                return nextPage == null
            }

            override fun isLastPage(): Boolean {
                return reachedEnd
            }

            override fun loadMore() {
                this@ReleaseNotesActivity.loadMoreReleases()
            }
        })

        loadReleases()
    }

    override fun onCreate(bundle: Bundle?) {

        super.onCreate(bundle)

        setContentView(R.layout.activity_release_notes)
        // Runs after setContentView because it looks up R.id.change_logs in the inflated layout.
        initProgressDialog()
    }

    override fun onDestroy() {

        releasesSubscription?.unsubscribe()
        moreReleasesSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onResume() {

        super.onResume()

        val versionNumber = AppUtils.getAppVersionName(this)
        val versionName = getString(R.string.title_app_version)

        // On every resume, the title is set to the version label followed by the app version name
        // in parentheses.
        setToolbarTitle("$versionName ($versionNumber)")
    }

    override fun resetProgress() {

        val adapter = (changeLogsView?.adapter as? ChangeLogAdapter)
        reachedEnd = false

        // If the base progress dialog is showing, the base class handles it and the loading row is
        // left alone.
        if (mProgressDialog.isShowing) {

            super.resetProgress()
            return
        }

        adapter?.removeLoadingItem()
    }
}
