/*
 * Supplies place predictions to the base autocomplete adapter. find runs on the filter's worker
 * thread and blocks on the Places request, copies the predictions out of the returned buffer and
 * releases it. label gives each prediction's full text, used for its row and for the field.
 */
package com.galvoto.www.fmp.adapter;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggests places for the typed text through the Places API, within bounds (null: anywhere) and
 * the filter. The client must be connected while the user types.
 */
public class PlaceAutocompleteAdapter extends AutocompleteAdapter<AutocompletePrediction> {

    /**
     * The adapter never connects or disconnects this client; it only uses it.
     */
    private final GoogleApiClient googleApiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter filter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        super(context);
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.filter = filter;
    }

    @Override
    protected List<AutocompletePrediction> find(String text) {
        // await blocks the worker thread for up to 60 seconds. A timeout comes back as a buffer
        // whose status is not a success, which gives no suggestions.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, text, bounds, filter)
                .await(60, TimeUnit.SECONDS);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (buffer.getStatus().isSuccess()) {
            for (AutocompletePrediction prediction : buffer)
                predictions.add(prediction);
        }
        // The buffer is released on both paths, whether or not the request succeeded.
        buffer.release();
        return predictions;
    }

    @Override
    protected CharSequence label(AutocompletePrediction prediction) {
        // A null style means the full text carries no highlighting of the matched part.
        return prediction.getFullText(null);
    }
}
