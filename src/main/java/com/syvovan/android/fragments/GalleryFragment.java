/*
 * Gallery screen that loads a grouped list for relUrl with the current filters and sort, then
 * pages in further groups as the user nears the end. A full load goes through loadGallery, which
 * waits until the fragment is resumed, replaces filter and sort data from the response and builds
 * a new adapter. loadNextPage appends pages using the next URL and headers from the last response.
 * The loading and endReached flags are shared with the EndlessScrollListener to block overlapping
 * or needless page requests; a sheet result reloads through refreshData.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters2.GalleryAdapter;
import com.syvovan.android.api.data.catalog.FilterBundle;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanProgressDialog;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryFragment extends FiltersBaseFragment {


  /**
   * Same ids as the base class's mRecycleView and rlFilterSortLayout, so these fields name the
   * same views.
   */
  @BindView(R.id.recycler_view)
  RecyclerView rvGalleryList;
  @BindView(R.id.ll_no_results)
  LinearLayout llNoResults;
  @BindView(R.id.filter_sort_layout)
  RelativeLayout rlHeaderLayout;

  @BindView(R.id.progressLayout)
  SyvovanProgressDialog mProgressDialog;

  private Unbinder unbinder;
  private GalleryAdapter adapter;


  /**
   * Set when a load is asked for while not resumed; onResume then runs it.
   */
  protected boolean reloadOnResume;

  private boolean loading;
  private boolean endReached;
  /**
   * The next page's URL from the last response; null means there is no further page, which also
   * blocks loadNextPage.
   */
  private String nextPageToken;
  private HashMap<String, String> nextPageParams;
  private String relUrl;
  private String ownerName;
  private String userId;


  protected boolean resumed;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments must be non-null here; missing keys fall back to empty strings, while relUrl
    // may stay null.
    ownerName = getArguments().getString("ownerName", "");
    userId = getArguments().getString("userId", "");
    if (TextUtils.isEmpty(ownerName)) {
      ownerName = "";
    }
    relUrl = getArguments().getString("relUrl");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);
    View parentView = inflater.inflate(R.layout.fragment_gallery, container, false);
    unbinder = ButterKnife.bind(this, parentView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    rvGalleryList.setLayoutManager(linearLayoutManager);
    // Two listeners on one list: the base one moves the bar and button, and the endless one asks
    // for the next page.
    attachScrollListener(rvGalleryList);
    rvGalleryList.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public boolean isLastPage() {
        return endReached;
      }

      @Override
      public boolean isLoading() {
        return loading;
      }

      @Override
      protected void loadMore() {
        loadNextPage();
      }


    });
    // On first creation resumed is still false, so this call only sets reloadOnResume. onResume
    // then sets resumed to true and calls loadGallery again, which fetches.
    loadGallery();
    return parentView;
  }

  /**
   * Runs at subscribe time: dismissDialogs shows the progress view and hides both the list and the
   * empty view.
   */
  private void onLoadStarted() {
    dismissDialogs();
  }

  /**
   * Runs when the full load ends by completion or error: showProgress hides the progress view and
   * clears loading.
   */
  private void onLoadFinished() {
    showProgress();
  }

  private void onPageLoadStarted() {
    showPageLoader();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    if (reloadOnResume) {
      loadGallery();
    }
  }


  /**
   * Needs adapter to exist; page loads start only after a full load has set nextPageToken and
   * created the adapter in the same onNext.
   */
  protected void showPageLoader() {
    loading = true;
    adapter.addLoadingItem();
  }

  protected void hidePageLoader() {
    loading = false;
    adapter.removeLoadingItem();
  }

  /**
   * Hides the progress view and clears loading; used as the end step of a full load.
   */
  @Override
  protected void showProgress() {
    mProgressDialog.hide();
    loading = false;
  }

  @Override
  protected void dismissDialogs() {
    mProgressDialog.show();
    rvGalleryList.setVisibility(View.GONE);
    llNoResults.setVisibility(View.GONE);
    loading = true;
  }

  @Override
  protected void refreshData() {
    loadGallery();
  }

  /**
   * Fetches the first page with getFiltersJson and getSortJson, each null when unset.
   * reloadOnResume is cleared first so that it stays true only when this call is deferred.
   */
  public void loadGallery() {

    reloadOnResume = false;
    if (!resumed) {
      reloadOnResume = true;
      return;
    }
    addSubscription(ApiClient.getInstance().fetchMovieGroups(relUrl, getFiltersJson(), getSortJson())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::onLoadStarted)
        .doOnTerminate(this::onLoadFinished)
        .subscribe(new ErrorHandlingSubscriber<FilterBundle>() {
          @Override
          public void onNext(FilterBundle filterBundle) {

            // A missing or empty gallery shows the empty view and returns before filters, sort,
            // paging state or adapter are touched, so they keep their earlier values.
            if (filterBundle == null || filterBundle.getGallery() == null || filterBundle.getGallery().getContent() == null || filterBundle.getGallery().getContent().size() <= 0) {
              llNoResults.setVisibility(View.VISIBLE);
              rvGalleryList.setVisibility(View.GONE);
              return;
            }
            defaultFilters = filterBundle.defaultFilters;
            filters = filterBundle.getFilters();
            defaultSort = filterBundle.getDefaultSort();
            sort = filterBundle.getSort();
            // Must follow the four assignments above, since it reads filters and sort to build the
            // bar.
            updateFilterSortUi();
            nextPageToken = filterBundle.getGallery().getNextPageUrl();
            nextPageParams = filterBundle.getGallery().getHeaders();
            // Reset on each full load so paging starts afresh, then set back to true when the
            // response has no next URL.
            endReached = false;

            if (nextPageToken == null) {
              endReached = true;
            }
            rvGalleryList.setVisibility(View.VISIBLE);
            llNoResults.setVisibility(View.GONE);
            rlHeaderLayout.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on each full load; the last argument is true when
            // the stored user id equals userId, ignoring case.
            adapter = new GalleryAdapter(GalleryFragment.this, filterBundle.getGallery(), filterBundle.getGallery().splitIntoRows(), (BaseActivity) getActivity(), AppPreferences.getInstance().getUserId().equalsIgnoreCase(userId));
            rvGalleryList.setAdapter(adapter);
          }

          @Override
          public void onCompleted() {

          }

          @Override
          protected Context getContext() {
            return GalleryFragment.this.getContext();

          }

          // Retry repeats the whole load, including the resumed check.
          @Override
          protected void onRetry() {
            loadGallery();
          }

        }));
  }

  public void loadNextPage() {
    // Returns while a full or page load is running, or when no next page is known.
    if (nextPageToken == null || loading) {
      return;
    }
    // Set before subscribing so a second scroll callback arriving before onPageLoadStarted cannot
    // start another request.
    loading = true;
    // There is no doOnTerminate here; loading is cleared only by hidePageLoader in onNext or
    // onError.
    addSubscription(ApiClient.getInstance().fetchMovieGroupsWithHeaders(nextPageParams, nextPageToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::onPageLoadStarted)
        .subscribe(new ErrorHandlingSubscriber<FilterBundle>() {
          @Override
          public void onNext(FilterBundle boardWrapperPojo) {
            // The loader row is removed before the empty check, so an empty page still clears it
            // and the loading flag.
            hidePageLoader();
            if (boardWrapperPojo == null || boardWrapperPojo.getGallery() == null || boardWrapperPojo.getGallery().getContent() == null || boardWrapperPojo.getGallery().getContent().size() <= 0) {
              return;
            }


            nextPageToken = boardWrapperPojo.getGallery().getNextPageUrl();
            nextPageParams = boardWrapperPojo.getGallery().getHeaders();

            if (nextPageToken == null) {
              endReached = true;
            }

            adapter.appendGallery(boardWrapperPojo.getGallery());


          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            hidePageLoader();
          }

          @Override
          protected Context getContext() {
            return GalleryFragment.this.getContext();

          }

          @Override
          protected void onRetry() {
            loadNextPage();
          }
        }));
  }

}
