/*
 * Shows a country picker sheet. The options come from the "countryFilters" argument parsed by
 * Gson, and the position passed as "selectedPosition" is the baseline. Each pick from the list
 * adapter goes through updateDoneButton, which enables the done icon only when the pick differs
 * from that baseline. Tapping done posts a CountryFiltersLoadEvent with the last pick on the
 * default EventBus and closes the sheet.
 */
package com.syvovan.android.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.syvovan.android.CountryFiltersLoadEvent;
import com.syvovan.android.R;
import com.syvovan.android.adapters.CountryFilterListAdapter;
import com.syvovan.android.api.data.filter.OptionGroup;
import com.syvovan.android.callbacks.IndexCallback;

import org.greenrobot.eventbus.EventBus;

public class SyvovanCountriesBottomSheet extends ExpandableBottomSheetDialog {

    /**
     * Last position reported by the adapter; stays -1 until the first pick.
     */
    int selectedPosition = -1;
    int originalPosition = -1;
    @BindView(R.id.rv_filter_list)
    RecyclerView rvFiltersList;
    @BindView(R.id.iv_done)
    ImageView ivDone;
    @BindView(R.id.tv_filter_title)
    TextView tvFilterTitle;
    private OptionGroup countryFilters;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.bottom_sheet_country_filters, null);
        // Binding must happen before setupList, which uses the bound views; the result is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        countryFilters = new Gson().fromJson(getArguments().getString("countryFilters"), OptionGroup.class);
        // Bundle.getInt yields 0 when the key is absent.
        originalPosition = getArguments().getInt("selectedPosition");
        setupList();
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


    /**
     * Example: with originalPosition 2, picking 5 enables done with the selected icon, and picking
     * 2 again disables it. Either way the pick is stored for onDoneClick.
     */
    private void updateDoneButton(int selectedPosition) {
        if (originalPosition != selectedPosition) {
            ivDone.setEnabled(true);
            ivDone.setImageResource(R.drawable.done_icon_selected);
        } else {
            ivDone.setEnabled(false);
            ivDone.setImageResource(R.drawable.done_icon);
        }
        this.selectedPosition = selectedPosition;
    }

    public void setupList() {
        tvFilterTitle.setText("Select Country");
        rvFiltersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvFiltersList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        rvFiltersList.addItemDecoration(dividerItemDecoration);
        rvFiltersList.setVisibility(View.VISIBLE);
        CountryFilterListAdapter countryFilterListAdapter = new CountryFilterListAdapter(countryFilters.options, getContext(), new IndexCallback() {
            @Override
            public void onSelected(int position) {
                updateDoneButton(position);
            }
        });
        rvFiltersList.setAdapter(countryFilterListAdapter);

    }

    @OnClick(R.id.iv_done)
    public void onDoneClick(View view) {
        // Posts whatever was stored last, which is -1 if no pick was made.
        CountryFiltersLoadEvent countryFiltersLoadEvent = new CountryFiltersLoadEvent(selectedPosition);
        EventBus.getDefault().post(countryFiltersLoadEvent);
        dismiss();
    }

}
