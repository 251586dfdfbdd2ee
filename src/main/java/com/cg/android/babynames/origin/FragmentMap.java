package com.cg.android.babynames.origin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

/**
 * Shows one origin on a map. The origin id comes from the arguments under
 * CgUtils.MEANING_ORIGIN_ID.
 */
public class FragmentMap extends Fragment {
    int originId;
    TextView txtBaby;
    private GoogleMap mMap;
    Context mContext;
    public static FragmentMap newInstance() {
        return new FragmentMap();
    }

    public FragmentMap() {
    }

    @SuppressLint("ValidFragment")
    public FragmentMap(Context context) {
        this.mContext = context;

    }

    OriginEntity originEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments Bundle must be set before the fragment is added, or this throws. A missing
        // key yields id 0.
        originId = getArguments().getInt(CgUtils.MEANING_ORIGIN_ID);
        // mContext is filled from the host in onAttach, however the fragment was created.
        originEntity = BabyNamesDB.getOriginNameById(mContext, originId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_name_origin_map, container, false);

        ((MapView) view.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Jumps straight to zoom 15 on the origin, then animates out to zoom 10 over 1000
                // ms.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude()), 15f));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 1000, null);
                setUpMapIfNeeded();
            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that the map has been delivered.
        if (mMap != null) {
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Adds a marker at the origin's location.
     * <p>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        CgUtils.showLog("", "Set maker-->");

        // The marker sits at the same coordinates the camera centres on and is titled with the
        // origin name.
        mMap.addMarker(new MarkerOptions().position(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude())).title(originEntity.getOriginName()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(getClass().getName(), "OnDestroyView");
        // Removes the map fragment registered under R.id.mapView, if any, from the activity's
        // manager when this view goes away. A later inflate of the same layout then does not find
        // one already registered under that id. The layout's plain map view registers none.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        Fragment externalFragment = fm.findFragmentById(R.id.mapView);
        if (externalFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(externalFragment);
            ft.commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(getClass().getName(), "OnDestroy");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(getClass().getName(), "OnDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Map", "mapfragment");
    }
}
