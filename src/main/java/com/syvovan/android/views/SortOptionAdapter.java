/*
 * Renders the sort options in the sheet's spinner. The open dropdown styles each row from that
 * option's selected flag in the sheet's sortOptions, the same list the adapter was built from, so
 * the current choice shows bold in the theme text color and the others in regular weight and the
 * lighter theme color. The closed spinner shows the chosen label centred after a sort icon.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.filter.NewFilterOption;
import com.syvovan.android.util.AppUtils;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.List;

class SortOptionAdapter extends ArrayAdapter<NewFilterOption> {

    /**
     * Gives access to the sheet's sortOptions, resources and context.
     */
    final ReviewsLoadCallback callback;

    SortOptionAdapter (ReviewsLoadCallback callback1, Context context, int textViewResourceId, List<NewFilterOption> sources) {
        super(context, textViewResourceId, sources);
        callback = callback1;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // convertView is not passed on, so every dropdown row is inflated fresh and then styled.
        View view = super.getDropDownView(position, null, parent);
        view.setBackgroundResource(R.drawable.country_item_background);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // position indexes the same first-section option list the adapter was given.
        if (callback.sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions().get(position).isSelected()) {
            textView.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeTextColor));

            Typeface font = Typeface.createFromAsset(callback.sheet.getResources().getAssets(), "fonts/primary_bold.ttf");
            textView.setTypeface(font);
        } else {
            textView.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeLightTextColor));
            Typeface font = Typeface.createFromAsset(callback.sheet.getResources().getAssets(), "fonts/primary_regular.ttf");
            textView.setTypeface(font);
        }
        // Posted to the view's message queue, so the two-line limit with end ellipsis is applied
        // after this method returns.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setSingleLine(false);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        });

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view
                .findViewById(android.R.id.text1);
        // The icon sits to the left of the text and the text is centred in the closed spinner.
        textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(callback.getContext(), R.drawable.ic_sort_icn_with_alpha), null, null, null);
        textView.setGravity(Gravity.CENTER);
        return view;
    }
}
