// Stand-in for the Google Maps SDK class of the same name (play-services-maps). The served
// SDK draws nothing and never calls back on a machine without the Google Play services app,
// which no machine here has, so this plain map lets the app and its tests run.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map shown by a {@link MapView}: keeps its markers, camera target and zoom, listeners and
 * the marker whose info window is shown. Camera changes take effect at once.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Supplies the view shown for a marker's info window. */
    public interface InfoWindowAdapter {
        /** The whole window, or null to use {@link #getInfoContents} inside a default frame. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window showing the title. */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
        view.requestLayout();
        view.invalidate();
    }

    /** Moves the camera at once, then calls callback.onFinish() if there is a callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Stand-in getter: where the camera points. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Stand-in getter: the camera zoom (256 px * 2^zoom around the world). */
    public float getCameraZoom() {
        return cameraZoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every marker and the info window shown. */
    public void clear() {
        hideInfoWindow();
        markers.clear();
        view.invalidate();
    }

    /** Stand-in getter: the markers added so far, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * Stand-in: shows the marker's info window (what a tap on the marker does), replacing any
     * other one. Used by {@link Marker#showInfoWindow()}.
     */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        view.showInfoWindow(marker);
    }

    /** Stand-in: hides the info window shown, if any. Used by {@link Marker#hideInfoWindow()}. */
    public void hideInfoWindow() {
        infoWindowMarker = null;
        view.hideInfoWindow();
    }

    /** Stand-in getter: the marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * Stand-in: what a tap on the shown info window does, calling the info window click listener
     * with its marker. Does nothing when no window is shown or no listener is set.
     */
    public void performInfoWindowClick() {
        Marker marker = infoWindowMarker;
        if (marker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
