/*
 * Holds the image and play-button views of a gallery row for a RecyclerView. Its @BindView fields
 * are set by GalleryListAdapter$GalleryItemViewHolder_ViewBinding, and onClick does nothing.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

class GalleryListAdapter$GalleryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	@BindView(R.id.btn_play)
	ImageView ivPlayBtn;

	@BindView(R.id.iv_image)
	SyvovanImageView ivImage;

	protected GalleryListAdapter$GalleryItemViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void onClick(View view) {
		// No click handling here.
	}
}
