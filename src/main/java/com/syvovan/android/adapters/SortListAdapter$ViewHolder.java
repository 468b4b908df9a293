/*
 * Declares a RecyclerView row holder for a sort list whose one text field, tvSortName, is filled
 * by SortListAdapter$ViewHolder_ViewBinding from the tv_sort_name view; the constructor only hands
 * the row view to the superclass.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvovan.android.R;

class SortListAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.tv_sort_name)
    TextView tvSortName;

    protected SortListAdapter$ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View view) {
    }
}
