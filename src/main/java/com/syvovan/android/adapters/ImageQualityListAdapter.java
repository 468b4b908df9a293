/*
 * Lists image-quality names in a RecyclerView and shows the one matching the stored preference in
 * bold. Each tap passes the tapped name to the TextCallback and then rebinds every row, so the
 * bolding is worked out again from the preference.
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
import com.syvovan.android.callbacks.TextCallback;
import com.syvovan.android.prefs.AppPreferences;

import java.util.List;

public class ImageQualityListAdapter extends RecyclerView.Adapter<ImageQualityListAdapter.ViewHolder> {

    private Context context;
    private List<String> qualities;
    private TextCallback listener;
    private AppPreferences session;


    public ImageQualityListAdapter(List<String> qualities, Context context, TextCallback listener) {
        this.qualities = qualities;
        this.context = context;
        this.listener = listener;
        session = AppPreferences.getInstance();
    }

    @Override
    public ImageQualityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageQualityListAdapter.ViewHolder holder, int position) {
        String name = qualities.get(position);
        holder.tvSortName.setText(name);
        // The currently chosen quality is shown in bold
        if (name.equalsIgnoreCase(session.isImageQualityHigh() ? "High" : "Optimized")) {
            // The typeface is loaded from the app assets on every bind.
            holder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_bold.ttf"));
        } else {
            holder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_regular.ttf"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return qualities != null ? qualities.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_sort_name)
        TextView tvSortName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            tvSortName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The callback runs before the full rebind, so any preference change it makes shows up
            // in the bolding. A tap with position -1 would fail in qualities.get.
            listener.onValue(qualities.get(getAdapterPosition()));
            ImageQualityListAdapter.this.notifyDataSetChanged();
        }
    }
}
