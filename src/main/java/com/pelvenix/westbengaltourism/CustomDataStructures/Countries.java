/*
 * Pairs a country's code and name with its currency code, all fixed at construction.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable country entry. toString gives the country name, so an adapter or spinner shows
 * the name.
 */
public class Countries {
    private final String countryCode;
    private final String countryName;
    private final String currencyCode;

    public Countries(String countryCode, String countryName, String currencyCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.currencyCode = currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        // The codes are left out of this text. Code that needs them must call the getters on the
        // selected object rather than read its displayed text.
        return countryName;
    }
}
