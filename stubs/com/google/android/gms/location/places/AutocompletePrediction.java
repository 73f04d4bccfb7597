// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction:
// one suggested place (the style argument is taken and not applied: the app passes none).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText == null ? "" : fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    @Override
    public String toString() {
        return fullText;
    }
}
