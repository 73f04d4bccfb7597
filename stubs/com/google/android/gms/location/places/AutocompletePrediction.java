// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction:
// one suggested place; a given CharacterStyle marks where the typed text occurs in the text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String fullText;
    private final String query;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText,
                           String fullText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
        this.fullText = fullText == null ? "" : fullText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle matchStyle) {
        if (matchStyle == null || query.isEmpty()) {
            return text;
        }
        int at = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (at < 0 || at + query.length() > text.length()) {
            return text;
        }
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(CharacterStyle.wrap(matchStyle), at, at + query.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    @Override
    public String toString() {
        return fullText;
    }
}
