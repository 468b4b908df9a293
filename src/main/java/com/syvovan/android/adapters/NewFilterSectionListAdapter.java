/*
 * Draws each filter section as a row of option chips, each a TextView built in code. Sections with
 * the format name "horizontal" use a flow layout; all others use a vertical linear layout. Each
 * chip's selection is held twice: as a Boolean tag on the view and as the selected flag of the
 * option objects with the same display text. Taps keep the two in step. Sections with no selection
 * rules or multi rules toggle chips, where "All" and the other options exclude each other. Other
 * sections allow one chip only. The change listener is told after every tap.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nex3z.flowlayout.FlowLayout;
import com.syvovan.android.R;
import com.syvovan.android.api.data.filter.NewFilterOption;
import com.syvovan.android.api.data.filter.NewFilterSection;
import com.syvovan.android.api.data.filter.SelectionRules;
import com.syvovan.android.util.AppUtils;

import java.util.List;

public class NewFilterSectionListAdapter extends RecyclerView.Adapter<NewFilterSectionListAdapter.ViewHolder> {


    private Context context;
    private List<NewFilterSection> sections;
    private FilterChangeListener listener;

    private LayoutInflater inflater;

    public NewFilterSectionListAdapter(List<NewFilterSection> sections, Context context, FilterChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public NewFilterSectionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_new_section_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(NewFilterSectionListAdapter.ViewHolder viewHolder, int index) {
        NewFilterSection section = sections.get(index);

        if (!TextUtils.isEmpty(section.getSectionNameValue())) {
            viewHolder.tvFilterSectionName.setText(section.getSectionNameValue());
            viewHolder.tvFilterSectionName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvFilterSectionName.setVisibility(View.GONE);
        }

        // "horizontal" is compared ignoring case. A null, empty or any other format name falls to
        // the vertical layout.
        if (TextUtils.isEmpty(section.getSectionFormatName()) || !section.getSectionFormatName().equalsIgnoreCase("horizontal")) {
            viewHolder.flSection.setVisibility(View.GONE);
            viewHolder.llVerticalSection.setVisibility(View.VISIBLE);
            // The chips are rebuilt on each bind and attached to whichever container is shown.
            addOptionViews(viewHolder.llVerticalSection, section);
        } else {
            viewHolder.flSection.setVisibility(View.VISIBLE);
            viewHolder.llVerticalSection.setVisibility(View.GONE);
            addOptionViews(viewHolder.flSection, section);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Called with no arguments after each option tap. Receivers must read the new state from the
     * filter option objects.
     */
    public interface FilterChangeListener {
        void onFilterChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_section)
        FlowLayout flSection;

        @BindView(R.id.ll_vertical_section)
        LinearLayout llVerticalSection;

        @BindView(R.id.tv_filter_section_name)
        TextView tvFilterSectionName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * optionView and view are the same TextView when called from addOptionViews. viewGroup holds
     * the section's chips, each tagged with a Boolean.
     */
    private void onOptionClicked(NewFilterSection section, ViewGroup viewGroup, TextView optionView, View view) {
        SelectionRules rules = section.getSelection();
        if (rules == null || rules.isMulti()) {
            // Multi-select: toggle the tapped option; "All" and the other options exclude each other
            Boolean selected = (Boolean) !(boolean) optionView.getTag();
            if (selected) {
                optionView.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterSelectedAppearance);
                optionView.setBackground(ResourcesCompat.getDrawable(viewGroup.getResources(), R.drawable.filter_selected_background, null));
                optionView.setBackgroundResource(R.drawable.filter_selected_background);
            } else {
                optionView.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterAppearance);
                optionView.setBackgroundResource(R.drawable.filter_un_selected_background);
            }
            // Options are matched to the chip by display text, ignoring case, so every option with
            // the same text gets the new state.
            for (NewFilterOption option : section.getOptions()) {
                if (option.getDisplay().equalsIgnoreCase(((TextView) view).getText().toString())) {
                    option.setSelected(selected);
                }
            }
            optionView.setTag(selected);


            // Selecting "All" clears every other chip, and selecting any other chip clears "All".
            // Deselecting a chip changes nothing else. For example, with All selected, tapping
            // Rock selects Rock and clears All.
            if (optionView.getText().toString().equalsIgnoreCase("All") && selected) {
                deselectOthers(viewGroup, section, optionView, view);
            } else {
                if (selected) {
                    resetAllOption(viewGroup, section, optionView);
                }
            }
        } else {
            // Single-select: only the tapped option stays selected
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // The cast holds because addOptionViews fills the container only with TextViews.
                TextView child = (TextView) viewGroup.getChildAt(i);
                // Tapping the chip that is already selected keeps it selected, so a single-select
                // section can never be left empty by a tap.
                if (child == view) {
                    child.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterSelectedAppearance);
                    child.setBackgroundResource(R.drawable.filter_selected_background);
                    child.setTag(true);
                } else {
                    child.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterAppearance);
                    child.setBackgroundResource(R.drawable.filter_un_selected_background);
                    child.setTag(false);
                }
            }
            for (NewFilterOption option : section.getOptions()) {
                if (option.getDisplay().equalsIgnoreCase(((TextView) view).getText().toString())) {
                    option.setSelected(true);
                } else {
                    option.setSelected(false);
                }
            }
        }


        // The listener is optional, and a null one only skips the notification.
        if (listener != null) {
            listener.onFilterChanged();
        }
    }


    /**
     * Leaves only the tapped chip marked, in the views and in every option whose display text
     * differs from the tapped chip's.
     */
    private void deselectOthers(ViewGroup viewGroup, NewFilterSection section, TextView optionView, View view) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TextView child = (TextView) viewGroup.getChildAt(i);
            if (child != view) {
                child.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterAppearance);
                child.setBackgroundResource(R.drawable.filter_un_selected_background);
                child.setTag(false);
            }
        }
        for (NewFilterOption option : section.getOptions()) {
            if (!option.getDisplay().equalsIgnoreCase(((TextView) view).getText().toString())) {
                option.setSelected(false);
            }
        }
    }

    /**
     * Unmarks every chip and option whose text is "All", ignoring case. Nothing else changes.
     */
    private void resetAllOption(ViewGroup viewGroup, NewFilterSection section, TextView optionView) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TextView child = (TextView) viewGroup.getChildAt(i);
            if (child.getText().toString().equalsIgnoreCase("All")) {
                child.setTextAppearance(viewGroup.getContext(), R.style.TextNewFilterAppearance);
                child.setBackgroundResource(R.drawable.filter_un_selected_background);
                child.setTag(false);
            }
        }
        for (NewFilterOption option : section.getOptions()) {
            if (option.getDisplay().equalsIgnoreCase("All")) {
                option.setSelected(false);
            }
        }
    }

    private void addOptionViews(ViewGroup viewGroup, NewFilterSection section) {
        // Existing children are removed first, so rebinding a recycled row does not add a second
        // set of chips.
        viewGroup.removeAllViews();
        for (NewFilterOption option : section.getOptions()) {
            TextView optionView = new TextView(context);
            // Each chip gets a fixed height in dp converted to pixels, and the layout params below
            // ask for 35 dp.
            optionView.setHeight(AppUtils.dpToPx(30));
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/primary_regular.ttf");
            optionView.setTypeface(regular);
            if (option.isSelected()) {
                optionView.setTextAppearance(context, R.style.TextNewFilterSelectedAppearance);
                optionView.setBackgroundResource(R.drawable.filter_selected_background);
            } else {
                optionView.setTextAppearance(context, R.style.TextNewFilterAppearance);
                optionView.setBackgroundResource(R.drawable.filter_un_selected_background);
            }
            // The FlowLayout gets FrameLayout params and the vertical layout gets LinearLayout
            // params. Both use a 35 dp height and margins of 0 left, 10 top, 10 right and 5 bottom
            // dp.
            if (viewGroup instanceof FlowLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(35));
                params.setMargins(0, AppUtils.dpToPx(10), AppUtils.dpToPx(10), AppUtils.dpToPx(5));
                optionView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(35));
                params.setMargins(0, AppUtils.dpToPx(10), AppUtils.dpToPx(10), AppUtils.dpToPx(5));
                optionView.setLayoutParams(params);
            }
            optionView.setGravity(Gravity.CENTER);
            optionView.setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), 0);
            optionView.setText(option.getDisplay());
            // The tag starts from the option's stored state, so the first tap toggles the state
            // the model holds.
            optionView.setTag(option.isSelected());
            // The lambda keeps this section and container, so taps after a rebind act on the
            // section bound at the time the chip was made.
            optionView.setOnClickListener(v -> {
                onOptionClicked(section, viewGroup, optionView, v);
            });
            viewGroup.addView(optionView);
        }
    }
}
