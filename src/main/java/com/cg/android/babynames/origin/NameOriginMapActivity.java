/*
 * Shows on a map where a name's origin lies. onCreate reads the origin id from the launching
 * intent's extras, loads the OriginEntity through BabyNamesDB, and asks the MapView for its map
 * asynchronously. When the map arrives, the camera centres on the origin's latitude and longitude
 * at zoom 5. setUpMapIfNeeded adds a marker only after mMap has been set by that callback, so
 * calls made before it do nothing.
 */
package com.cg.android.babynames.origin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class NameOriginMapActivity extends FragmentActivity {

    private Toolbar mToolbar;
    private TextView mainTitleTextView;

    OriginEntity originEntity;

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_origin_map);
            Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry CgUtils.MEANING_ORIGIN_ID; without extras originEntity stays null
        // and onMapReady cannot read coordinates from it.
        if (bundle != null) {
            int origin_id = bundle.getInt(CgUtils.MEANING_ORIGIN_ID);
            CgUtils.showLog("", "Origin_id-->" + origin_id);
            originEntity = BabyNamesDB.getOriginNameById(NameOriginMapActivity.this, origin_id);
        }
        setUpMapIfNeeded();
        ((MapView) findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Jumps straight to the origin at zoom 5, then animates to the same zoom over 1000
                // ms.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(originEntity.getOriginLatitude(),originEntity.getOriginLongitude()),5));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(5), 1000, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        // The marker is only added once a map is available
        if (mMap != null) {
            setUpMap();
        }
    }

    /**
     * Requires mMap to be non-null and originEntity to be loaded, since both are dereferenced
     * here.
     */
    private void setUpMap() {
        // For dropping a marker at a point on the Map

        mMap.addMarker(new MarkerOptions().position(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude())).title("Marker"));

    }
}
