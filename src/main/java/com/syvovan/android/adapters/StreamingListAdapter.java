/*
 * Shows a list of streaming providers, each row giving a name, an availability line and an icon.
 * RecyclerView asks onCreateViewHolder for a row inflated from item_streaming_provider, whose
 * ViewHolder binds its views through ButterKnife, and onBindViewHolder then fills that row from
 * the CastMember at the same position. The list passed to the constructor is kept by reference,
 * not copied.
 */
package com.syvovan.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.api.data.model.CastMember;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.ArrayList;

/**
 * Adapter class for the list of streaming providers.
 */
public class StreamingListAdapter extends RecyclerView.Adapter<StreamingListAdapter.ViewHolder> {


    private ArrayList<CastMember> providers;

    public StreamingListAdapter(ArrayList<CastMember> providers) {
        this.providers = providers;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CastMember provider = providers.get(position);
        holder.tvProviderName.setText(provider.getName());
        holder.tvAvailableSince.setText("Available since " + provider.getStreamingAvailableSince());
        // The icon URL is rewritten by AppUtils.withImageQuality, using the thumbnail string
        // resource as the quality value, and is then loaded with no ImageOptions.
        String name = AppUtils.withImageQuality(provider.getIconUrl(), holder.ivProviderImage.getResources().getString(R.string.thumbnail));
        holder.ivProviderImage.loadImage(name,null);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_streaming_provider, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return providers != null ? providers.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



        @BindView(R.id.tv_provider_name)
        TextView tvProviderName;


        @BindView(R.id.iv_provider_image)
        SyvovanImageView ivProviderImage;

        @BindView(R.id.tv_available_since)
        TextView tvAvailableSince;

        public ViewHolder(View view) {
            super(view);
            // Binding must happen here, before onBindViewHolder touches the fields; ButterKnife
            // fills them through StreamingListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


        }
    }

}
