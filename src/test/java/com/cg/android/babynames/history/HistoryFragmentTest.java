/*
 * Checks the history screen, which lists the names whose details were opened, newest first. The
 * first test builds a history by tapping Popular rows, then opens screen 6 to read it, reopen it
 * and clear it. The second test holds the background loads so that Clear is tapped before the list
 * has loaded. Neither test calls TestApp.reset, so each begins from whatever TestApp.start sets
 * up.
 */
package com.cg.android.babynames.history;

import static com.cg.android.babynames.search.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.search.Steps;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private BabyNamesActivity activity;

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private List<String> names() {
        return TestApp.rowTexts(list(R.id.RecyclerViewBabyNames), R.id.txt_babyName);
    }

    @Test
    public void viewedNamesAreListedNewestFirstOpenTheirDetailsAndClear() throws Exception {
        activity = TestApp.start();
        // Each name's details are opened from the Popular list and closed again. Noah is therefore
        // viewed after Emma and must lead the history.
        for (String name : Arrays.asList("Emma", "Noah")) {
            Steps.tapRow(list(R.id.RecyclerViewAll), name);
            activity.onBackPressed();
            idle();
        }
        Steps.open(activity, 6);
        assertEquals(Arrays.asList("Noah", "Emma"), names());
        // Opening history a second time must not add layout listeners. The count is taken between
        // the two opens and compared after the second one.
        int listeners = TestApp.layoutListeners(activity);
        Steps.open(activity, 6);
        assertEquals(Arrays.asList("Noah", "Emma"), names());
        assertEquals(listeners, TestApp.layoutListeners(activity));
        // Opening Emma from the history views her again, so after Back she moves to the top.
        Steps.tapRow(list(R.id.RecyclerViewBabyNames), "Emma");
        assertTrue(Steps.current(activity) instanceof NameDetailsFragment);
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Emma", "Noah"), names());

        Steps.menu(activity, "Clear");
        assertEquals("Clear all names from your history?", Steps.snackbar());
        // Tapping the snackbar's action confirms the clear. Reopening history afterwards shows
        // that the clear lasted.
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_emptyText).getVisibility());
        Steps.open(activity, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_emptyText).getVisibility());
    }

    @Test
    public void clearBeforeTheHistoryHasLoadedDoesNothing() throws Exception {
        activity = TestApp.start();
        Steps.tapRow(list(R.id.RecyclerViewAll), "Emma");
        // Holds the background loads until Clear has been tapped.
        CountDownLatch loads = TestApp.holdLoads();
        TestApp.tapDrawer(activity, 6);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Selects the toolbar's first item as an options-menu choice while the loads are held.
        // After the loads are released Emma must still be listed, so the early Clear removed
        // nothing.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        loads.countDown();
        idle();
        assertEquals(Arrays.asList("Emma"), names());
    }
}
