/*
 * Hosts four name-list pages in a ViewPager with sliding tabs, plus a toolbar search box and a
 * sort card. The chosen tab, sort type and sort order are kept in the default SharedPreferences
 * under "myNamesTab", "isSortActive" and "isAscendingActive", and the sort type picked in the card
 * is also held in CgUtils.IS_SORT_TYPE. Switching tabs and closing the sort card both read these
 * values and call updateListAccordingSortType. That method takes the adapter item for the current
 * tab index, casts it to its page class and asks it to re-sort. Search text reaches the pages the
 * same way, through filterList. onCreate must run before onCreateView, because initializeControls
 * reads the preferences it opens and binds the pager that onCreateView then wires up.
 */
package com.cg.android.babynames.myNames;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SlidingTabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyNamesFragment extends Fragment {

    private static final String TAG = "MyNamesFragment";
    /**
     * Static, so every instance of this class shares it. It holds the tab index from 0 to 3 that
     * filterList and updateListAccordingSortType use to pick a page, and it is restored from
     * "myNamesTab" in onCreateView.
     */
    private static int currentSelectedTab;
    ImageButton IButtonAlpha, IButtonDate, IButtonHearts, IButtonAscending;
    LinearLayout layoutSort, layoutDate, layoutAlpha, layoutAscending, layoutFav;
    /**
     * Holds the stored sort key, one of "isAlphabet", "isDate" or "isFavorite", or "isDate" when
     * nothing is stored.
     */
    String type;

    /**
     * Variables for sorting control: Handle sorting according to date, alphabetic & favorites
     */
    boolean isAlphabaticActive, isDateActive, isFavoritesActive;
    /**
     * Created once in onCreate and reused. Each write is followed by commit(), so the value is on
     * disk before the next read of the same preferences.
     */
    SharedPreferences.Editor editor;
    private MenuItem menuSort;
    /**
     * True while the sort card is visible. The Sort menu item flips it, and the flag decides
     * whether that tap opens or closes the card.
     */
    private boolean isSortMenuOpen = false;
    private ViewPager mPager;
    private MyNamesTabAdapter mAdapter;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Mirrors the stored "isAscendingActive" flag. It is reloaded in initializeControls and on
     * each tab change, and the ascending button sets it.
     */
    private boolean isAsccending = true;
    FloatingActionButton floatingButton;
    private MenuItem mSearchAction;
    private SearchView searchView;
    SharedPreferences sharedPreferencesTab;
    Context mContext;
    TextView textAlpha, textDate, textHeart, textAscending;
    /**
     * Sorting menu card, shown and hidden from the toolbar sort action
     */
    CardView cardSort;
    public MyNamesFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps a context that the add button casts to BabyNamesActivity. onAttach overwrites it with
     * the attaching activity, so an instance made with the empty constructor also gets one.
     */
    public MyNamesFragment(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Both parameters are ignored and the arguments bundle stays empty.
     */
    public static MyNamesFragment newInstance(String param1, String param2) {
        MyNamesFragment fragment = new MyNamesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the preferences before onCreateView runs, because initializeControls reads sort
        // settings through sharedPreferencesTab and the tab listener writes through editor.
        sharedPreferencesTab = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferencesTab.edit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mynames, container, false);

        // Without this call the system would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        // Puts the activity's shared static toolbar and drawer back into top-level state: this
        // screen's title, drawer unlocked and drawer indicator shown.
        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_NavigationMyNames));
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);

        CgUtils.isInnerFragment = false;

        /**
         * Initialize Controls
         */
        initializeControls(view);

        /**
         * Handle Creating and Setting Adapter
         */
        mAdapter = new MyNamesTabAdapter(
                getChildFragmentManager(), getActivity());
        // The adapter is built on the child fragment manager, so the four pages belong to this
        // fragment rather than to the activity.
        mPager.setAdapter(mAdapter);
        /**
         * Activating tab theme
         */
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
        /**
         * Set saved tab
         */
        currentSelectedTab = sharedPreferencesTab.getInt("myNamesTab", 0);
        // Opens the tab saved from the last visit, or tab 0 when none is stored.
        mPager.setCurrentItem(currentSelectedTab, true);
        /**
         * Load Four Tabs at one go
         */
        mPager.setOffscreenPageLimit(3);

        /**
         * Apply Page Listener: This listener will get update whenever there will be selection from tab
         */
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saves the new index so the next visit opens on this tab, then re-sorts the page
                // just shown. It reads the stored "isSortActive" value, not CgUtils.IS_SORT_TYPE,
                // so a type tapped in the open card but not yet confirmed by closing the card is
                // not applied here.
                CgUtils.showLog(TAG, "Selected Gender Tab = " + position);
                currentSelectedTab = position;
                editor.putInt("myNamesTab", currentSelectedTab);
                editor.commit();
                type = sharedPreferencesTab.getString("isSortActive", "isDate");
                isAsccending = sharedPreferencesTab.getBoolean("isAscendingActive", true);
                updateListAccordingSortType(type , isAsccending);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * Listener for the add name button
         */

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a new add-name screen to the hosting activity, so mContext must be a
                // BabyNamesActivity at this point.
                AddNameFragment addNameFragment = new AddNameFragment(getActivity());

                ((BabyNamesActivity) mContext).switchFragment(addNameFragment);


            }
        });
        return view;
    }

    /**
     * Handle Searching List
     */
    public void filterList(String keyWord){
        CgUtils.showLog(TAG, "currentSelectedTab = "+ currentSelectedTab);
        // Dispatches by tab index: 0 is All, 1 Girl, 2 Boy and 3 Unisex. The cast must match the
        // class the adapter returns at that index, and any other index does nothing.
        Fragment fragment = mAdapter.getItem(currentSelectedTab);
        if(fragment != null){
            switch (currentSelectedTab) {
                case 0:
                    ((MyNamesAllFragment)fragment).searchList(keyWord);
                    break;
                case 1:
                    ((MyNamesGirlFragment)fragment).searchList(keyWord);
                    break;
                case 2:
                    ((MyNamesBoyFragment)fragment).searchList(keyWord);
                    break;
                case 3:
                    ((MyNamesUnisexFragment)fragment).searchList(keyWord);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opened here is closed in onStop, so the two calls pair with the
        // fragment's visible lifetime.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);


    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplication());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every change of the search text, including clearing it, filters the current page at
        // once. Submit returns false, so SearchView handles the submit key in its own default way.
        inflater.inflate(R.menu.sort_tool_bar, menu);
        menuSort = menu.findItem(R.id.action_sort);
        mSearchAction = menu.findItem(R.id.favorite_action_search);
        searchView = (SearchView) mSearchAction.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterList(newText);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu items are matched by the text of item.toString() against "Search" and "Sort". The
        // Search item only shows a toast, because filtering is driven by the query listener.
        if (item.toString().equals("Search")) {
            CgUtils.showToast(mContext, "Search");

        }

        if (item.toString().equals("Sort")) {
            // Closing the card saves the type picked in it and re-sorts the current page, while
            // opening it only shows it. For example, open the card, tap Alphabet and tap Sort
            // again: "isAlphabet" is saved, the current tab is re-sorted alphabetically, and other
            // tabs take it up when they are next selected.
            if (isSortMenuOpen) {
                layoutSort.setVisibility(View.GONE);
                cardSort.setVisibility(View.GONE);
                isSortMenuOpen = false;
                /**
                 * Handle saving sorting type. Apply changes in list order
                 * Latest sorting type is kept in CgUtils.IS_SORT_TYPE
                 */
                editor.putString("isSortActive", CgUtils.IS_SORT_TYPE);
                editor.commit();
                updateListAccordingSortType(CgUtils.IS_SORT_TYPE, isAsccending);
            } else {
                layoutSort.setVisibility(View.VISIBLE);
                cardSort.setVisibility(View.VISIBLE);
                isSortMenuOpen = true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the views and sets up the sorting controls (date, alphabetic, favorites, ascending)
     * from the saved preferences.
     */
    public void initializeControls(View rootView) {
        // Must run before the pager, tab layout and add button are used in onCreateView, because
        // this is where those views are bound.
        mPager = rootView.findViewById(R.id.pagerFavorites);
        slidingTabLayout = rootView.findViewById(R.id.favorites_tab);
        floatingButton = rootView.findViewById(R.id.fab_addName);
        cardSort = rootView.findViewById(R.id.card_reveal);
        layoutSort = rootView.findViewById(R.id.reveal_items);

        layoutAlpha = rootView.findViewById(R.id.layout_alpha);
        layoutAscending = rootView.findViewById(R.id.layout_ascending);
        layoutDate = rootView.findViewById(R.id.layout_date);
        layoutFav = rootView.findViewById(R.id.layout_fav);


        /**
         * Initialize sorting controls
         */
        IButtonAlpha = rootView.findViewById(R.id.imageButton_alphabetic);
        IButtonDate = rootView.findViewById(R.id.imageButton_date);
        IButtonHearts = rootView.findViewById(R.id.imageButton_heart);
        IButtonAscending = rootView.findViewById(R.id.imageButton_ascending);


        textAlpha = rootView.findViewById(R.id.text_alphabetic);
        textDate = rootView.findViewById(R.id.text_date);
        textHeart = rootView.findViewById(R.id.text_heart);
        textAscending = rootView.findViewById(R.id.text_ascending);

        // A stored type that is none of the three known keys falls to the default branch below.
        // That branch shows the date control, but type and CgUtils.IS_SORT_TYPE keep the unknown
        // value.
        type = sharedPreferencesTab.getString("isSortActive", "isDate");
        isAsccending = sharedPreferencesTab.getBoolean("isAscendingActive", true);



        // Graying all three type buttons first leaves exactly one of them green after the switch
        // below.
        resetSortingControls();
        CgUtils.IS_SORT_TYPE = type;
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
            default:
                makeDateActive();
                selectControl(IButtonDate);
        }

        // The order button is green for ascending and gray for descending. resetSortingControls
        // does not touch it, so it is set on its own here.
        if(isAsccending)
            selectControl(IButtonAscending);
        else
            diselectControl(IButtonAscending);

        IButtonAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Alphabetic");
                // Tapping the type that is already active does nothing. Otherwise only the colors,
                // the three flags and CgUtils.IS_SORT_TYPE change; nothing is saved and no list is
                // re-sorted until the card is closed.
                if (!isAlphabaticActive) {
                    resetSortingControls();
                    selectControl(IButtonAlpha);
                    CgUtils.IS_SORT_TYPE = "isAlphabet";
                    makeAlphabeticActive();
                }

            }
        });

        IButtonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Date");
                // Same pattern as the alphabetic button, for date order.
                if (!isDateActive) {
                    resetSortingControls();
                    selectControl(IButtonDate);
                    makeDateActive();
                    CgUtils.IS_SORT_TYPE = "isDate";
                }

            }
        });

        IButtonHearts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Heart");
                // Same pattern again, for favorites first.
                if (!isFavoritesActive) {
                    resetSortingControls();
                    selectControl(IButtonHearts);
                    makeFavoritesActive();

                    CgUtils.IS_SORT_TYPE = "isFavorite";
                }

            }
        });

        IButtonAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.showLog(TAG, "Ascending");
                // The toggle follows the stored preference, not isAsccending. With nothing stored
                // the default is true, so the first tap selects descending. The order is saved at
                // once but the list is not refreshed here. It takes effect at the next sort card
                // close or tab change.
                if (!sharedPreferencesTab.getBoolean("isAscendingActive", true)) {
                    selectControl(IButtonAscending);
                    isAsccending = true;
                    editor.putBoolean("isAscendingActive", true);
                    editor.commit();

                } else {
                    diselectControl(IButtonAscending);
                    isAsccending = false;

                    editor.putBoolean("isAscendingActive", false);
                    editor.commit();

                }

            }
        });


