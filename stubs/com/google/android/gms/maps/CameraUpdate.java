// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move,
// made by CameraUpdateFactory and applied with GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
