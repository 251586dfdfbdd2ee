/*
 * Checks the search form and its results. The tests cover a start-with text with a gender, an
 * origin chosen after Clear, the random button, and an origin tap made before the origins load.
 * setUp resets the app and opens screen 2 before every test.
 */
package com.cg.android.babynames.search;

import static com.cg.android.babynames.search.Steps.current;
import static com.cg.android.babynames.search.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.origin.NameDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
        Steps.open(activity, 2);
    }

    /**
     * Clicks the button, waits, and fails unless a SearchResultFragment is shown. It then returns
     * the names from that fragment's RecyclerViewSearch in row order.
     */
    private List<String> tap(int button) throws Exception {
        activity.findViewById(button).performClick();
        idle();
        assertTrue(current(activity) instanceof SearchResultFragment);
        return TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewSearch), R.id.txt_babyName);
    }

    @Test
    public void startsWithAndGenderFindThatGenderAndUnisexAndARowOpensDetails() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_startWith)).setText("al");
        activity.findViewById(R.id.edit_gender).performClick();
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // The gender dialog lists Boy, Girl, Unisex and All, and item 0 picks Boy.
        assertEquals(Arrays.asList("Boy", "Girl", "Unisex", "All"), Arrays.asList(shadowOf(genders).getItems()));
        shadowOf(genders).clickOnItem(0);
        // The lowercase text al still finds names that start with Al.
        assertEquals(Arrays.asList("Alan", "Alex", "Alexander", "Ali"), tap(R.id.btnSearch));

        Steps.tapRow((RecyclerView) activity.findViewById(R.id.RecyclerViewSearch), "Alan");
        assertTrue(current(activity) instanceof NameDetailsFragment);
    }

    @Test
    public void anOriginFindsItsNamesAfterClearResetTheForm() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_startWith)).setText("Ka");
        // Clear resets the Ka typed into the start-with field. The results below include Leilani
        // and Malia, which a Ka filter would not pass.
        activity.findViewById(R.id.bt_clear).performClick();
        activity.findViewById(R.id.edit_origin).performClick();
        AlertDialog origins = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = origins.findViewById(R.id.picker_origin);
        // The search picker starts with All, and index 34 gives Hawaiian here, as asserted below.
        assertEquals("All", picker.getDisplayedValues()[0]);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, 0, 34);
        origins.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Hawaiian", ((EditText) activity.findViewById(R.id.edit_origin)).getText().toString());
        assertEquals(Arrays.asList("Kai", "Keanu", "Leilani", "Malia"), tap(R.id.btnSearch));
    }

    @Test
    public void randomShowsTheNamesItFound() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_startWith)).setText("Al");
        // With no gender picked, the result also has Alice, which the Boy search left out.
        assertEquals(Arrays.asList("Alan", "Alex", "Alexander", "Ali", "Alice"), tap(R.id.bt_random));
    }

    @Test
    public void tappingTheOriginFieldBeforeTheOriginsHaveLoadedOpensNothing() throws Exception {
        // Holds the background loads until the tap has happened.
        CountDownLatch loads = TestApp.holdLoads();
        TestApp.tapDrawer(activity, 2);
        // The tap lands while the origins are still held. After the release, no dialog has opened.
        activity.findViewById(R.id.edit_origin).performClick();
        loads.countDown();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
