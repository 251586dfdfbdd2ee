/*
 * Checks the name details screen: its rows for pronunciation, meaning, origin and yearly ranks,
 * the star rating that sets and clears a favourite, and the Share action. MapTest also uses the
 * static helpers openEmma and row. Results are checked both on screen and through BabyNamesDB.
 */
package com.cg.android.babynames.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NameDetailsTest {

    /** Starts the app and taps the first Popular row (Emma, Z_PK 84); returns the details list. */
    public static RecyclerView openEmma(BabyNamesActivity activity) {
        RecyclerView popular = activity.findViewById(R.id.RecyclerViewAll);
        TestApp.rowTexts(popular, R.id.txt_babyName);
        popular.getChildAt(0).performClick();
        TestApp.settle(500);
        RecyclerView details = activity.findViewById(R.id.recyclerViewContainer);
        TestApp.rowTexts(details, R.id.txtHeading);
        return details;
    }

    /** The first bound row of the list that holds a view with the given id. */
    public static View row(RecyclerView list, int id) {
        // Only children that are laid out are searched, and a view counts only when it is VISIBLE,
        // so a view hidden in one row does not match. With no match, an AssertionError naming the
        // id is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void aPopularRowShowsTheNamesDetailsAndStampsItsHistory() {
        BabyNamesActivity activity = TestApp.start();
        RecyclerView details = openEmma(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
        assertEquals("Emma", BabyNamesActivity.textTitle.getText().toString());
        // The detail rows read in order: the rating, meaning and popularity headings, then the
        // four years from 2014 back to 2011 with Emma's rank in each.
        assertEquals(Arrays.asList("Girl, [ EM-ə ]"), TestApp.rowTexts(details, R.id.text_babyDetail));
        assertEquals(Arrays.asList("My Rating", "Meaning", "Popularity"), TestApp.rowTexts(details, R.id.txtHeading));
        assertEquals(Arrays.asList("Whole, universal"), TestApp.rowTexts(details, R.id.txt_babyMeaning));
        assertEquals(Arrays.asList("German"), TestApp.rowTexts(details, R.id.txt_babyOrigin));
        assertEquals(Arrays.asList("2014", "2013", "2012", "2011"), TestApp.rowTexts(details, R.id.txtYrs));
        assertEquals(Arrays.asList("# 1", "# 1", "# 2", "# 3"), TestApp.rowTexts(details, R.id.txtrank));
        // Opening the details stamps a history date on the name, so the date is above zero
        // afterwards.
        assertTrue(BabyNamesDB.getBabyNameById(activity, 84).getBabyNameHistoryDate() > 0);
    }

    @Test
    public void aUnisexNameShowsItsGirlAndBoyYears() {
        BabyNamesActivity activity = TestApp.start();
        OriginsTest.openOrigins(activity);
        RecyclerView names = OriginsTest.openOrigin(activity, "Irish");
        // Riley's position among the shown Irish name texts is used as the index of the child to
        // click.
        names.getChildAt(TestApp.rowTexts(names, R.id.txt_babyName).indexOf("Riley")).performClick();
        TestApp.settle(500);
        RecyclerView details = activity.findViewById(R.id.recyclerViewContainer);
        // A unisex name gets separate girl and boy popularity sections.
        assertEquals(Arrays.asList("My Rating", "Meaning", "Popularity - Girls", "Popularity - Boys"),
                TestApp.rowTexts(details, R.id.txtHeading));
        assertEquals(Arrays.asList("Valiant", "Rye clearing"), TestApp.rowTexts(details, R.id.txt_babyMeaning));
        // The eight ranks are the four girl years followed by the four boy years.
        assertEquals(Arrays.asList("# 34", "# 33", "# 33", "# 32", "# 63", "# 63", "# 64", "# 65"),
                TestApp.rowTexts(details, R.id.txtrank));
    }

    @Test
    public void starsMakeTheNameAFavouriteAndTheSameStarClearsIt() {
        BabyNamesActivity activity = TestApp.start();
        RatingBar stars = (RatingBar) row(openEmma(activity), R.id.ratingBar_babyName);
        // A touch at 2.7/5 of the bar's width lands in the third star; for a 500-pixel bar that is
        // x = 270, between 200 and 300. The test expects this to give ranking 3 and set a
        // favourite date.
        tap(stars, stars.getWidth() * 2.7f / 5);
        BabyNameEntity emma = BabyNamesDB.getBabyNameById(activity, 84);
        assertEquals(3, emma.getBabyNameFavoriteRanking());
        assertTrue(emma.getBabyNameFavoriteDate() > 0);
        assertEquals(1, BabyNamesDB.getBabyNamesFavorites(activity, "All").size());
        // Tapping the same spot again clears the rating to 0 and removes the name from the
        // favourites.
        tap(stars, stars.getWidth() * 2.7f / 5);
        assertEquals(0, stars.getRating(), 0);
        assertEquals(0, BabyNamesDB.getBabyNameById(activity, 84).getBabyNameFavoriteRanking());
        assertEquals(0, BabyNamesDB.getBabyNamesFavorites(activity, "All").size());
    }

    @Test
    public void shareSendsTheNameWithItsPronunciationMeaningAndRanking() {
        BabyNamesActivity activity = TestApp.start();
        openEmma(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Share", menu.getItem(0).getTitle().toString());
        // Share is the toolbar's first item. Performing it starts an ACTION_SEND intent, whose
        // text is checked for the pronunciation, the origin's meaning and the 2014 rank.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("EM-ə") && text.contains("German: Whole, universal")
                && text.contains("2014 Girl Ranking: #1"));
    }

    private static void tap(View view, float x) {
        // Sends a down event and an up event 50 ms apart at y = 10 to the view. It then settles
        // for 100 ms so that the work the tap started shows.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        TestApp.settle(100);
    }
}
