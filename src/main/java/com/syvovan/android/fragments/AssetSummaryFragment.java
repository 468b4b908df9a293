/*
 * Shows an asset's summary text, plus cast and crew strips or a source label, depending on which
 * activity hosts it. onCreate restores summary, cast, crew and source from the saved state or, on
 * first creation, from the fragment arguments. onSaveInstanceState writes them back under the same
 * keys. onCreateView binds the views and calls bindSummaryViews, which sets content and visibility
 * from that state.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.adapters.CastnCrewAdapter;
import com.syvovan.android.api.data.model.FeedSource;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.util.AppUtils;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public class AssetSummaryFragment extends BaseFragment {

    private String summary;

    private Unbinder unbinder;

    @BindView(R.id.txt_summary)
    TextView mSummaryTxt;

    @BindView(R.id.ll_synopsis_layout)
    LinearLayout llSynopsisLayout;

    @BindView(R.id.ll_cast_layout)
    LinearLayout llCastLayout;

    @BindView(R.id.ll_crew_layout)
    LinearLayout llCrewLayout;

    @BindView(R.id.sv_scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.rl_coming_soon_layout)
    RelativeLayout rlComingSoon;

    @BindView(R.id.tv_synopsis_title)
    TextView tvSynopsisTitle;

    @BindView(R.id.rv_cast_list)
    RecyclerView rvCastList;

    @BindView(R.id.rv_crew_list)
    RecyclerView rvCrewList;

    @BindView(R.id.tv_source)
    TextView tvSource;

    /**
     * Both lists start empty but are replaced in onCreate by the bundle values, which Bundle
     * returns as null when a key is absent; bindSummaryViews checks for null for that reason.
     */
    ArrayList<UserProfile> crewList = new ArrayList<>();
    ArrayList<UserProfile> castList = new ArrayList<>();

    FeedSource source;

    /**
     * Inside MovieSummaryActivity it shows the synopsis with its title, then horizontal cast and
     * crew lists, and hides each section that is empty. In any other host it shows the synopsis
     * without a title plus the source label, or a coming-soon panel instead when the summary is
     * empty.
     */
    private void bindSummaryViews() {

        if (getActivity() instanceof MovieSummaryActivity) {
            if (!TextUtils.isEmpty(summary)) {
                // The summary string is parsed as HTML, so markup in it is rendered rather than
                // shown as text.
                mSummaryTxt.setText(Html.fromHtml(summary));

                llSynopsisLayout.setVisibility(View.VISIBLE);
                tvSynopsisTitle.setVisibility(View.VISIBLE);
            } else
                llSynopsisLayout.setVisibility(View.GONE);

            if (castList != null && castList.size() > 0) {
                llCastLayout.setVisibility(View.VISIBLE);
                rvCastList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rvCastList.setAdapter(new CastnCrewAdapter(castList));
                // Nested scrolling is turned off for the horizontal strip, so it does not dispatch
                // nested scroll events to its parents.
                ViewCompat.setNestedScrollingEnabled(rvCastList, false);

            } else {
                llCastLayout.setVisibility(View.GONE);
            }

            if (crewList != null && crewList.size() > 0) {
                llCrewLayout.setVisibility(View.VISIBLE);
                rvCrewList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rvCrewList.setAdapter(new CastnCrewAdapter(crewList));
                ViewCompat.setNestedScrollingEnabled(rvCrewList, false);
            } else {
                llCrewLayout.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(summary)) {
                mSummaryTxt.setText(Html.fromHtml(summary));

                llSynopsisLayout.setVisibility(View.VISIBLE);
                tvSynopsisTitle.setVisibility(View.GONE);
                rlComingSoon.setVisibility(View.GONE);
                AppUtils.bindSourceLabel(source, tvSource,getActivity());
            } else {
                llSynopsisLayout.setVisibility(View.GONE);
                rlComingSoon.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority. The arguments are read only on first creation, and they use
        // the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            summary = savedInstanceState.getString("value");
            crewList = savedInstanceState.getParcelableArrayList("crewList");
            castList = savedInstanceState.getParcelableArrayList("castList");
            source = savedInstanceState.getParcelable("source");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        bindSummaryViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("value", summary);
        outState.putParcelableArrayList("castList", castList);
        outState.putParcelableArrayList("crewList", crewList);
        outState.putParcelable("source", source);
        super.onSaveInstanceState(outState);
    }
}
