/*
 * Shows the streaming providers for the movie passed as the movie argument, or an explanation with
 * a tappable feedback prompt when there are none. onCreate decides whether providers apply and
 * takes the provider list; onCreateView then shows one of three states: the provider list, a
 * no-providers message, or a not-available message. The feedback prompt opens SendFeedBackActivity
 * with pyTinyId, a prefilled title and a dmca flag, the same keys SendFeedbackFragment reads from
 * its arguments.
 */
package com.syvovan.android.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.activities.SendFeedBackActivity;
import com.syvovan.android.adapters.StreamingListAdapter;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ListDividerDecoration;

import java.util.ArrayList;

public class StreamingListFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView rvStreamingProviderList;

    @BindView(R.id.empty_layout)
    RelativeLayout rlEmptyLayout;

    @BindView(R.id.tv_feedback)
    TextView tvFeedback;

    @BindView(R.id.tv_no_providers)
    TextView tvNoProviders;

    private ContentDetail movie;
    private Unbinder unbinder;
    private ArrayList<CastMember> providers;
    boolean streamingAvailable;

    /**
     * The title is the movie name plus a fixed suffix, for example "Heat -- Streaming providers";
     * dmca is the key whose presence shows the DMCA switch in SendFeedbackFragment.
     */
    private void openFeedback(View v) {
        Intent feedbackIntent = new Intent(getContext(), SendFeedBackActivity.class);
        feedbackIntent.putExtra("pyTinyId", this.movie.pyTinyId);
        feedbackIntent.putExtra("title", this.movie.name + " -- Streaming providers");
        feedbackIntent.putExtra("dmca", true);

        startActivity(feedbackIntent);
    }

    private void showFeedbackPrompt(String message) {
        Spannable content = new SpannableString(message);
        // Characters 3 to 14 get the accent colour and an underline; both messages passed here
        // start with "Do let us know", so that range covers "let us know". A message shorter than
        // 14 characters would make setSpan throw.
        content.setSpan(new ForegroundColorSpan(AppUtils.getThemeColor(getContext(), R.attr.themeAccentColor)), 3, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The whole message is italic, on top of the partial styling above.
        content.setSpan(new StyleSpan(Typeface.ITALIC), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvFeedback.setText(content, TextView.BufferType.SPANNABLE);
        // The whole text view is clickable, not only the underlined words.
        tvFeedback.setOnClickListener((firstLink) -> {
            openFeedback(firstLink);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The movie argument is required, since every later step reads from it.
        movie = getArguments().getParcelable("movie");
        // Providers apply when the release date has passed or no release date is set
        streamingAvailable = movie.streamingProvider != null && ((!TextUtils.isEmpty(movie.releaseOnDisplay) &&
                AppUtils.isBeforeToday(movie.releaseOnDisplay)) || TextUtils.isEmpty(movie.releaseOnDisplay));
        // providers stays null when there is no provider data or no available list, and
        // onCreateView treats null like an empty list.
        if (movie.streamingProvider != null && movie.streamingProvider.available != null) {
            this.providers = movie.streamingProvider.available.content;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.fragment_streaming_provider_list, null);
        unbinder = ButterKnife.bind(this, view);

        rvStreamingProviderList.setNestedScrollingEnabled(false);

        // Each branch sets the visibility of both the list and the empty layout, so exactly one of
        // them shows.
        if (streamingAvailable) {
            if(this.providers == null || this.providers.size() <= 0) {
                rvStreamingProviderList.setVisibility(View.GONE);
                rlEmptyLayout.setVisibility(View.VISIBLE);
                this.tvNoProviders.setText("None of the Syvovan supported streaming providers are currently streaming the movie.");
                this.showFeedbackPrompt("Do let us know if the movie is currently streaming with any streaming provider and we will update our list.");
            } else {
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                rvStreamingProviderList.setLayoutManager(llm);
                rvStreamingProviderList.addItemDecoration(new ListDividerDecoration(getActivity(), R.drawable.divider_small));
                rvStreamingProviderList.setVisibility(View.VISIBLE);
                rlEmptyLayout.setVisibility(View.GONE);
                rvStreamingProviderList.setAdapter(new StreamingListAdapter(this.providers));
            }
        } else {
            rvStreamingProviderList.setVisibility(View.GONE);
            rlEmptyLayout.setVisibility(View.VISIBLE);
            this.tvNoProviders.setText("Either (1) Syvovan does not support streaming providers in your country or (2) the movie is not yet released or (3) the movie has no release date.");
            this.showFeedbackPrompt("Do let us know if we need to update our information.");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
