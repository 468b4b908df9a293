package com.mukesh.countrypicker;

/**
 * Stand-in for the country picker library's country (the library is not served; see README).
 */
public class Country {
    private final String code;
    private final String name;
    private final String dialCode;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * No flag art ships here: a plain grey placeholder.
     */
    public int getFlag() {
        return android.R.color.darker_gray;
    }
}
