/*
 * Drives the name genie screen: each test types a mom and a dad name, clicks Give Name, and then
 * reads either the fragment now shown or the rows of its result list. setUp resets the app and
 * opens screen 3 before every test, so each test starts on an empty genie form.
 */
package com.cg.android.babynames.genie;

import static com.cg.android.babynames.search.Steps.idle;
import static com.cg.android.babynames.search.Steps.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.search.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FragmentGenieTest {

    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
        Steps.open(activity, 3);
    }

    /**
     * Fills both parent fields, clicks Give Name and waits through idle(). It then returns the
     * fragment Steps.current reports: a GenieResultFragment when both names are given, or the
     * genie form itself when one is missing.
     */
    private Object giveName(String mom, String dad) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_baby_mom_name)).setText(mom);
        ((EditText) activity.findViewById(R.id.edit_baby_dad_name)).setText(dad);
        activity.findViewById(R.id.btnGiveName).performClick();
        idle();
        return Steps.current(activity);
    }

    @Test
    public void namesStartWithOneParentsFirstLetterAndEndWithTheOthersLast() throws Exception {
        assertTrue(giveName("Anna", "Mark") instanceof GenieResultFragment);
        // Every expected name starts with M from Mark and ends with a from Anna. The rows are read
        // from the result screen's RecyclerViewSearch.
        assertEquals(Arrays.asList("Malia", "Maria", "Mia", "Mila"),
                TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewSearch), R.id.txt_babyName));

        // Back returns to the form so that a second pair can be tried. Jennifer and Michael match
        // no bundled name, so the empty text shows instead of rows.
        activity.onBackPressed();
        idle();
        giveName("Jennifer", "Michael");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_emptyText).getVisibility());
    }

    @Test
    public void aMissingParentNameGivesItsSnackbarAndOpensNothing() throws Exception {
        assertTrue(giveName("", "Mark") instanceof FragmentGenie);
        assertEquals("Please enter mom's name", snackbar());
        // A single space counts as a missing dad's name, not as a name.
        assertTrue(giveName("Anna", " ") instanceof FragmentGenie);
        assertEquals("Please enter dad's name", snackbar());

        // Clear empties the mom field, which still holds Anna from the second attempt.
        activity.findViewById(R.id.btnclear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_baby_mom_name)).getText().toString());
    }

    @Test
    public void giveNameAndItsResultsWorkAfterTheActivityIsRebuilt() throws Exception {
        activity = TestApp.rebuild(activity);
        assertTrue(giveName("Anna", "Mark") instanceof GenieResultFragment);
        // Rebuilding the activity with the result on screen must keep the same four rows.
        activity = TestApp.rebuild(activity);
        assertEquals(Arrays.asList("Malia", "Maria", "Mia", "Mila"),
                TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewSearch), R.id.txt_babyName));
    }
}
