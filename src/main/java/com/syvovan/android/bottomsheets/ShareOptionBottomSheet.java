/*
 * Shows share targets as ResolveInfo entries in a four-column grid and reports taps through a
 * ResolveCallback. onFinishInflate builds the layout and the grid, and only after that can
 * updateOptions fill or refresh the adapter, because before it no RecyclerView exists. The inner
 * adapter uses the outer listener: tapping an app calls onResolved, tapping the close button calls
 * onDismissed, and tapping the expand cell only changes the grid.
 */
package com.syvovan.android.bottomsheets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.callbacks.ResolveCallback;

import java.util.List;

public class ShareOptionBottomSheet extends FrameLayout {
    private RecyclerView recyclerView;
    private ResolveCallback actionListener;
    private TextView closeButton;

    public ShareOptionBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only notifies the listener, and the view does not hide itself here. With no listener set,
     * the tap does nothing.
     */
    private void onCloseClicked(View view){
        ResolveCallback actionListener = this.actionListener;
        if(actionListener != null){
            actionListener.onDismissed();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.share_options, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        this.closeButton  = (TextView) findViewById(R.id.button_close);
        this.closeButton.setOnClickListener(view -> onCloseClicked(view));

        // Four columns match the four cells shown while the list is collapsed, so the collapsed
        // grid fills exactly one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setBottomSheetActionListener(ResolveCallback listener) {
        this.actionListener = listener;
    }

    /**
     * The first call creates the adapter, whose constructor reshapes the given list. Later calls
     * hand the list to setOptions as it is, so no expand cell is added then.
     */
    public void updateOptions(List<ResolveInfo> options) {
        ShareOptionAdapter adapter = (ShareOptionAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setOptions(options);
        } else {
            adapter = new ShareOptionAdapter(this.getContext(), options);
            recyclerView.setAdapter(adapter);
        }
    }

    private class ShareOptionAdapter extends RecyclerView.Adapter<ShareOptionAdapter.ShareOptionViewHolder> {
        private List<ResolveInfo> options;
        private LayoutInflater inflater;
        private PackageManager packageManager;

        /**
         * Edits the caller's list in place. Four options or fewer are all shown, with no expand
         * cell.
         */
        public ShareOptionAdapter(Context context, List<ResolveInfo> options) {
            this.options = options;
            this.inflater = LayoutInflater.from(context);
            this.packageManager = context.getPackageManager();
            // With six apps A to F, removing index 1 drops B and leaves A C D E F. The insert then
            // gives A C D null E F, which shows A, C, D and the expand cell.
            if (this.options.size() > 4) {
                this.options.remove(1);
                // A null placeholder at position 3 keeps the grid collapsed to four cells until it is tapped.
                this.options.add(3, null);
            }
            notifyDataSetChanged();
        }

        /**
         * A tap on the null expand cell removes it, so A C D null E F becomes A C D E F and all
         * five are shown. A tap on an app passes that app to the listener.
         */
        private void onOptionClicked(int position, View view){
            ResolveInfo info = options.get(position);
            if(options.get(position) == null){
                options.remove(3);
                notifyDataSetChanged();
            }else if (actionListener != null) {
                actionListener.onResolved(info);
            }
        }

        /**
         * Replaces the list as given, without the collapse step that the constructor performs.
         */
        public void setOptions(List<ResolveInfo> options) {
            this.options = options;
            notifyDataSetChanged();
        }

        @Override
        public ShareOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = inflater.inflate(R.layout.item_share_option, parent, false);
            ShareOptionViewHolder viewHolder = new ShareOptionViewHolder(layout);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ShareOptionViewHolder holder, int position) {
            ResolveInfo info = options.get(position);
            holder.bind(info, packageManager);
            holder.itemView.setOnClickListener(view -> onOptionClicked(position, view));
        }

        /**
         * Reports four while index 3 holds the null placeholder, which hides every entry after it.
         * Otherwise every entry is counted.
         */
        @Override
        public int getItemCount() {
            return options.size() > 3 && options.get(3) == null ? 4 : options.size();
        }

        private class ShareOptionViewHolder extends RecyclerView.ViewHolder {
            private TextView labelView;
            private ImageView iconView;

            public ShareOptionViewHolder(View itemView) {
                super(itemView);
                labelView = (TextView) itemView.findViewById(R.id.option_text);
                iconView = (ImageView) itemView.findViewById(R.id.option_icon);
            }

            /**
             * The expand cell is a null option, so no label or icon is set here and the views are
             * left as they are.
             */
            public void bind(ResolveInfo option, PackageManager packageManager) {
                if (option != null) {
                    labelView.setText(option.loadLabel(packageManager));
                    iconView.setImageDrawable(option.loadIcon(packageManager));
                } 
            }
        }
    }
}
