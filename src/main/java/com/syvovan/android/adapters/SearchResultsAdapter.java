/*
 * Shows search entries as rows with text, an optional icon and a delete button, and forwards taps
 * to two separate callbacks. During bind, each row stores its position in the tags of both the row
 * and its delete button. The click handlers read that position back. A delete tap sends the
 * position alone to the IndexCallback, and a row tap sends the item and its position to the
 * ProgressCallback. setItems swaps in a whole new list and redraws it.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.callbacks.IndexCallback;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultHolder> {

  private List<FeedItem> items;
  private LayoutInflater inflater;

  private IndexCallback deleteListener;
  private ProgressCallback itemListener;

  public SearchResultsAdapter(Context context, List<FeedItem> items) {
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  public List<FeedItem> getItems() {
    return items;
  }

  public void setItems(List<FeedItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(SearchResultHolder holder, int position) {
    holder.bind(items.get(position), position);
  }

  @Override
  public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SearchResultHolder(inflater.inflate(R.layout.item_search_entry, parent, false));
  }

  public class SearchResultHolder extends RecyclerView.ViewHolder {

    private ImageView deleteButton;
    private TextView text;
    private SyvovanImageView icon;

    SearchResultHolder(View itemView) {
      super(itemView);
      deleteButton = (ImageView) itemView.findViewById(R.id.delete_item);
      text = (TextView) itemView.findViewById(R.id.text);
      icon = (SyvovanImageView) itemView.findViewById(R.id.icon);
    }

    /**
     * Does nothing while no delete listener is set; any removal of the row is left to the
     * callback.
     */
    private void onDeleteClicked(View v) {
      if (deleteListener != null)
        deleteListener.onSelected((int) v.getTag());
    }

    private void onItemClicked(View v) {
      // The tag holds the position from the last bind and is looked up in the current items list.
      int pos = (int) v.getTag();
      if (itemListener != null)
        itemListener.onItemClick(items.get(pos), pos);
    }


    public void bind(FeedItem item, int position) {
      text.setText(item.text);
      deleteButton.setTag(position);
      itemView.setTag(position);

      // The icon is hidden with GONE when the item has no icon URL so the text takes the space,
      // but the image request below is still made.
      icon.setVisibility(item.icon != null ? View.VISIBLE : View.GONE);
      icon.setImageLoaderType(ImageLoaderType.SMALL);

      deleteButton.setOnClickListener(this::onDeleteClicked);
      // The icon URL is rewritten with the detailed quality string before loading.
      icon.loadImage(AppUtils.withImageQuality(item.icon, inflater.getContext().getString(R.string.detailed)), null);
      itemView.setOnClickListener(this::onItemClicked);
    }
  }

  /**
   * Stores the callback that onItemClicked notifies on row taps.
   */
  public void setItemClickListener(ProgressCallback deleteListener) {
    this.itemListener = deleteListener;
  }

  public void setDeleteListener(IndexCallback deleteListener) {
    this.deleteListener = deleteListener;
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, but onBindViewHolder reads items directly.
    return items != null ? items.size() : 0;
  }
}
