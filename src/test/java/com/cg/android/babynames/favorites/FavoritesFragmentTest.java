/*
 * Drives the favourites screen through the app's own views. Names are rated from their details
 * opened in Popular, then drawer entry 5 is opened to check the tabs, the search box and sorting,
 * and a test leaves the screen while its loads are held back.
 */
package com.cg.android.babynames.favorites;

import static com.cg.android.babynames.search.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.popular.PopularFragment;
import com.cg.android.babynames.search.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
    }

    /** Opens the name's details from Popular, gives it stars there and goes back. */
    private void rate(String name, int stars) throws Exception {
        Steps.tapRow((RecyclerView) activity.findViewById(R.id.RecyclerViewAll), name);
        RecyclerView details = activity.findViewById(R.id.recyclerViewContainer);
        // Called for its side effect: measuring and laying out the details list binds its rows, so
        // the rating bar below can be found. The texts are ignored.
        TestApp.rowTexts(details, R.id.txt_babyName);
        ((RatingBar) details.findViewById(R.id.ratingBar_babyName)).setRating(stars);
        // Going back returns to Popular, so the next rate call can tap a row there again.
        activity.onBackPressed();
        idle();
    }

    private RecyclerView allTab() {
        return Steps.tab(activity, FavoriteAllFragment.class).findViewById(R.id.fav_recyclerview_all);
    }

    private List<String> names() {
        return TestApp.rowTexts(allTab(), R.id.txt_babyName);
    }

    @Test
    public void aRatedNameIsListedInTheTabsOfItsGenderAndOpensItsDetails() throws Exception {
        rate("Emma", 4);
        Steps.open(activity, 5);
        assertEquals(Arrays.asList("Emma"), names());
        RecyclerView girls = Steps.tab(activity, FavoriteGirlFragment.class).findViewById(R.id.fav_recyclerview_girl);
        assertEquals(Arrays.asList("Emma"), TestApp.rowTexts(girls, R.id.txt_babyName));
        View boys = Steps.tab(activity, FavoriteBoyFragment.class);
        // No boy was rated, so the boys' tab shows its empty text.
        assertEquals(View.VISIBLE, boys.findViewById(R.id.fav_text_emptyText_boy).getVisibility());

        Steps.tapRow(allTab(), "Emma");
        assertTrue(Steps.current(activity) instanceof NameDetailsFragment);
    }

    @Test
    public void theSearchBoxFiltersAndTheFirstAscendingTapReversesTheOrder() throws Exception {
        rate("Emma", 4);
        rate("Noah", 2);
        Steps.open(activity, 5);
        assertEquals(Arrays.asList("Emma", "Noah"), names());

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite_action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("no", false);
        assertEquals(Arrays.asList("Noah"), names());

        Steps.menu(activity, "Sort");
        activity.findViewById(R.id.layout_ascending).performClick();
        Steps.menu(activity, "Sort");
        // Sorting ascending turns the shown Emma, Noah into Noah, Emma.
        assertEquals(Arrays.asList("Noah", "Emma"), names());
    }

    @Test
    public void leavingBeforeTheListsHaveLoadedKeepsTheAppRunning() throws Exception {
        // The app's loads started from here on queue behind the latch, so the favourites lists are
        // still unloaded when the screen is left.
        CountDownLatch held = TestApp.holdLoads();
        TestApp.tapDrawer(activity, 5);
        // tapDrawer does not wait for loads, so the screen is shown while its lists are still
        // held.
        assertTrue(Steps.current(activity) instanceof FavoritesFragment);
        activity.onBackPressed();
        // The held loads then run and post back after their screen is gone; the app must still
        // show Popular.
        held.countDown();
        idle();
        assertTrue(Steps.current(activity) instanceof PopularFragment);
    }
}
