/*
 * Shows a list of filters, each as a row with an optional title above a nested RecyclerView of its
 * sections. Every bind gives that inner list a fresh NewFilterSectionListAdapter and passes on
 * this adapter's FilterChangeListener, so taps on options in any filter reach the same listener.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.api.data.filter.NewFilter;

import java.util.List;

public class NewFilterListAdapter extends RecyclerView.Adapter<NewFilterListAdapter.ViewHolder> {

    private List<NewFilter> filters;

    private Context context;

    private NewFilterSectionListAdapter.FilterChangeListener listener;

    private LayoutInflater inflater;

    public NewFilterListAdapter(List<NewFilter> filters, Context context, NewFilterSectionListAdapter.FilterChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public NewFilterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_new_filter, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row. The new list must be non-null because
     * getItemCount calls size on it.
     */
    public void setFilters(List<NewFilter> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NewFilterListAdapter.ViewHolder viewHolder, int index) {
        NewFilter filter = filters.get(index);

        // An empty or null name hides the title, leaving only the sections.
        if (!TextUtils.isEmpty(filter.getName())) {
            viewHolder.tvFilterName.setVisibility(View.VISIBLE);
            viewHolder.tvFilterName.setText(filter.getName());
        } else {
            viewHolder.tvFilterName.setVisibility(View.GONE);
        }

        // A new layout manager and inner adapter are made on every bind, so a recycled row never
        // keeps another filter's sections.
        viewHolder.rvFilter.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.rvFilter.setAdapter(new NewFilterSectionListAdapter(filter.getSections(), context, listener));

    }

    @Override
    public int getItemCount() {
        // There is no null check here, so filters must never be null.
        return filters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_filter)
        RecyclerView rvFilter;

        @BindView(R.id.tv_filter_name)
        TextView tvFilterName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
