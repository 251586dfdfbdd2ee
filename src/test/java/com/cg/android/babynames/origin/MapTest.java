/*
 * Checks the maps that place name origins: the single-origin map under a name's meaning, the world
 * map reached from Origins with one marker per origin, and the separate NameOriginMapActivity.
 * Tests take the GoogleMap from the MapView's async callback. They assert its markers, their
 * titles, the camera target, and the info window's link to an origin's names. setUp resets the app
 * before each test.
 */
package com.cg.android.babynames.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.utils.CgUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * A one-element array lets the lambda hand the map out. map[0] is read right after getMapAsync
     * returns, so the callback must already have run during that call, or null is returned.
     */
    private static GoogleMap map(BabyNamesActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Origins, then the toolbar's map item; returns the world map. */
    private static GoogleMap openWorldMap(BabyNamesActivity activity) {
        OriginsTest.openOrigins(activity);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_chart, 0);
        TestApp.settle(800);
        return map(activity);
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void aMeaningRowShowsItsOriginOnTheMap() {
        BabyNamesActivity activity = TestApp.start();
        // Taps the meaning row of Emma's details. The screen that follows shows her name, her
        // meaning, the German origin and a map with a single German marker.
        NameDetailsTest.row(NameDetailsTest.openEmma(activity), R.id.layout_row).performClick();
        TestApp.settle(500);
        assertEquals("Emma", ((TextView) activity.findViewById(R.id.text_babyName)).getText().toString());
        assertEquals("Whole, universal", ((TextView) activity.findViewById(R.id.txt_babyMeaning)).getText().toString());
        assertEquals("German", ((TextView) activity.findViewById(R.id.text_baby_name_location)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_locationDetail).getVisibility());
        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals("German", map.getMarkers().get(0).getTitle());
        // The camera must be centred on the German marker to within 0.01 degrees.
        assertEquals(51.17, map.getCameraTarget().latitude, 0.01);
        assertEquals(10.45, map.getCameraTarget().longitude, 0.01);
    }

    @Test
    public void theWorldMapKeepsOneMarkerPerOriginAfterAnotherResume() {
        BabyNamesActivity activity = TestApp.start();
        GoogleMap map = openWorldMap(activity);
        // The 83 markers match the 83 origins that OriginsTest counts. While the world map is
        // shown, the location detail panel is GONE.
        assertEquals(83, map.getMarkers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_locationDetail).getVisibility());
        // The map goes to the background and comes back.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.content_frame);
        // Capping the fragment at STARTED and then at RESUMED pauses and resumes it. The marker
        // count must still be 83 afterwards rather than growing.
        fm.beginTransaction().setMaxLifecycle(shown, Lifecycle.State.STARTED).commitNow();
        fm.beginTransaction().setMaxLifecycle(shown, Lifecycle.State.RESUMED).commitNow();
        TestApp.settle(800);
        assertEquals(83, map.getMarkers().size());
    }

    @Test
    public void aMarkersInfoWindowLeadsToThatOriginsNames() {
        BabyNamesActivity activity = TestApp.start();
        GoogleMap map = openWorldMap(activity);
        // Shows the info window of the marker titled Irish. The window's view is then read from
        // the MapView.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Irish")) {
                marker.showInfoWindow();
            }
        }
        View window = ((MapView) activity.findViewById(R.id.mapView)).getInfoWindowView();
        assertEquals("Irish", ((TextView) window.findViewById(R.id.txtTitle)).getText().toString());
        // The 13 names shown here must match the 13 rows that clicking the window opens.
        assertEquals("13 names", ((TextView) window.findViewById(R.id.txtInfo)).getText().toString());
        window.performClick();
        TestApp.settle(800);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OriginBabyNamesFragment);
        assertEquals("Irish", BabyNamesActivity.textTitle.getText().toString());
        RecyclerView names = activity.findViewById(R.id.RecyclerViewBabyNames);
        assertEquals(13, names.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Aiden", "Casey"), TestApp.rowTexts(names, R.id.txt_babyName).subList(0, 2));
        // Back returns to the world map with all 83 markers still in place.
        activity.onBackPressed();
        TestApp.settle(800);
        assertEquals(83, map(activity).getMarkers().size());
    }

    @Test
    public void theOlderOriginMapActivityCentresOnTheOriginWithItsMarker() {
        BabyNamesActivity app = TestApp.start();
        // German is origin 30 in the bundled data.
        Intent intent = new Intent(app, NameOriginMapActivity.class).putExtra(CgUtils.MEANING_ORIGIN_ID, 30);
        // setup takes the activity through create, start and resume, so the map can be read below.
        NameOriginMapActivity activity = Robolectric.buildActivity(NameOriginMapActivity.class, intent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // This older activity must reach the same German camera target, with one marker, as the
        // details screen.
        assertEquals(51.17, map[0].getCameraTarget().latitude, 0.01);
        assertEquals(10.45, map[0].getCameraTarget().longitude, 0.01);
        assertEquals(1, map[0].getMarkers().size());
    }
}
