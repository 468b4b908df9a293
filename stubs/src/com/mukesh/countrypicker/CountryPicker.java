package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the country picker library (com.mukesh:country-picker, not served; see README):
 * the countries and dial codes libphonenumber knows, named in the device's language, picked from a
 * list dialog.
 */
public class CountryPicker {
    public static final int SORT_BY_NONE = 0;
    public static final int SORT_BY_NAME = 1;

    private final Builder builder;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(Builder builder) {
        this.builder = builder;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) {
            countries.add(new Country(region, new Locale("", region).getDisplayCountry(),
                    "+" + util.getCountryCodeForRegion(region)));
        }
        // Any other sortBy value keeps the order in which getSupportedRegions iterates.
        if (builder.sortBy == SORT_BY_NAME) {
            Collections.sort(countries, Comparator.comparing(Country::getName));
        }
    }

    public Country getCountryByISO(String code) {
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    public void showDialog(Activity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
        }
        new AlertDialog.Builder(activity, builder.style)
                .setItems(names, (dialog, which) -> {
                    if (builder.listener != null) {
                        builder.listener.onSelectCountry(countries.get(which));
                    }
                })
                .show();
    }

    public static class Builder {
        private int sortBy = SORT_BY_NONE;
        private int style;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder sortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        /**
         * The theme, and the context passed to with, are ignored here; only style reaches the
         * dialog, where a style of 0 gives the default dialog theme.
         */
        public Builder theme(int theme) {
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
