/*
 * Robolectric tests that start the app through TestApp and check what BabyNamesActivity shows: the
 * newest year's popular names, the year spinner feeding the Popular tabs, gender filtering per
 * tab, the toolbar's up arrow, leaving the splash early and tapping rows after the fragments are
 * rebuilt. Each test drives real views (spinner, ViewPager, RecyclerView, toolbar buttons) and
 * then waits with TestApp.settle so posted work and list updates can finish. Names are read back
 * as row texts by view id. The activity's toolbar and drawer views are static fields, so they are
 * shared between activity instances.
 */
package com.cg.android.babynames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.origin.NameDetailsTest;
import com.cg.android.babynames.popular.PopularFragment;
import com.cg.android.babynames.search.Steps;
import com.cg.android.babynames.utils.CgUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins from what TestApp.reset leaves rather than
        // from the previous test.
        TestApp.reset();
    }

    @Test
    public void startShowsPopularNamesOfTheNewestYear() {
        BabyNamesActivity activity = TestApp.start();
        assertEquals("Popular", BabyNamesActivity.textTitle.getText().toString());
        List<String> names = TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewAll), R.id.txt_babyName);
        assertEquals("Emma", names.get(0));
    }

    @Test
    public void anotherYearInTheSpinnerShowsThatYearsNames() {
        BabyNamesActivity activity = TestApp.start();
        Spinner years = (Spinner) BabyNamesActivity.spinnerYear;
        // The spinner starts on "2014", the entry the activity selects from the stored position.
        assertEquals("2014", years.getSelectedItem());
        // Selecting position 3 fires the spinner listener, which stores that year and passes it to
        // the PopularFragment shown in the content frame.
        years.setSelection(3);
        TestApp.settle(500);
        List<String> names = TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewAll), R.id.txt_babyName);
        assertEquals("Sophia", names.get(0));
    }

    /** Taps the tab, then picks the year if one is given; returns the Girl tab's first two names. */
    private static List<String> topGirls(BabyNamesActivity activity, int tab, String year) {
        ((ViewPager) activity.findViewById(R.id.pagerPopular)).setCurrentItem(tab);
        TestApp.settle(500);
        // With a null year the spinner is not touched, so the tab has to show the year the toolbar
        // already holds.
        if (year != null) {
            ((Spinner) BabyNamesActivity.spinnerYear).setSelection(CgUtils.yearList.indexOf(year));
            TestApp.settle(500);
        }
        // subList(0, 2) needs at least two rows in the list, or it throws.
        return TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerView), R.id.txt_babyName).subList(0, 2);
    }

    @Test
    public void theGirlTabShowsTheToolbarsYearAfterItWasChangedOnAnotherTab() {
        BabyNamesActivity activity = TestApp.start();
        // Sets 2012 on the All tab and 2011 on the Girl tab, then 2012 again on the All tab. With
        // no new pick, the Girl tab must switch from 2011's names to 2012's.
        topGirls(activity, 0, "2012");
        assertEquals(Arrays.asList("Sophia", "Isabella"), topGirls(activity, 1, "2011"));
        topGirls(activity, 0, "2012");
        assertEquals(Arrays.asList("Sophia", "Emma"), topGirls(activity, 1, null));
    }

    @Test
    public void theGirlTabShowsTheToolbarsYearAfterBack() {
        BabyNamesActivity activity = TestApp.start();
        topGirls(activity, 0, "2012");
        topGirls(activity, 1, null);
        topGirls(activity, 0, null);
        NameDetailsTest.openEmma(activity);
        activity.onBackPressed();
        TestApp.settle(500);
        // After Back from the details screen, the Girl tab still has to show 2012, the toolbar's
        // year.
        assertEquals(Arrays.asList("Sophia", "Emma"), topGirls(activity, 1, null));
    }

    @Test
    public void aTabShowsOnlyItsGender() {
        BabyNamesActivity activity = TestApp.start();
        ((ViewPager) activity.findViewById(R.id.pagerPopular)).setCurrentItem(2);
        TestApp.settle(500);
        List<String> genders = TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewBoy), R.id.txt_babyGender);
        assertTrue(genders.size() > 5);
        for (String gender : genders) {
            // The Boy tab may also list names whose gender is Unisex.
            assertTrue(gender, gender.equals("Boy") || gender.equals("Unisex"));
        }
    }

    @Test
    public void theUpArrowOfAnInnerScreenGoesBack() {
        BabyNamesActivity activity = TestApp.start();
        NameDetailsTest.openEmma(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton. Its click reaches onBackPressed through the
        // toggle's navigation listener.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        TestApp.settle(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PopularFragment);
        assertEquals("Popular", BabyNamesActivity.textTitle.getText().toString());
    }

    @Test
    public void leavingTheSplashBeforeTheDataIsReadyOpensNothingLater() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The user presses Back while the database is still being set up.
        splash.pause().stop().destroy();
        // Two long waits let any delayed start from the destroyed splash run. It must start no
        // activity.
        TestApp.settle(2500);
        TestApp.settle(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void theGirlAndBoyTabsOpenANamesDetailsAfterTheActivityIsRebuilt() throws Exception {
        BabyNamesActivity activity = TestApp.start();
        // As after a configuration change: the system rebuilds the fragments through their
        // no-argument constructors.
        activity = TestApp.rebuild(activity);
        for (int tab = 1; tab <= 2; tab++) {
            ((ViewPager) activity.findViewById(R.id.pagerPopular)).setCurrentItem(tab);
            TestApp.settle(500);
            // Tab 1's list is R.id.RecyclerView and holds Emma; tab 2's is R.id.RecyclerViewBoy
            // and holds Noah.
            Steps.tapRow((RecyclerView) activity.findViewById(tab == 1 ? R.id.RecyclerView : R.id.RecyclerViewBoy),
                    tab == 1 ? "Emma" : "Noah");
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
            // Goes back to the Popular screen so the next round finds the pager again.
            activity.onBackPressed();
            TestApp.settle(500);
        }
    }
}
