/*
 * Shows the favourite names in four swipeable tabs (all, girl, boy, unisex) with a search box and
 * a sort popup, and remembers the chosen tab and sort settings in the default SharedPreferences.
 * onCreate opens the preferences, and onCreateView then builds the pager, restores the saved tab
 * and wires the sort controls through initializeControls. Search text and sort changes are routed
 * by filterList and updateListAccordingSortType to the page at currentSelectedTab, cast by index
 * to its concrete type. Picking a sort type only marks it in memory and in
 * CgUtils.IS_FAV_SORT_TYPE; it is saved and applied when the Sort menu item closes the popup.
 */
package com.cg.android.babynames.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SlidingTabLayout;

public class FavoritesFragment extends Fragment {

    private static final String TAG = "FavoritesFragment";

    /**
     * Set only by the one-argument constructor and handed to the tab adapter, which passes it to
     * each page's newInstance.
     */
    Context mContext;

    private FavoritesTabAdapter mAdapter;
    private ViewPager mPager;

    private SlidingTabLayout slidingTabLayout;
    /**
     * Static, so the value is shared by every instance of this fragment; it indexes the adapter in
     * the same 0–3 order as its titles.
     */
    private static int currentSelectedTab;

    private MenuItem mSearchAction;
    /**
     * Not read or changed anywhere in the shown code.
     */
    private boolean isSearchOpened = false;

    private MenuItem menuSort;

    //Sort Popup Controls
    private boolean isSortOpen = false;
    /**
     * The popup is the card plus its inner layout; both are shown or hidden together in
     * onOptionsItemSelected.
     */
    CardView cardSort;
    LinearLayout layoutSort;
    ImageButton IButtonAlpha, IButtonDate, IButtonHearts, IButtonAscending;
    LinearLayout layoutAlpha, layoutDate, layoutFav, layoutAscending;
    /**
     * At most one of these flags is true; the make*Active methods set all three together, and the
     * click handlers use them to ignore a tap on the type already chosen.
     */
    boolean isAlphabaticActive, isDateActive, isFavoritesActive;
    private boolean isAsccending = true;
    /**
     * Holds the sort key read from preferences: "isAlphabet", "isDate" or "isFavorite", with
     * "isDate" as the fallback.
     */
    String type;

    private SearchView searchView;

    SharedPreferences sharedPreferencesTab;
    SharedPreferences.Editor editor;

    public FavoritesFragment() {
    }

