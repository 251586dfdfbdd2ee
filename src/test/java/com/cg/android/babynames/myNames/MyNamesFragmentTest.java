/*
 * Exercises the My Names screen, where the user adds, edits, deletes, filters and sorts their own
 * names across All, Girl and Boy tabs. Helpers wrap the form steps: add taps the add button, fill
 * types a name and picks a gender, pickOrigin chooses from the origin dialog, and the toolbar's
 * Done saves. Results are read from the tab lists, from the fragment shown and from BabyNamesDB
 * directly. setUp resets the app and opens screen 4 before every test, so each test starts with an
 * empty list.
 */
package com.cg.android.babynames.myNames;

import static com.cg.android.babynames.search.Steps.current;
import static com.cg.android.babynames.search.Steps.idle;
import static com.cg.android.babynames.search.Steps.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.search.Steps;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MyNamesFragmentTest {

    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
        Steps.open(activity, 4);
    }

    /** Shows what a tap started, leaving held background loads unfinished. */
    private void draw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pickOrigin(int index) throws Exception {
        activity.findViewById(R.id.edit_origin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Finds the picker inside the latest dialog. Its change listener is then called directly,
        // as a user's scroll would call it, because NumberPicker.setValue does not notify
        // listeners.
        NumberPicker picker = dialog.findViewById(R.id.picker_origin);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, 0, index);
        // The positive button applies the picked origin to the form, and idle() lets that finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the name and picks the gender on Add or Edit: 0 Boy, 1 Girl, 2 Unisex, -1 none. */
    private void fill(String name, int gender) {
        ((EditText) activity.findViewById(R.id.edit_babyName)).setText(name);
        // A negative gender skips the dialog and leaves any earlier gender choice on the form in
        // place.
        if (gender >= 0) {
            activity.findViewById(R.id.edit_gender).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender);
        }
    }

    private void add(String name, int gender) throws Exception {
        tap(R.id.fab_addName);
        fill(name, gender);
        Steps.menu(activity, "Done");
    }

    /**
     * Every tab's list has the id RecyclerViewBoy, so the lookup is scoped to what Steps.tab
     * returns for the given tab.
     */
    private RecyclerView list(Class<? extends Fragment> tab) {
        return Steps.tab(activity, tab).findViewById(R.id.RecyclerViewBoy);
    }

    private List<String> names() {
        return TestApp.rowTexts(list(MyNamesAllFragment.class), R.id.txt_babyName);
    }

    private int emptyText(Class<? extends Fragment> tab) {
        return Steps.tab(activity, tab).findViewById(R.id.text_emptyText).getVisibility();
    }

    @Test
    public void anAddedNameIsListedInItsTabsWithItsOrigin() throws Exception {
        assertEquals(View.VISIBLE, emptyText(MyNamesAllFragment.class));
        tap(R.id.fab_addName);
        fill("Zinnia", 1);
        // Origin index 33 gives Hawaiian on this form, as the origin assertion below confirms.
        pickOrigin(33);
        Steps.menu(activity, "Done");
        assertTrue(current(activity) instanceof MyNamesFragment);
        assertEquals(Arrays.asList("Zinnia"), names());
        assertEquals(Arrays.asList("Hawaiian"), TestApp.rowTexts(list(MyNamesAllFragment.class), R.id.txt_babyOrigin));
        assertEquals(Arrays.asList("Zinnia"), TestApp.rowTexts(list(MyNamesGirlFragment.class), R.id.txt_babyName));
        // A Girl name appears in the All and Girl tabs and leaves the Boy tab empty.
        assertEquals(View.VISIBLE, emptyText(MyNamesBoyFragment.class));
    }

    @Test
    public void screensRebuiltByTheSystemStillPickOriginsAndAdd() throws Exception {
        tap(R.id.fab_addName);
        // The activity is rebuilt while the Add form is open. The restored form must still pick an
        // origin and save, and the add button must afterwards open a fresh Add form.
        activity = TestApp.rebuild(activity);
        fill("Zinnia", 1);
        pickOrigin(33);
        Steps.menu(activity, "Done");
        assertEquals(Arrays.asList("Hawaiian"), TestApp.rowTexts(list(MyNamesAllFragment.class), R.id.txt_babyOrigin));
        tap(R.id.fab_addName);
        assertTrue(current(activity) instanceof AddNameFragment);
    }

    @Test
    public void addAndEditWaitForTheOriginListBeforePickingOrSaving() throws Exception {
        // Loads are held from here on. The Add form therefore opens, and its origin field is
        // tapped, before the origin list exists.
        CountDownLatch held = TestApp.holdLoads();
        activity.findViewById(R.id.fab_addName).performClick();
        draw();
        fill("Zinnia", 1);
        activity.findViewById(R.id.edit_origin).performClick();
        held.countDown();
        // The first Done, right after the release, saves nothing, as the database check shows. The
        // second Done adds Zinnia.
        Steps.menu(activity, "Done");
        assertFalse(BabyNamesDB.nameIsAlreadyExist(activity, "Zinnia"));
        Steps.menu(activity, "Done");
        assertEquals(Arrays.asList("Zinnia"), names());

        held = TestApp.holdLoads();
        // Tapping the first row opens Edit while the loads are held again. Edit must stay open
        // after the first Done and return to the list after the second.
        list(MyNamesAllFragment.class).getChildAt(0).performClick();
        draw();
        activity.findViewById(R.id.edit_origin).performClick();
        held.countDown();
        Steps.menu(activity, "Done");
        assertTrue(current(activity) instanceof EditNameFragment);
        Steps.menu(activity, "Done");
        assertTrue(current(activity) instanceof MyNamesFragment);
    }

    @Test
    public void addNeedsANameAndAGenderAndRefusesADuplicate() throws Exception {
        tap(R.id.fab_addName);
        Steps.menu(activity, "Done");
        assertEquals("Please enter a name.", snackbar());
        // Each check is hit in turn: no name, then a name without a gender, then lowercase emma.
        // Emma is still refused as already existing, and the Add form stays open.
        fill("emma", -1);
        Steps.menu(activity, "Done");
        assertEquals("Please choose a gender.", snackbar());
        fill("emma", 1);
        Steps.menu(activity, "Done");
        assertEquals("This name already exists.", snackbar());
        assertTrue(current(activity) instanceof AddNameFragment);
    }

    @Test
    public void editRenamesAndTheAlphabeticSortFilesItUnderItsNewInitial() throws Exception {
        add("Quilla", 1);
        add("Wren", 0);
        add("Qadira", 1);
        // The Sort menu item is chosen, the alphabetical option is tapped, and Sort is chosen
        // again before the order is read.
        Steps.menu(activity, "Sort");
        tap(R.id.layout_alpha);
        Steps.menu(activity, "Sort");
        assertEquals(Arrays.asList("Qadira", "Quilla", "Wren"), names());

        Steps.tapRow(list(MyNamesAllFragment.class), "Wren");
        assertTrue(current(activity) instanceof EditNameFragment);
        // Passing -1 keeps Wren's Boy gender while the name becomes Aster and the origin Hawaiian.
        fill("Aster", -1);
        pickOrigin(33);
        Steps.menu(activity, "Done");
        assertEquals(Arrays.asList("Aster", "Qadira", "Quilla"), names());
        // The database's alphabetical All query puts Aster first. Its first meaning must carry the
        // picked origin, which shows the edit saved the origin as well as the name.
        int aster = BabyNamesDB.getBabyNamesFilter(activity, "All", "isAlphabet", true, true).get(0).getBabyNameId();
        assertEquals("Hawaiian", BabyNamesDB.getPopularDetails(activity, aster).getMeaningEntityList().get(0).getOriginName());
    }

    @Test
    public void deleteAsksOnASnackbarAndRemovesTheName() throws Exception {
        add("Quilla", 1);
        Steps.tapRow(list(MyNamesAllFragment.class), "Quilla");
        tap(R.id.btnDelete);
        assertEquals("Delete this name? This cannot be undone.", snackbar());
        // The snackbar action confirms the delete. The app returns to the list, which is now
        // empty, and the database no longer has Quilla.
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
        idle();
        assertTrue(current(activity) instanceof MyNamesFragment);
        assertEquals(View.VISIBLE, emptyText(MyNamesAllFragment.class));
        assertFalse(BabyNamesDB.nameIsAlreadyExist(activity, "Quilla"));
    }

    @Test
    public void typingInTheSearchBoxFiltersTheShownTab() throws Exception {
        add("Quilla", 1);
        add("Wren", 0);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite_action_search);
        // The search view is expanded before the query is set. The lowercase query wr still
        // matches Wren.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("wr", false);
        assertEquals(Arrays.asList("Wren"), names());
    }

    @Test
    public void theFirstTapOnAscendingReversesTheOrder() throws Exception {
        add("Quilla", 1);
        add("Wren", 0);
        // Quilla is listed before Wren at first. A single tap on ascending reverses the two rather
        // than leaving them as they are.
        assertEquals(Arrays.asList("Quilla", "Wren"), names());
        Steps.menu(activity, "Sort");
        tap(R.id.layout_ascending);
        Steps.menu(activity, "Sort");
        assertEquals(Arrays.asList("Wren", "Quilla"), names());
    }
}
