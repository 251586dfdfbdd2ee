package com.cg.android.babynames.search;

import static org.junit.Assert.fail;

import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.nispok.snackbar.SnackbarManager;


/** User steps shared by the tests of search, genie, myNames, favorites and history. */
public final class Steps {

    private Steps() {
    }

    /** Waits until the background loads started so far, and those they start, have posted back. */
    public static void idle() throws Exception {
        TestApp.settle(300);
    }

    /** Taps the drawer entry at position (2 Search, 3 Genie, 4 My Names, 5 Favorites, 6 History). */
    public static void open(BabyNamesActivity activity, int position) throws Exception {
        TestApp.tapDrawer(activity, position);
        idle();
    }

    public static Fragment current(BabyNamesActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the toolbar item with this title. */
    public static void menu(BabyNamesActivity activity, String title) throws Exception {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The view of the shown screen's tab page of this type. */
    public static View tab(BabyNamesActivity activity, Class<? extends Fragment> type) {
        for (Fragment page : current(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Taps the row of the list that shows this name. */
    public static void tapRow(RecyclerView list, String name) throws Exception {
        list.getChildAt(TestApp.rowTexts(list, R.id.txt_babyName).indexOf(name)).performClick();
        idle();
    }

    public static String snackbar() {
        TestApp.settle(300);
        return SnackbarManager.getCurrentSnackbar().getText().toString();
    }
}
