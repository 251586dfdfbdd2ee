// Stand-in for the Google Maps SDK class of the same name (play-services-maps). The served
// SDK draws nothing and never calls back on a machine without the Google Play services app,
// which no machine here has, so this plain map lets the app and its tests run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Makes {@link CameraUpdate}s. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
