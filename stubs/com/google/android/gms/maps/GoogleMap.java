// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: no map is drawn; the
// camera position is kept and written as text in the SupportMapFragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class GoogleMap {
    private final TextView label;
    private CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

    GoogleMap(TextView label) {
        this.label = label;
        show();
    }

    public void moveCamera(CameraUpdate update) {
        position = update.position;
        show();
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    private void show() {
        label.setText(String.format(Locale.US, "%.6f, %.6f\nzoom %.1f",
                position.target.latitude, position.target.longitude, position.zoom));
    }
}