    public FavoritesFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initializeControls and the tab restore read from
        // these preferences.
        sharedPreferencesTab = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferencesTab.edit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);

        // Marks the app as being on a top-level screen again; the drawer unlock and hamburger icon
        // above belong to the same state.
        CgUtils.isInnerFragment = false;

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        initializeControls(view);

        mAdapter = new FavoritesTabAdapter(getChildFragmentManager(), mContext);
        mPager.setAdapter(mAdapter);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);

        // "favotitesTab" is the key written in onPageSelected; a first run has no saved value and
        // starts on tab 0 (ALL).
        currentSelectedTab = sharedPreferencesTab.getInt("favotitesTab", 0);
        // The page listener is registered only after this call, so restoring the saved tab neither
        // rewrites the preference nor triggers a re-sort.
        mPager.setCurrentItem(currentSelectedTab, true);
        // A limit of 3 on each side of the current page keeps all four pages in memory together.
        mPager.setOffscreenPageLimit(3);

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CgUtils.showLog(TAG, "Selected Gender Tab = " + position);
                currentSelectedTab = position;

                editor.putInt("favotitesTab", currentSelectedTab);
                editor.commit();

                // Reads the saved sort settings rather than the in-memory choice, so a selection
                // made while the popup is still open does not reach the newly shown tab.
                type = sharedPreferencesTab.getString("isFavoriteSortActive", "isDate");
                isAsccending = sharedPreferencesTab.getBoolean("isFavoriteAscendingActive", true);
                updateListAccordingSortType(type, isAsccending);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    public void filterList(String newText) {
        CgUtils.showLog(TAG, "currentSelectedTab = " + currentSelectedTab);
        // Index 0–3 matches the adapter's getItem order; any other index falls through the switch
        // and does nothing.
        Fragment fragment = mAdapter.getItem(currentSelectedTab);
        if (fragment != null) {
            switch (currentSelectedTab) {
                case 0:
                    ((FavoriteAllFragment) fragment).searchList(newText);
                    break;
                case 1:
                    ((FavoriteGirlFragment) fragment).searchList(newText);
                    break;
                case 2:
                    ((FavoriteBoyFragment) fragment).searchList(newText);
                    break;
                case 3:
                    ((FavoriteUnisexFragment) fragment).searchList(newText);
                    break;
            }
        }
    }

    /**
     * Sort controls must be found before they are styled or get listeners; the pager views are
     * stored for onCreateView to bind.
     */
    public void initializeControls(View view) {
///////////Pager ///////////////

        mPager = view.findViewById(R.id.pagerFavorites);
        slidingTabLayout = view.findViewById(R.id.favorites_tab);

//////////Sort Pooup Controlers //////////////

        cardSort = view.findViewById(R.id.card_reveal);
        layoutSort = view.findViewById(R.id.reveal_items);
        layoutAlpha = view.findViewById(R.id.layout_alpha);
        layoutAscending = view.findViewById(R.id.layout_ascending);
        layoutDate = view.findViewById(R.id.layout_date);
        layoutFav = view.findViewById(R.id.layout_fav);

        IButtonAlpha = view.findViewById(R.id.imageButton_alphabetic);
        IButtonDate = view.findViewById(R.id.imageButton_date);
        IButtonHearts = view.findViewById(R.id.imageButton_heart);
        IButtonAscending = view.findViewById(R.id.imageButton_ascending);

        type = sharedPreferencesTab.getString("isFavoriteSortActive", "isDate");
        isAsccending = sharedPreferencesTab.getBoolean("isFavoriteAscendingActive", true);
        // Greys all three sort-type buttons so that only the restored type is shown in green; the
        // ascending button is styled separately below.
        resetSortingControls();

        // The shared sort type starts from the saved value so that closing the popup without
        // changes saves the same type again.
        CgUtils.IS_FAV_SORT_TYPE = type;
        switch (type) {
            case "isAlphabet":
                makeAlphabeticActive();
                selectControl(IButtonAlpha);
                break;
            case "isDate":
                makeDateActive();
                selectControl(IButtonDate);
                break;
            case "isFavorite":
                makeFavoritesActive();
                selectControl(IButtonHearts);
                break;
            // An unknown saved key is shown as the date sort.
            default:
                makeDateActive();
                selectControl(IButtonDate);
                break;
        }

        if (isAsccending) {
            selectControl(IButtonAscending);
        } else {
            diselectControl(IButtonAscending);
        }


        // Each sort-type button greys the others, turns itself green and records its key in
        // CgUtils.IS_FAV_SORT_TYPE; nothing is saved until the popup closes.
        IButtonAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Alphabetic");
                if (!isAlphabaticActive) {
                    resetSortingControls();
                    selectControl(IButtonAlpha);
                    CgUtils.IS_FAV_SORT_TYPE = "isAlphabet";
                    makeAlphabeticActive();
                }
            }
        });

        IButtonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Date");
                if (!isDateActive) {
                    resetSortingControls();
                    selectControl(IButtonDate);
                    CgUtils.IS_FAV_SORT_TYPE = "isDate";
                    makeDateActive();
                }
            }
        });
        IButtonHearts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Heart");
                if (!isFavoritesActive) {
                    resetSortingControls();
                    selectControl(IButtonHearts);
                    CgUtils.IS_FAV_SORT_TYPE = "isFavorite";
                    makeFavoritesActive();
                }
            }
        });
        IButtonAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Ascending");
                // Toggles on the saved value rather than the field: false becomes true (green),
                // true becomes false (grey). The change is committed at once, but the list is
                // re-sorted only when the popup closes or the tab changes.
                if (sharedPreferencesTab.getBoolean("isFavoriteAscendingActive", true) == false) {
                    selectControl(IButtonAscending);

                    isAsccending = true;
                    editor.putBoolean("isFavoriteAscendingActive", isAsccending);
                    editor.commit();
                } else {

                    diselectControl(IButtonAscending);

                    isAsccending = false;
                    editor.putBoolean("isFavoriteAscendingActive", isAsccending);
                    editor.commit();
                }
            }
        });

        // Each row of the popup forwards its tap to its button, so a tap on the label runs the
        // same handler.
        layoutAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IButtonAlpha.performClick();
            }
        });

        layoutAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IButtonAscending.performClick();
            }
        });

        layoutFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IButtonHearts.performClick();
            }
        });

        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IButtonDate.performClick();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sort_tool_bar, menu);
        menuSort = menu.findItem(R.id.action_sort);
        mSearchAction = menu.findItem(R.id.favorite_action_search);
        // The action view of the search item is an androidx SearchView, which is why the cast is
        // to that type.
        searchView = (SearchView) mSearchAction.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the visible tab on each change in the query text, including when it is
                // cleared.
                filterList(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the menu item by its title text rather than its id.
        if (item.toString().equals("Sort")) {
            // A second tap closes the popup, then saves and applies the chosen type together with
            // the current ascending flag; the first tap only shows the popup.
            if (isSortOpen) {
                layoutSort.setVisibility(View.GONE);
                cardSort.setVisibility(View.GONE);
                isSortOpen = false;

                editor.putString("isFavoriteSortActive", CgUtils.IS_FAV_SORT_TYPE);
                editor.commit();
                updateListAccordingSortType(CgUtils.IS_FAV_SORT_TYPE, isAsccending);

            } else {
                layoutSort.setVisibility(View.VISIBLE);
                cardSort.setVisibility(View.VISIBLE);
                isSortOpen = true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        BabyNamesActivity.textTitle.setText("Favorites");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the session removal in onStop, so a session spans the time the fragment is
        // started.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    ////////////////Sorting Logic ///////////////

    public void resetSortingControls() {
        // Only the three sort-type buttons are greyed; the ascending toggle keeps its own state.
        CgUtils.showLog(TAG, "Rest");

        IButtonAlpha.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
        IButtonDate.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
        IButtonHearts.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));

    }

    public void selectControl(ImageButton img) {
        CgUtils.showLog(TAG, "set");
        img.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_green));
    }

    public void diselectControl(ImageButton img) {
        CgUtils.showLog(TAG, "Diset");
        img.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
    }

    public void makeDateActive() {
        isAlphabaticActive = false;
        isDateActive = true;
        isFavoritesActive = false;
    }

    public void makeAlphabeticActive() {
        isAlphabaticActive = true;
        isDateActive = false;
        isFavoritesActive = false;
    }

    public void makeFavoritesActive() {
        isAlphabaticActive = false;
        isDateActive = false;
        isFavoritesActive = true;
    }

    /**
     * Passes true as the third argument to the current page's updateFavoriteCustomList; tab
     * indexes outside 0–3 do nothing.
     */
    public void updateListAccordingSortType(String type, boolean isAsccending) {
        CgUtils.showLog(TAG, "currentSelectedTab = " + currentSelectedTab);
        Fragment fragment = mAdapter.getItem(currentSelectedTab);
        if (fragment != null) {
            switch (currentSelectedTab) {
                case 0:
                    ((FavoriteAllFragment) fragment).updateFavoriteCustomList(type, isAsccending, true);
                    break;
                case 1:
                    ((FavoriteGirlFragment) fragment).updateFavoriteCustomList(type, isAsccending, true);
                    break;
                case 2:
                    ((FavoriteBoyFragment) fragment).updateFavoriteCustomList(type, isAsccending, true);
                    break;
                case 3:
                    ((FavoriteUnisexFragment) fragment).updateFavoriteCustomList(type, isAsccending, true);
                    break;
            }
        }
    }


}
