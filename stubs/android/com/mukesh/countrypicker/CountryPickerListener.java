/*
 * Stand-in for country-picker-android's CountryPickerListener (see CountryPicker).
 */
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    /** dialCode is "" and flagDrawableResID 0: the stand-in knows neither. */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
