/*
 * Stand-in for country-picker-android's Country (com.mukesh.countrypicker, which no registry serves;
 * see CountryPicker): a country from the platform's own ISO 3166 codes, named in the device's language.
 */
package com.mukesh.countrypicker;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {
    /**
     * This stub has no getCode(), unlike the library's Country, so only this package can read the
     * code.
     */
    final String code;
    private final String name;

    private Country(String code) {
        this.code = code;
        this.name = new Locale("", code).getDisplayCountry();
    }

    public String getName() {
        return name;
    }

    /** The country of a two-letter ISO code (any case), or null for an unknown code. */
    public static Country getCountryByISO(String code) {
        String upper = code.toUpperCase(Locale.ROOT);
        for (String iso : Locale.getISOCountries()) {
            if (iso.equals(upper))
                return new Country(iso);
        }
        return null;
    }

    /** The country of a name in the device's language or in English (any case), or null. */
    public static Country getCountryByName(String name) {
        for (String iso : Locale.getISOCountries()) {
            Locale country = new Locale("", iso);
            if (name.equalsIgnoreCase(country.getDisplayCountry()) || name.equalsIgnoreCase(country.getDisplayCountry(Locale.ENGLISH)))
                return new Country(iso);
        }
        return null;
    }

    /** Every country, sorted by name. */
    static List<Country> all() {
        List<Country> countries = new ArrayList<>();
        for (String iso : Locale.getISOCountries())
            countries.add(new Country(iso));
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, (a, b) -> collator.compare(a.name, b.name));
        return countries;
    }

    /** The name, as the picker's list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
