/*
 * Checks the Origins screen: its alphabetical list of 83 origins with name counts, the fast
 * scroller's drag and letter bubble, and each origin's own name list. NameDetailsTest and MapTest
 * also use openOrigins and openOrigin to reach these screens. setUp resets the app before each
 * test.
 */
package com.cg.android.babynames.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OriginsTest {

    /** Opens the drawer entry Origins; returns the origin list. */
    public static RecyclerView openOrigins(BabyNamesActivity activity) {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Position 1 in the drawer is the Origins entry. The child view at that position is passed
        // as the clicked view.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        TestApp.settle(800);
        return activity.findViewById(R.id.RecyclerViewOrigin);
    }

    /** Taps the row of the named origin on the Origins screen; returns that origin's name list. */
    public static RecyclerView openOrigin(BabyNamesActivity activity, String origin) {
        RecyclerView origins = activity.findViewById(R.id.RecyclerViewOrigin);
        List<String> shown = TestApp.rowTexts(origins, R.id.txt_name);
        int scroll = 0;
        // The origin must be in the list. The loop scrolls 10 rows further each time and has no
        // other exit.
        while (!shown.contains(origin)) {
            origins.scrollToPosition(scroll += 10);
            shown = TestApp.rowTexts(origins, R.id.txt_name);
        }
        // The index within the shown texts is used as the child index, which relies on rowTexts
        // listing the texts in child order.
        origins.getChildAt(shown.indexOf(origin)).performClick();
        TestApp.settle(800);
        return activity.findViewById(R.id.RecyclerViewBabyNames);
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void originsAreSortedWithTheirCountsAndTheScrollerBubbleShowsTheLetter() {
        BabyNamesActivity activity = TestApp.start();
        RecyclerView origins = openOrigins(activity);
        assertEquals("Origins", BabyNamesActivity.textTitle.getText().toString());
        assertEquals(83, origins.getAdapter().getItemCount());
        List<String> names = TestApp.rowTexts(origins, R.id.txt_name);
        assertEquals(Arrays.asList("African", "Akan", "Albanian", "American"), names.subList(0, 4));
        // Each origin shows its name count, and origins with a count of zero are still listed.
        assertEquals(Arrays.asList("0", "2", "0", "1"), TestApp.rowTexts(origins, R.id.txt_count).subList(0, 4));
        List<String> sorted = new ArrayList<>(names);
        // Sorting a copy in natural order and comparing it with the original checks that the whole
        // shown list is already alphabetical.
        sorted.sort(null);
        assertEquals(sorted, names);

        RecyclerViewFastScroller scroller = activity.findViewById(R.id.fastScroller_origin);
        View handle = activity.findViewById(R.id.fastscroller_handle);
        // The touch starts just inside the handle, 2 px right and 5 px down, so that it grabs the
        // handle. The move then goes to 72 percent of the scroller's height.
        float x = handle.getX() + 2;
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, handle.getY() + 5, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, scroller.getHeight() * 0.72f, 0));
        TestApp.settle(100);
        int first = ((LinearLayoutManager) origins.getLayoutManager()).findFirstVisibleItemPosition();
        // With 83 rows, a scroll proportional to 0.72 of the height would land near row 59. The
        // assertion asks only for a first visible row past 40.
        assertTrue("list did not follow the handle: " + first, first > 40);
        TextView bubble = activity.findViewById(R.id.fastscroller_bubble);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        View top = origins.getLayoutManager().findViewByPosition(first);
        // The bubble shows the first letter of the top visible origin's name, and the handle has
        // moved into the lower half of the scroller.
        assertEquals(((TextView) top.findViewById(R.id.txt_name)).getText().subSequence(0, 1), bubble.getText().toString());
        assertTrue(handle.getY() > scroller.getHeight() / 2f);
    }

    @Test
    public void anOriginsRowShowsItsNamesWhichOpenTheirDetails() {
        BabyNamesActivity activity = TestApp.start();
        openOrigins(activity);
        RecyclerView names = openOrigin(activity, "Akan");
        assertEquals("Akan", BabyNamesActivity.textTitle.getText().toString());
        assertEquals(Arrays.asList("Kofi", "Kwame"), TestApp.rowTexts(names, R.id.txt_babyName));
        names.getChildAt(0).performClick();
        TestApp.settle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
        assertEquals("Kofi", BabyNamesActivity.textTitle.getText().toString());
    }

    @Test
    public void anOriginsNamesLeaveNoLayoutListenersBehind() throws Exception {
        BabyNamesActivity activity = TestApp.start();
        openOrigins(activity);
        // Opening and leaving Irish three times must leave the activity with as many layout
        // listeners as before.
        int before = TestApp.layoutListeners(activity);
        for (int i = 0; i < 3; i++) {
            openOrigin(activity, "Irish");
            activity.onBackPressed();
            TestApp.settle(500);
        }
        assertEquals(before, TestApp.layoutListeners(activity));
    }
}
