/*
 * Lets the user edit a filter set in a bottom sheet and send it back. The arguments supply the
 * current filters and the defaults as JSON, plus a title and a screen hash. filterData is the
 * working copy, handed to NewFilterListAdapter with this sheet as its FilterChangeListener. Every
 * onFilterChanged call re-serializes filterData and compares it with the two argument strings:
 * reset is enabled when it differs from the defaults, apply when it differs from what the sheet
 * opened with. Apply runs validateSelections, then posts a NewFiltersLoadEvent and dismisses;
 * reset asks for confirmation and reloads a copy of the defaults.
 */
package com.syvovan.android.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.syvovan.android.NewFiltersLoadEvent;
import com.syvovan.android.R;
import com.syvovan.android.adapters.NewFilterListAdapter;
import com.syvovan.android.adapters.NewFilterSectionListAdapter;
import com.syvovan.android.api.data.filter.NewFilter;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.api.data.filter.NewFilterOption;
import com.syvovan.android.api.data.filter.NewFilterSection;
import com.syvovan.android.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class SyvovanFiltersBottomSheet extends ExpandableBottomSheetDialog implements NewFilterSectionListAdapter.FilterChangeListener {

    private NewFilterData filterData;
    private NewFilterData defaultFilterData;
    private Gson gson = new Gson();

    @BindView(R.id.rv_filter_list)
    RecyclerView rvFilterList;
    @BindView(R.id.tv_filter_title)
    TextView tvFilterTitle;
    @BindView(R.id.tv_no_filter)
    TextView tvNoFilter;
    @BindView(R.id.bt_reset)
    Button btReset;
    @BindView(R.id.bt_apply)
    Button btApply;
    @BindView(R.id.ll_buttons)
    LinearLayout llButtonsLayout;
    private String sheetTitle;
    /**
     * Passed through unchanged in the apply event.
     */
    private int screenHash;
    /**
     * Raw defaults argument, kept for the string comparison in hasChangesFromDefaults.
     */
    private String defaultFiltersJson;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.bottom_sheet_filters_dialog, null);
        // Views must be bound before setupFilters, which reads and styles them; the unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        defaultFilterData = gson.fromJson(getArguments().getString("defaultFilters"), NewFilterData.class);
        filterData = gson.fromJson(getArguments().getString("filters"), NewFilterData.class);
        sheetTitle = getArguments().getString("title");
        screenHash = getArguments().getInt("screenHash");
        defaultFiltersJson = getArguments().getString("defaultFilters");
        setupFilters(filterData);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void reloadFilters() {
        // Without parsed defaults, reset leaves the current selections as they are.
        if (defaultFilterData == null) return;
        // Deep copy of the defaults through a JSON round trip
        Gson tempGson = new Gson();
        filterData = tempGson.fromJson(tempGson.toJson(defaultFilterData), NewFilterData.class);
        // setupFilters sets an adapter only when the content was non-empty. Without one, the
        // sheet is set up again from the restored data.
        NewFilterListAdapter newFilterListAdapter = (NewFilterListAdapter) rvFilterList.getAdapter();
        if (newFilterListAdapter == null) {
            setupFilters(filterData);
            return;
        }
        // The existing adapter takes the restored list, then onFilterChanged recomputes both
        // buttons against the restored data.
        newFilterListAdapter.setFilters(filterData.getContent());
        onFilterChanged();
    }

    /**
     * True when Gson's serialization of the working copy differs, ignoring case, from the raw
     * defaults argument; this drives the reset button.
     */
    private boolean hasChangesFromDefaults() {
        String filtersJSON = new Gson().toJson(filterData);
        return !defaultFiltersJson.equalsIgnoreCase(filtersJSON);
    }
    /**
     * Same test against the "filters" argument, so apply stays disabled until something differs
     * from the state the sheet opened with.
     */
    private boolean hasChangesFromArgs() {
        String filtersJSON = new Gson().toJson(filterData);
        String argsFilter = getArguments().getString("filters");
        return !argsFilter.equalsIgnoreCase(filtersJSON);
    }
    /**
     * Also called again by reloadFilters when the list has no adapter.
     */
    public void setupFilters(NewFilterData filterData) {
        tvFilterTitle.setText(sheetTitle);
        rvFilterList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvFilterList.setLayoutManager(layoutManager);
        // A null or empty content list shows the no-filter text and sets no adapter. In both
        // branches onFilterChanged runs afterwards, so the buttons match the data.
        if (filterData.getContent() == null || filterData.getContent().size() <= 0) {
            rvFilterList.setVisibility(View.GONE);
            tvNoFilter.setVisibility(View.VISIBLE);
        } else {
            tvNoFilter.setVisibility(View.GONE);
            rvFilterList.setVisibility(View.VISIBLE);
            NewFilterListAdapter filterListAdapter = new NewFilterListAdapter(filterData.getContent(), getContext(), this);
            rvFilterList.setAdapter(filterListAdapter);
        }
        onFilterChanged();
    }

    /**
     * Sections with no selection rule, or whose rule does not demand at least one option, always
     * pass; the others pass when any option is selected. The first failing section stops the scan,
     * shows a message and returns false. For example, a section named Price that requires one
     * option, with none selected, yields: Please select at least one "Price" filter.
     */
    private boolean validateSelections() {
        boolean validated = true;
        for (NewFilter filter : filterData.getContent()) {
            for (NewFilterSection filterSection : filter.getSections()) {
                boolean selectedSection = false;
                if (filterSection.getSelection() == null || !filterSection.getSelection().isAtleastOne()) {
                    selectedSection = true;
                } else {
                    for (NewFilterOption filterOption : filterSection.getOptions()) {
                        if (filterOption.isSelected()) {
                            selectedSection = true;
                        }
                    }
                }
                if (!selectedSection) {
                    validated = false;
                    showMessage("Please select at least one \"" + filterSection.getSectionNameValue() + "\" filter", null);
                    return validated;
                }
            }
        }
        return validated;
    }
    @Override
    public void onFilterChanged() {
        // Reset and apply are styled independently. Each gets white text and the active background
        // when enabled, and the grey background with the theme's light text colour when disabled.
        if (hasChangesFromDefaults()) {
            btReset.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btReset.setEnabled(true);
            btReset.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_background));
        } else {
            btReset.setEnabled(false);
            btReset.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_grey_background));
            btReset.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeLightTextColor));
        }
        if (hasChangesFromArgs()) {
            btApply.setEnabled(true);
            btApply.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btApply.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_background));
        } else {
            btApply.setEnabled(false);
            btApply.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_grey_background));
            btApply.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeLightTextColor));
        }
    }

    public void showMessage(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.SyvovanDialogStyle);
        // Turns each literal backslash-n pair in the text into a real line break.
        builder.setMessage(message.replace("\\n", "\n"));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, id) -> {
                    // The listener is optional; with null, OK just closes the dialog.
                    if (onClickListener != null) {
                        onClickListener.onClick(dialog, id);
                    }
                });
        AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(true);
    }


    @OnClick(R.id.bt_apply)
    public void onDoneClick(View view) {
        if (validateSelections()) {
            NewFiltersLoadEvent newFiltersLoadEvent =
                    new NewFiltersLoadEvent(filterData, sheetTitle.equalsIgnoreCase("SORT BY"), screenHash);
            EventBus.getDefault().post(newFiltersLoadEvent);
            dismiss();
        }
    }
    @OnClick(R.id.bt_reset)
    public void onResetClick(View view) {
        // Only the confirm action is wired; it reaches reloadFilters through onResetConfirmed.
        AppUtils.showConfirmDialog(getContext(), null,
                "Are you sure you want to reset?", "Yes, Reset",
                null, "No",
                (dialogInterface, which) -> onResetConfirmed(dialogInterface, which), null,
                null, false);
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        reloadFilters();
    }

    @Override
    protected void setExpandOnShow() {
        // Expands the sheet fully each time the dialog is shown, by fetching the Material sheet
        // container through its design_bottom_sheet id.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
    }

}
