package com.galvoto.www.fmp.adapter;

import android.content.Context;

import com.galvoto.www.fmp.model.Country;
import com.galvoto.www.fmp.webapi.APIService;

import java.util.List;

/**
 * Suggests the countries whose name matches the typed text, from the web API.
 */
public class CountryAutocompleteAdapter extends AutocompleteAdapter<Country> {

    public CountryAutocompleteAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<Country> find(String text) {
        return fetch(APIService.createWebApi().findCountries(text));
    }

    @Override
    protected CharSequence label(Country country) {
        return country.getName();
    }
}
