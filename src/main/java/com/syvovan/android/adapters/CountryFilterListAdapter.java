/*
 * Lists country filter options with a flag and a name, bolding the option marked as the default
 * selection. A tap reports the row index to the IndexCallback, then moves the default flag in the
 * shared option list to that row and rebinds all rows, so the bold typeface follows the last tap.
 * The options are changed in place, so the list object passed to the constructor holds the new
 * selection.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.api.data.filter.Option;
import com.syvovan.android.callbacks.IndexCallback;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class CountryFilterListAdapter extends RecyclerView.Adapter<CountryFilterListAdapter.ViewHolder> {

    private List<Option> countries;
    private Context context;
    private IndexCallback listener;

    public CountryFilterListAdapter(List<Option> countries, Context context, IndexCallback listener) {
        this.countries = countries;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Option option = countries.get(i);
        viewHolder.tvSortName.setText(option.getDisplay());

        // Both branches set a typeface so that a recycled row never keeps the bold font from
        // another option.
        if (option.isDefaultSelection()) {
            viewHolder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_bold.ttf"));
        } else {
            viewHolder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_regular.ttf"));
        }

        // The loader type is set before loadImage on every bind, and the URL gets the thumbnail
        // quality string through AppUtils.withImageQuality.
        viewHolder.ivCountryFlag.setImageLoaderType(ImageLoaderType.SMALL);
        viewHolder.ivCountryFlag.loadImage(AppUtils.withImageQuality(option.getFlagUrl(), viewHolder.ivCountryFlag.getResources().getString(R.string.thumbnail)), null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_sort_name)
        TextView tvSortName;

        @BindView(R.id.iv_country_flag)
        SyvovanImageView ivCountryFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the name text takes taps; the flag image and the rest of the row do not.
            tvSortName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The callback runs before the flags change, so while it runs the options still hold
            // the old default selection.
            listener.onSelected(getAdapterPosition());

            // Sets the flag only on the entry whose index equals getAdapterPosition() and clears it on all others.
            // At most one option is bold after the rebind.
            for (int i = 0; i < countries.size(); i++) {
                countries.get(i).setDefaultSelection(i == getAdapterPosition());
            }

            // A full rebind is needed because both the old and the new bold rows change.
            notifyDataSetChanged();
        }
    }
}
