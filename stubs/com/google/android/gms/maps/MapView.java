// Stand-in for the Google Maps SDK class of the same name (play-services-maps). The served
// SDK draws nothing and never calls back on a machine without the Google Play services app,
// which no machine here has, so this plain map lets the app and its tests run.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * A light-blue surface with each marker drawn as a small red circle, placed by an
 * equirectangular projection around the camera target (256 px * 2^zoom for 360 degrees of
 * longitude, scaled by screen density). A tap on a marker shows its info window as a child view
 * above the marker; a tap on that window calls the map's info window click listener.
 */
public class MapView extends FrameLayout {
    private static final int SEA = 0xFFAAD3DF;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GoogleMap map;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(SEA);
        markerPaint.setColor(Color.RED);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Calls back at once, on the calling thread, always with this view's one map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        callback.onMapReady(map);
    }

    /** Stand-in: where a point is drawn in this view, in px from its top-left corner. */
    public PointF toScreenPoint(LatLng point) {
        LatLng target = map == null ? new LatLng(0, 0) : map.getCameraTarget();
        float zoom = map == null ? 2 : map.getCameraZoom();
        double pxPerDegree = 256 * density * Math.pow(2, zoom) / 360.0;
        double dLng = ((point.longitude - target.longitude) % 360 + 540) % 360 - 180;
        double dLat = point.latitude - target.latitude;
        return new PointF((float) (getWidth() / 2.0 + dLng * pxPerDegree),
                (float) (getHeight() / 2.0 - dLat * pxPerDegree));
    }

    /** Stand-in getter: the info window view shown, or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    private float markerRadius() {
        return 6 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreenPoint(marker.getPosition());
            canvas.drawCircle(p.x, p.y, markerRadius(), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null) {
                hit.showInfoWindow();
            } else {
                map.hideInfoWindow();
            }
        }
        return true;
    }

    /** The topmost (last added) marker within a finger's reach of (x, y), or null. */
    private Marker markerAt(float x, float y) {
        float reach = Math.max(markerRadius() * 2, 16 * density);
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            PointF p = toScreenPoint(markers.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach) {
                return markers.get(i);
            }
        }
        return null;
    }

    void showInfoWindow(Marker marker) {
        hideInfoWindow();
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null) {
                TextView title = new TextView(getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            FrameLayout frame = new FrameLayout(getContext());
            int pad = (int) (8 * density);
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            detach(contents);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        window.setOnClickListener(v -> map.performInfoWindowClick());
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map == null ? null : map.getInfoWindowMarker();
        if (infoWindow != null && marker != null) {
            PointF p = toScreenPoint(marker.getPosition());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = Math.round(p.x - w / 2f);
            int t = Math.round(p.y - markerRadius() - h);
            infoWindow.layout(l, t, l + w, t + h);
        }
    }
}
