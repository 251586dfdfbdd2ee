/*
 * Shows a Google map either for a single baby name's origin or with one marker for every known
 * origin, with the mode chosen by the shared static flag isCallFromOrigin. When the flag is false,
 * onCreate reads the name, meaning and origin id from the arguments and looks up the origin, and
 * the map callback in onCreateView fills the text panel, positions the camera and calls
 * populateMarker. When it is true, onResume loads all origins in the background and populateMarker
 * adds markers, recording each marker's origin in the shared hashOrigin map that the info window
 * adapter and click listener read. The fragment forwards its lifecycle calls to the MapView, and
 * when a map was created onDestroy sets the flag back to true.
 */
package com.cg.android.babynames.origin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import static com.cg.android.babynames.utils.CgUtils.BABY_NAME;
import static com.cg.android.babynames.utils.CgUtils.BABY_NAME_GENDER;
import static com.cg.android.babynames.utils.CgUtils.BABY_NAME_MEANING;
import static com.cg.android.babynames.utils.CgUtils.MEANING_ORIGIN_ID;
import static com.cg.android.babynames.utils.CgUtils.getGenderColor;
import static com.cg.android.babynames.utils.CgUtils.hashOrigin;
import static com.cg.android.babynames.utils.CgUtils.isCallFromOrigin;
import static com.cg.android.babynames.utils.CgUtils.isInnerFragment;
import static com.cg.android.babynames.utils.CgUtils.isNetworkAvailable;
import static com.cg.android.babynames.utils.CgUtils.setFontTrebuchetMsRegular;
import static com.cg.android.babynames.utils.CgUtils.showLog;
import static com.cg.android.babynames.utils.CgUtils.showSnackBar;

public class FragmentMapView extends Fragment {

    String TAG = FragmentMapView.class.getName();
    /**
     * Stays null when MapsInitializer does not report SUCCESS, so every lifecycle forwarder checks
     * it first.
     */
    MapView mapView;

    /**
     * Filled by the list constructor or by onResume's background load, and read by populateMarker
     * only in list mode.
     */
    List<OriginEntity> originEntityList;

    /**
     * Origin for the marker whose info window contents were built most recently.
     */
    OriginEntity mapOrigin;

    /**
     * Set only in single-origin mode, from the fragment arguments in onCreate.
     */
    int originId;
    String strBabyName, strBabyNameMeaning, strLocation;
    TextView txtBabyNameMeaning, txtLocation, txtBabyName;
    LinearLayout layoutLocation;
    ViewTreeObserver vto;
    /**
     * The single origin looked up by id; the text panel, camera and lone marker all read it in
     * single-origin mode.
     */
    OriginEntity originEntity;

    public FragmentMapView() {

    }

    public FragmentMapView(List<OriginEntity> originEntities) {
        originEntityList = originEntities;
    }

