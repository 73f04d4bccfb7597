package com.galvoto.www.fmp.adapter;

import android.content.Context;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.model.Breed;
import com.galvoto.www.fmp.webapi.APIService;

import java.util.List;

/**
 * Suggests the breeds of one pet type (1 dog, the default, or 2 cat) whose name matches the typed
 * text, from the web API; shown in the app's language.
 */
public class BreedAutocompleteAdapter extends AutocompleteAdapter<Breed> {

    private volatile int petTypeId = 1;

    public BreedAutocompleteAdapter(Context context) {
        super(context);
    }

    public void setPetTypeId(int petTypeId) {
        this.petTypeId = petTypeId;
    }

    @Override
    protected List<Breed> find(String text) {
        return fetch(APIService.createWebApi().findBreeds(petTypeId, text));
    }

    @Override
    protected CharSequence label(Breed breed) {
        return context.getString(R.string.LANG).equals("EN") ? breed.getEn_name() : breed.getSp_name();
    }
}
