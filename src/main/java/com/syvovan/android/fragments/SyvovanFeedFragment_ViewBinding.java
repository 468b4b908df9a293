/*
 * Binds the fragment's views to its fields and wires the back-to-top click, on top of the bindings
 * from the base class. Required views are looked up with findRequired*, optional ones may stay
 * null, and the back-to-top label is read directly and given a debounced click listener only when
 * present. unbind nulls every field, removes the listener and then clears the base bindings; a
 * second call throws IllegalStateException.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

/**
 * Implementation for {@link SyvovanFeedFragment} which basically binds
 * the view associated with the fragment to the given instance.
 */
public class SyvovanFeedFragment_ViewBinding extends FiltersBaseFragment_ViewBinding {
	private SyvovanFeedFragment target;

	/**
	 * Constructor for {@link SyvovanFeedFragment_ViewBinding}.
	 * @param target the instance.
	 * @param view the view instance associated with the fragment.
	 */
	public SyvovanFeedFragment_ViewBinding(SyvovanFeedFragment target, View view) {
		super(target, view);

		this.target = target;

		// findRequired* lookups throw when the id is missing from the layout; the pull-to-refresh
		// and new-feeds lookups below leave the field null instead.
		target.ll_no_results = Utils.findRequiredView(view, R.id.ll_no_results, "field 'll_no_results'");
		target.mEmptyLabel = Utils
				.findRequiredViewAsType(view, R.id.no_results_found_text, "field 'mEmptyLabel'",
						TextView.class);
		target.noResultsImage = Utils
				.findRequiredViewAsType(view, R.id.no_results_found, "field 'noResultsImage'",
						ImageView.class);
		target.mProgressDialog = Utils
				.findRequiredViewAsType(view, R.id.progressLayout, "field 'mProgressDialog'",
						SyvovanProgressDialog.class);
		target.pullRefreshLayout = Utils
				.findOptionalViewAsType(view, R.id.pull_to_refresh, "field 'pullRefreshLayout'",
						SyvovanSwipeRefreshLayout.class);
		target.tvNewFeedsLayout = Utils
				.findOptionalViewAsType(view, R.id.tv_new_feeds, "field 'tvNewFeedsLayout'",
						TextView.class);
		View view1;
		// Read without a required check, so layouts without this label leave the field null and
		// skip the listener.
		view1 = view.findViewById(R.id.tv_back_to_top);
		target.tvBackToTop = Utils
				.castView(view1, R.id.tv_back_to_top, "field 'tvBackToTop'",
						TextView.class);
		if(view1 != null) {
			// Kept so that unbind can detach the listener later.
			this.backToTopView = view1;
			view1.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View view) {
					target.onBackToTopClick();
				}
			});
		}
	}

	@Override
	public void unbind() {
		SyvovanFeedFragment target = this.target;
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");
		else {
			// The target is cleared first, so any later unbind call reaches the exception above.
			this.target = null;
			target.ll_no_results = null;
			target.mEmptyLabel = null;
			target.noResultsImage = null;
			target.mProgressDialog = null;
			target.pullRefreshLayout = null;
			target.tvNewFeedsLayout = null;
			target.tvBackToTop = null;
			View view1;

			view1 = this.backToTopView;
			if(view1 != null) {
				view1.setOnClickListener(null);
				this.backToTopView = null;
			}
			// The base class releases the views it bound after this class's own fields are
			// cleared.
			super.unbind();
			return;
		}
	}
	private View backToTopView;
}