    public static FragmentMapView newInstance() {
        return new FragmentMapView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Single-origin mode needs arguments carrying MEANING_ORIGIN_ID, BABY_NAME and
        // BABY_NAME_MEANING; in list mode nothing is read here and the data arrives in onResume.
        if (!isCallFromOrigin) {
            originId = getArguments().getInt(MEANING_ORIGIN_ID);
            strBabyName = getArguments().getString(BABY_NAME);
            strBabyNameMeaning = getArguments().getString(BABY_NAME_MEANING);

            originEntity = BabyNamesDB.getOriginNameById(getActivity(), originId);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_name_origin_map, container, false);

        txtBabyName = view.findViewById(R.id.text_babyName);
        txtLocation = view.findViewById(R.id.text_baby_name_location);
        txtBabyNameMeaning = view.findViewById(R.id.txt_babyMeaning);

        CgUtils.setFontTrebuchetMsRegular(txtBabyName);
        CgUtils.setFontTrebuchetMsRegular(txtLocation);
        CgUtils.setFontTrebuchetMsRegular(txtBabyNameMeaning);
        layoutLocation = view.findViewById(R.id.layout_locationDetail);

        // Locks the navigation drawer closed, turns off its toggle indicator and sets the shared
        // isInnerFragment flag.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        isInnerFragment = true;

        // A missing connection only shows a snackbar; map setup continues regardless.
        if (!isNetworkAvailable(getActivity()))
            showSnackBar(getActivity(), getActivity().getResources().getString(R.string.str_enableInternetConnection));

        // The MapView is only looked up after a successful Maps initialisation; otherwise it stays
        // null and the else branch below runs.
        if (MapsInitializer.initialize(getActivity()) == ConnectionResult.SUCCESS) {
            mapView = view.findViewById(R.id.mapView);
        }

        if (mapView != null) {
            // The MapView has to receive onCreate before getMapAsync; it is resumed here right
            // away, and the fragment's onResume forwards onResume to it again.
            mapView.onCreate(savedInstanceState);

            mapView.onResume();
            // Runs once the map is ready, after onCreateView has returned; in list mode it only
            // sets the map type, since onResume adds the markers.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    if (!isCallFromOrigin) {
                        txtBabyName.setText(strBabyName);
                        vto = txtBabyName.getViewTreeObserver();
                        // On each layout pass where the name wraps onto two or more lines, the
                        // size drops by 2 px, which causes another layout; for example 40 px
                        // wrapping goes to 38, then 36, until the name fits on one line.
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                if (txtBabyName != null && txtBabyName.getVisibility() == View.VISIBLE) {

                                    if (txtBabyName.getLineCount() > 1) {

                                        // Gets the text size
                                        float size = txtBabyName.getTextSize();
                                        // Shrinks the name while it wraps onto more than one line
                                        txtBabyName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                size - 2);

                                    }
                                }
                            }
                        });

                        // The name colour depends on the gender string passed in the arguments.
                        txtBabyName.setTextColor(getGenderColor(getActivity(), getArguments().getString(BABY_NAME_GENDER)));

                        txtBabyNameMeaning.setText(strBabyNameMeaning);
                        txtLocation.setText(originEntity.getOriginName());


                        // Zooms to level 5 over 1000 ms, then centres on the origin's coordinates
                        // at that same zoom.
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(5), 1000, null);

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude()), 5));

                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                        // Hides and then re-shows the location panel and adds the single origin
                        // marker.
                        populateMarker();
                    }
                }
            });
        } else {
            ((BabyNamesActivity) getActivity()).getSupportActionBar().hide();
            // Without a usable map the action bar is hidden and the screen is switched to
            // landscape.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        showLog(TAG, "ON RESUME");

        // In list mode the full origin list is loaded again on every resume, then the markers are
        // added.
        if (mapView != null) {
            mapView.onResume();

                if(isCallFromOrigin){
                    new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
                        @Override
                        public void ITaskCompleted(boolean success, List<OriginEntity> originEntities) {
                            // A failed load gives null: the markers stay as they are.
                            if (originEntities == null) {
                                return;
                            }
                            showLog(TAG, "originEntities " + originEntities.size());
                            // Stored before populateMarker because that method reads the field
                            // rather than taking the list as a parameter.
                            originEntityList = originEntities;
                            populateMarker();
                        }
                    }).execute();
                }

        }
    }

    /**
     * Both callers run this only when mapView is non-null, and it relies on layoutLocation having
     * been set in onCreateView. It hides the location panel first, then either rebuilds every
     * origin marker (list mode) or shows the panel and adds one marker (single mode).
     */
    public void populateMarker() {

        layoutLocation.setVisibility(View.GONE);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Disables the map toolbar buttons that otherwise appear when a marker is tapped.
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                if (isCallFromOrigin) {
                    showLog(TAG, "Origin List Marker");

                    // Each resume loads the origins again, so the map and hashOrigin start empty
                    // and every origin gets one marker.
                    googleMap.clear();
                    hashOrigin.clear();
                    // Each origin gets its own marker, even one sharing a position with another,
                    // and the Marker object is the key used later to find the origin again.
                    for (OriginEntity originEntity : originEntityList) {
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude())).title(originEntity.getOriginName()));
                        hashOrigin.put(marker, originEntity);
                    }

                    // Because getInfoWindow returns null, Maps keeps its default window frame and
                    // fills it with the view returned by getInfoContents.
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoContents(Marker marker) {
                            View view = null;

                            view = getActivity().getLayoutInflater().inflate(R.layout.google_info_screen, null);

                            TextView txtTitle = view.findViewById(R.id.txtTitle);
                            TextView txtInfo = view.findViewById(R.id.txtInfo);

                            // The tapped marker must be one added in the loop above, since the
                            // origin is found through hashOrigin.
                            mapOrigin = hashOrigin.get(marker);

                            txtTitle.setText(mapOrigin.getOriginName());
                            // An origin with a count of 12 shows "12 names".
                            txtInfo.setText(mapOrigin.getOriginBabyNameCount() + " names");

                            setFontTrebuchetMsRegular(txtTitle);
                            setFontTrebuchetMsRegular(txtInfo);

                            return view;
                        }

                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }
                    });


                    // Tapping an info window opens that origin's name list, passing the origin's
                    // id and name as arguments.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            OriginEntity origin = hashOrigin.get(marker);

                            OriginBabyNamesFragment nextFragment = new OriginBabyNamesFragment();

                            Bundle args = new Bundle();
                            args.putInt(CgUtils.ORIGINID, origin.getOriginId());
                            args.putString(CgUtils.ORIGIN_NAME, origin.getOriginName());

                            nextFragment.setArguments(args);

                            ((BabyNamesActivity) getActivity()).switchFragment(nextFragment);
                        }
                    });

                } else {
                    showLog(TAG, "Origin Marker");
                    layoutLocation.setVisibility(View.VISIBLE);

                    // Single-origin mode adds one marker without clearing the map first.
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(originEntity.getOriginLatitude(), originEntity.getOriginLongitude())).title(originEntity.getOriginName()));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            // Forwards the pause to the MapView so it stays in step with the fragment lifecycle.
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            // Resets the shared flag to list mode, so a later instance shows every origin unless
            // the caller sets the flag to false again.
            isCallFromOrigin = true;
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            // Passes the low-memory signal on so the MapView can release its resources.
            mapView.onLowMemory();
        }
    }
}