// Each row forwards its taps to its button, so tapping the label area acts exactly like tapping
// the button, including the active-type check.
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

    /**
     * Reset the sort type controls to inactive
     */

    public void resetSortingControls() {
        // Grays only the three sort type buttons, not the order button. It calls getActivity(), so
        // it is only valid while the fragment is attached.
        CgUtils.showLog(TAG, "Rest");

        IButtonAlpha.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
        IButtonDate.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
        IButtonHearts.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));

    }


    public void selectControl(ImageButton button) {
        CgUtils.showLog(TAG, "set");
        // Green marks a chosen control, and diselectControl below sets the same gray that
        // resetSortingControls uses.
        button.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_green));
    }

    public void diselectControl(ImageButton button) {
        CgUtils.showLog(TAG, "Diset");
        button.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_gray));
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces any context given to the constructor with the activity that is attaching.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared toolbar title again each time this screen comes back into view.
        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_NavigationMyNames));
    }

    /***
     * @param sortType
     * @param isAscending
     * Updates the list of the currently selected tab with the given sort type and order.
     */
    public void updateListAccordingSortType(String sortType, boolean isAscending) {
        CgUtils.showLog(TAG, "currentSelectedTab = "+ currentSelectedTab);
        // Uses the same index-to-class dispatch as filterList. It passes true as the last
        // argument, so the page updates the data in its existing adapter rather than building a
        // new one.
        Fragment fragment = mAdapter.getItem(currentSelectedTab);
        if(fragment != null){
            switch (currentSelectedTab) {
                case 0:
                    ((MyNamesAllFragment)fragment).updateCustomList(sortType, isAscending, true);
                    break;
                case 1:
                    ((MyNamesGirlFragment)fragment).updateCustomList(sortType, isAscending, true);
                    break;
                case 2:
                    ((MyNamesBoyFragment)fragment).updateCustomList(sortType, isAscending, true);
                    break;
                case 3:
                    ((MyNamesUnisexFragment)fragment).updateCustomList(sortType, isAscending, true);
                    break;
            }
        }
    }


    /**
     * This and the two methods below leave exactly one of the three flags true, and those flags
     * decide whether a type button tap is ignored.
     */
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
}
