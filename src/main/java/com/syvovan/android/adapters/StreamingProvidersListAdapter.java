/*
 * Renders streaming providers as rounded icon tiles and reports a tapped provider to an
 * ApiCallbacks listener. The adapter keeps the provider list plus a screen name and a section
 * name. updateProviders swaps all three at once and redraws every row, and a click passes
 * whichever names are current, together with the tapped CastMember, to showStreamingProviders.
 * Rows are inflated from item_streaming_provider_movie and bind their single image through
 * ButterKnife.
 */
package com.syvovan.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.ArrayList;

/**
 * Adapter class for the list of streaming providers.
 */
public class StreamingProvidersListAdapter extends RecyclerView.Adapter<StreamingProvidersListAdapter.ViewHolder> {


    private String screenName;
    private String sectionName;
    private ArrayList<CastMember> providers;
    private ApiCallbacks listener;


    public StreamingProvidersListAdapter(ArrayList<CastMember> webSeries, ApiCallbacks listener, String screenName, String sectionName) {
        this.screenName = screenName;
        this.sectionName = sectionName;
        providers = webSeries;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The loader type and options are set again on every bind because a holder is recycled
        // across positions.
        holder.ivProviderImage.setImageLoaderType(ImageLoaderType.SMALL);
        ImageOptions options = new ImageOptions();
        options.setCornerRadius(8);
        options.setFocalCrop(true);
        // The icon URL is adjusted by withImageQuality, using the thumbnail resource string,
        // before it is loaded with a corner radius of 8 and focal crop.
        String name = AppUtils.withImageQuality(providers.get(position).getIconUrl(), holder.ivProviderImage.getResources().getString(R.string.thumbnail));
        holder.ivProviderImage.loadImage(name, options);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_streaming_provider_movie, parent, false));
    }

    public void updateProviders(ArrayList<CastMember> webSeries,
                                String screenName, String sectionName) {
        providers = webSeries;
        this.screenName = screenName;
        this.sectionName = sectionName;
        // The whole list reference changes, so no finer-grained change notice can be given and
        // every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return providers != null ? providers.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_provider_image)
        SyvovanImageView ivProviderImage;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION when the holder is no longer tied to an item,
            // for example after a removal and before the next layout; indexing providers with it
            // would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CastMember provider = providers.get(position);
            // With a null listener, taps do nothing.
            if (listener != null) {


                listener.showStreamingProviders(provider, screenName, sectionName);
            }
        }
    }
}
