/*
 * Holds a list row's progress view and shows it whenever showProgress is called, typically while
 * the row is bound.
 */
package com.syvovan.android.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    private SyvovanProgressDialog progressDialog;

    public ProgressViewHolder(View v) {
        super(v);
        progressDialog = v.findViewById(R.id.progressLayout);
    }

    public void showProgress() {
        progressDialog.show();
    }
}
