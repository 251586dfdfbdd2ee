package com.cg.android.babynames.popular;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SlidingTabLayout;

/**
 * Hosts the three popularity tabs in a ViewPager and keeps the selected tab, and the year each tab
 * last loaded, in step with shared preferences.
 */
public class PopularFragment extends Fragment {

    private static final int NUM_ITEMS = 3;
    /**
     * Static, so the selected tab is shared by every instance and outlives a recreated view;
     * onCreateView reloads it from "popularTab".
     */
    private static int currentSelectedTab;

    private PopularTabAdapter mAdapter;
    private ViewPager mPager;
    private SlidingTabLayout slidingTabLayout;
    private static final String TAG = "PopularFragment";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    private Context mContext;

    public PopularFragment() {

    }

    /**
     * The notification branch in onCreateView casts mContext to BabyNamesActivity. onAttach sets
     * it from the host when the system rebuilt the fragment through the empty constructor.
     */
    public PopularFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor is created here and reused by the tab listener for every commit.
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        // These calls write straight into static views on BabyNamesActivity, so the host activity
        // must have set them before this view is created.
        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_NavigationPopular));
        BabyNamesActivity.spinnerYear.setVisibility(View.VISIBLE);
        BabyNamesActivity.spinnerDropDown.setVisibility(View.VISIBLE);
        BabyNamesActivity.yearTitle.setVisibility(View.VISIBLE);

        setHasOptionsMenu(false);
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);
        CgUtils.isInnerFragment = false;

        slidingTabLayout = view.findViewById(R.id.popular_tab);
        mPager = view.findViewById(R.id.pagerPopular);
        mAdapter = new PopularTabAdapter(getChildFragmentManager(), getActivity());
        mPager.setAdapter(mAdapter);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mPager);
        // With three pages, a limit of 2 keeps every tab's fragment alive, so switching tabs does
        // not rebuild a page.
        mPager.setOffscreenPageLimit(2);
        //reading the stored tab from shared prefs
        currentSelectedTab = sharedPreferences.getInt("popularTab", 0);
        //--when opened from a notification, show the details of the notified name
        if (CgUtils.isNotificationCame) {
            // The flag is cleared before switching, so a later recreation of this view does not
            // open the details screen again.
            CgUtils.isNotificationCame = false;
            Fragment fragment = new NameDetailsFragment();
            Bundle args = new Bundle();
            args.putInt(CgUtils.BABYID, CgUtils.babyId);
            fragment.setArguments(args);
            ((BabyNamesActivity) mContext).switchFragment(fragment);
        } else {
            // The saved tab is restored only when no notification is pending, because the
            // notification path replaces this fragment instead.
            mPager.setCurrentItem(currentSelectedTab, true);
        }


        //check tab changed listener
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CgUtils.showLog(TAG, "Selected Gender Tab = " + position);

                //After tab changed store it in shared prefs
                currentSelectedTab = position;
                sharedPreferencesEditor.putInt("popularTab",
                        currentSelectedTab);
                // commit() writes synchronously, so the new tab is stored before the year
                // below is read from preferences.
                sharedPreferencesEditor.commit();
                int selectedYear = sharedPreferences.getInt("selected_year", CgUtils.maxYear);
                CgUtils.showLog(TAG, "selectedYear = " + selectedYear +" CHANGED_YEAR = " + CgUtils.CHANGED_YEAR[position] );

                // The selected tab is reloaded for the chosen year every time, since the year it
                // last showed may have changed through the toolbar or a recreated view.
                updateListAccordingToYear(selectedYear);
                //storing changed year in array at the position of the selected tab
                CgUtils.CHANGED_YEAR[position] = selectedYear;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //nothing to do
            }
        });


        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(false);
        // The current tab is reloaded on every resume whatever CHANGED_YEAR holds, so a year
        // chosen while paused is shown.
        int currentYear = sharedPreferences.getInt("selected_year", CgUtils.maxYear);
        updateListAccordingToYear(currentYear);
    }

    //updating list of selected tab according to the year
    public void updateListAccordingToYear(int currentYear) {
        CgUtils.showLog(TAG, "currentSelectedTab = " + currentSelectedTab);
        CgUtils.analyticslogAction("Year " + currentYear);
        Fragment page;
        // The tab's page that the pager shows (FragmentPagerAdapter tags it so), null until the
        // pager has made it. Each cast below must match the type the adapter returns for that
        // position; an index outside 0 to 2 does nothing.
        page = getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + currentSelectedTab);
        if (page != null)
            switch (currentSelectedTab) {
                case 0:
                    ((PopularAllFragment) page).updateList(currentYear, false);
                    CgUtils.analyticslogAction("Gender : All");
                    break;
                case 1:
                    ((GirlFragment) page).updateList(currentYear, false);
                    CgUtils.analyticslogAction("Gender : Girl");
                    break;
                case 2:
                    ((BoyFragment) page).updateList(currentYear, false);
                    CgUtils.analyticslogAction("Gender : Boy");
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        CgUtils.showLog("Popular", "Id " + menu.toString());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeAnalyticSession in onStop.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(getClass().getName(), "OnDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(getClass().getName(), "OnDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "OnDestroy");
    }

}
