/*
 * Lists sort names as tappable rows and bolds the one that matches the stored autoplay setting.
 * Binding reads that setting from the AppPreferences singleton each time. A tap passes the chosen
 * name to the TextCallback and then rebinds every row, so the bold row follows whatever the
 * setting holds once the callback returns.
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

public class AutoplayListAdapter extends RecyclerView.Adapter<AutoplayListAdapter.ViewHolder> {

    private List<String> sortNames;
    private Context context;
    private TextCallback listener;
    private AppPreferences translations;

    public AutoplayListAdapter(List<String> sortNames, Context context, TextCallback listener) {
        this.sortNames = sortNames;
        this.context = context;
        this.listener = listener;
        this.translations = AppPreferences.getInstance();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final String sortName = sortNames.get(i);
        viewHolder.tvSortName.setText(sortName);

        // The match ignores case, so a stored value of "off" bolds a row titled "Off". Both
        // branches set a typeface because a recycled row may carry the other one.
        boolean isAutoplayName = translations.getAutoplaySetting("Autoplay").equalsIgnoreCase(sortName);
        if (isAutoplayName) {
            viewHolder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_bold.ttf"));
        } else {
            viewHolder.tvSortName.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/primary_regular.ttf"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sort, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sortNames != null ? sortNames.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_sort_name)
        TextView tvSortName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the text view takes clicks, so taps elsewhere in the row do nothing.
            tvSortName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onValue(sortNames.get(getAdapterPosition()));
            // All rows are rebound, which is needed to move the bold typeface off the previous
            // choice.
            notifyDataSetChanged();
        }
    }
}
