// Stand-in for the Google Maps SDK class of the same name (play-services-maps). The served
// SDK draws nothing and never calls back on a machine without the Google Play services app,
// which no machine here has, so this plain map lets the app and its tests run.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a {@link GoogleMap}, made by {@link GoogleMap#addMarker}. Equality is identity, so
 * it can be a map key.
 */
public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;

    /** Called by {@link GoogleMap#addMarker}; map may be null for a marker on no map. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Shows this marker's info window on its map, as a tap on the marker does. */
    public void showInfoWindow() {
        if (map != null) {
            map.showInfoWindow(this);
        }
    }

    /** Hides this marker's info window if it is the one shown. */
    public void hideInfoWindow() {
        if (map != null && isInfoWindowShown()) {
            map.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return map != null && map.getInfoWindowMarker() == this;
    }
}
