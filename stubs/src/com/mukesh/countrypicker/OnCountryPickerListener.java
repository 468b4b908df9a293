package com.mukesh.countrypicker;

/**
 * Stand-in for the country picker library's selection listener (see README).
 */
public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
