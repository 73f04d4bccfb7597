// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter:
// the place type the predictions are restricted to (a Place.TYPE_* value).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
